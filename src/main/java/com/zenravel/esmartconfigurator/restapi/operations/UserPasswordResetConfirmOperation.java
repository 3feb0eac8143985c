/*
 * Confirms a password reset with the REST service, using a token and a new password, and reports
 * the outcome as an RxJava ConnectableObservable. Every subscription runs subscribeActual, which
 * looks up the service, sends a fresh request and relays the call's subscribe, next, error and
 * complete signals to that subscriber. Because connect does nothing, the request goes out on
 * subscribe, and each subscriber triggers its own call.
 */
package com.zenravel.esmartconfigurator.restapi.operations;

import app.error.CardException;
import app.error.net.ServiceCallSubscriber;
import app.error.net.ServiceRegistry;

import com.zenravel.esmartconfigurator.restapi.ECRestServiceDescription;
import com.zenravel.esmartconfigurator.restapi.request.UserPasswordResetConfirmRequest;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class UserPasswordResetConfirmOperation extends ConnectableObservable<UserPasswordResetConfirmOperationResult> implements ProgressOperationWithResult {

  private final String token;
  private final String newPassword;
  private boolean autoRemove;

  public UserPasswordResetConfirmOperation(@NotNull String mToken, @NotNull String mNewPassword) {
    super();
    this.token = mToken;
    this.newPassword = mNewPassword;
  }

  @NotNull
  @Override
  public ConnectableObservable<? extends OperationResult> asObservable() {
    // Callers get the operation itself, so subscribing to the returned value runs subscribeActual
    // directly.
    return this;
  }

  @Override
  public void connect(@NotNull Consumer<? super Disposable> connection) {
    // Nothing to connect; the request is sent on subscription.
  }

  @Override
  protected void subscribeActual(Observer<? super UserPasswordResetConfirmOperationResult> observer) {
    // The service is looked up by its interface class; checkNotNull throws at once rather than
    // letting a null service fail later in the chain.
    final ECRestServiceDescription service = ServiceRegistry.Companion.requireService(ECRestServiceDescription.class);
    Intrinsics.checkNotNull(service);
    // The token is passed as its own argument, while only the new password is wrapped in the
    // request object.
    service
      .getUserPasswordResetConfirmRequestProto(token, new UserPasswordResetConfirmRequest(newPassword))
      .subscribe(new ServiceCallSubscriber<retrofit2.Response<Void>>(ECRestServiceDescription.class) {
      @Override
      public void onEmitError(@NotNull CardException error) {
        Intrinsics.checkNotNull(observer);
        observer.onError(error);
      }

      @Override
      public void onComplete() {
        Intrinsics.checkNotNull(observer);
        observer.onComplete();
      }

      @Override
      public void onNext(@NotNull retrofit2.Response<Void> response) {
        Intrinsics.checkNotNull(observer);
        observer.onNext(new UserPasswordResetConfirmOperationResult(true));
      }

      @Override
      public void onSubscribe(@NotNull Disposable d) {
        observer.onSubscribe(d);
      }
    });
  }

  @Override
  public boolean getAutoRemove() {
    return autoRemove;
  }

  @Override
  public String getProgressMessage() {
    // Uses the interface's default progress message rather than one written for this operation.
    return ProgressOperationWithResult.DefaultImpls.getProgressMessage(this);
  }

}

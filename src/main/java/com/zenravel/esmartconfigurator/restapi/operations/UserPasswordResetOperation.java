/*
 * Asks the REST service to start a password reset for an email address and exposes the call as an
 * RxJava ConnectableObservable. Each subscription runs subscribeActual, which fetches the service,
 * sends a new request and forwards the call's events to that subscriber. connect does nothing, so
 * work begins on subscribe, and every subscriber causes its own request.
 */
package com.zenravel.esmartconfigurator.restapi.operations;

import app.error.CardException;
import app.error.net.ServiceCallSubscriber;
import app.error.net.ServiceRegistry;

import com.zenravel.esmartconfigurator.restapi.ECRestServiceDescription;
import com.zenravel.esmartconfigurator.restapi.request.UserPasswordResetRequest;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class UserPasswordResetOperation extends ConnectableObservable<UserPasswordResetOperationResult> implements ProgressOperationWithResult {

  private final String email;
  private boolean autoRemove;

  public UserPasswordResetOperation(@NotNull String mEmail) {
    super();
    this.email = mEmail;
  }

  @NotNull
  @Override
  public ConnectableObservable<? extends OperationResult> asObservable() {
    // Returning this means subscribers attach straight to this operation and its subscribeActual.
    return this;
  }

  @Override
  public void connect(@NotNull Consumer<? super Disposable> connection) {
    // Nothing to connect; the request is sent on subscription.
  }

  @Override
  protected void subscribeActual(Observer<? super UserPasswordResetOperationResult> observer) {
    // checkNotNull turns a missing service into an immediate exception before any request is
    // built.
    final ECRestServiceDescription service = ServiceRegistry.Companion.requireService(ECRestServiceDescription.class);
    Intrinsics.checkNotNull(service);
    // The email is the only input; it is wrapped in a UserPasswordResetRequest for the call.
    service
      .getUserPasswordResetRequestProto(new UserPasswordResetRequest(email))
      .subscribe(new ServiceCallSubscriber<retrofit2.Response<Void>>(ECRestServiceDescription.class) {
      @Override
      public void onEmitError(@NotNull CardException error) {
        // Errors arrive already converted to CardException and are forwarded unchanged.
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
        // Any response that arrives here becomes a result with success true; the Void body is not
        // inspected.
        Intrinsics.checkNotNull(observer);
        observer.onNext(new UserPasswordResetOperationResult(true));
      }

      @Override
      public void onSubscribe(@NotNull Disposable d) {
        // Forwarding the Disposable lets the subscriber cancel the network call.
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
    // The progress text comes from the interface's default implementation.
    return ProgressOperationWithResult.DefaultImpls.getProgressMessage(this);
  }

}

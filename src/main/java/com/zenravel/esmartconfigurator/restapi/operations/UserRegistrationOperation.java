/*
 * Registers a new user with the REST service from a first name, last name, email and password,
 * exposing the call as an RxJava ConnectableObservable. Each subscription runs subscribeActual,
 * which fetches the service, builds one registration request from the four stored fields and
 * relays the call's events to that subscriber. Because connect is empty, the request is sent on
 * subscribe, not on connect, and every subscriber triggers a separate registration call.
 */
package com.zenravel.esmartconfigurator.restapi.operations;

import app.error.CardException;
import app.error.net.ServiceCallSubscriber;
import app.error.net.ServiceRegistry;

import com.zenravel.esmartconfigurator.restapi.ECRestServiceDescription;
import com.zenravel.esmartconfigurator.restapi.request.UserRegistrationRequest;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class UserRegistrationOperation extends ConnectableObservable<UserRegistrationOperationResult> implements ProgressOperationWithResult {

  private final String firstName;
  private final String lastName;
  private final String email;
  private final String password;
  private boolean autoRemove;

  public UserRegistrationOperation(@NotNull String mFirstName, @NotNull String mLastName,
                                   @NotNull String mEmail, @NotNull String mPassword) {
    super();
    this.firstName = mFirstName;
    this.lastName = mLastName;
    this.email = mEmail;
    this.password = mPassword;
  }

  @NotNull
  @Override
  public ConnectableObservable<? extends OperationResult> asObservable() {
    // The operation is its own observable, so a subscription here goes straight to
    // subscribeActual.
    return this;
  }

  @Override
  public void connect(@NotNull Consumer<? super Disposable> connection) {
    // Nothing to connect; the request is sent on subscription.
  }

  @Override
  protected void subscribeActual(Observer<? super UserRegistrationOperationResult> observer) {
    // The lookup uses the service interface class; checkNotNull throws at once if no instance is
    // returned.
    final ECRestServiceDescription service = ServiceRegistry.Companion.requireService(ECRestServiceDescription.class);
    Intrinsics.checkNotNull(service);
    service
      .getUserRegistrationRequestProto(new UserRegistrationRequest(firstName, lastName, email, password))
      .subscribe(new ServiceCallSubscriber<retrofit2.Response<Void>>(ECRestServiceDescription.class) {
      @Override
      public void onEmitError(@NotNull CardException error) {
        // The subscriber sees the CardException exactly as ServiceCallSubscriber reports it.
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
        // Each response reaching onNext is reported as a result with success true; the Void body
        // carries nothing to check.
        Intrinsics.checkNotNull(observer);
        observer.onNext(new UserRegistrationOperationResult(true));
      }

      @Override
      public void onSubscribe(@NotNull Disposable d) {
        // Handing over the upstream Disposable lets the subscriber cancel the request.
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
    // Uses the default progress message from the interface.
    return ProgressOperationWithResult.DefaultImpls.getProgressMessage(this);
  }

}

/*
 * Confirms an email address by sending a confirmation hash to the REST service, and emits a result
 * marked successful when the service responds. The class is its own observable, and each
 * subscription makes one call and relays its callbacks. Unlike the other operations, its
 * auto-remove flag starts as true and can be changed, with a chaining setter.
 */
package com.zenravel.esmartconfigurator.restapi.operations;

import app.error.CardException;
import app.error.net.ServiceCallSubscriber;
import app.error.net.ServiceRegistry;

import com.zenravel.esmartconfigurator.restapi.ECRestServiceDescription;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;

import retrofit2.Response;

public final class EmailConfirmationOperation extends ConnectableObservable<EmailConfirmationOperationResult> implements ProgressOperationWithResult {
    /**
     * Starts true, so by default this operation reports that it may be removed automatically.
     */
    private boolean autoRemove = true;
    private final String hash;

    public EmailConfirmationOperation(String mHash) {
        this.hash = mHash;
    }

    @Override // com.zenravel.esmartconfigurator.restapi.operations.ProgressOperationWithResult
    public ConnectableObservable<? extends OperationResult> asObservable() {
        return this;
    }

    @Override // io.reactivex.observables.ConnectableObservable
    public void connect(Consumer<? super Disposable> connection) {
    }

    @Override // com.zenravel.esmartconfigurator.restapi.operations.ProgressOperationWithResult
    public boolean getAutoRemove() {
        return this.autoRemove;
    }

    @Override // com.zenravel.esmartconfigurator.restapi.operations.ProgressOperationWithResult
    public String getProgressMessage() {
        return ProgressOperationWithResult.DefaultImpls.getProgressMessage(this);
    }

    /**
     * Returns the operation itself so the call can be chained where a ProgressOperationWithResult
     * is expected.
     */
    public ProgressOperationWithResult setAutoRemove(boolean autoRemove) {
        setAutoRemoveFlag(autoRemove);
        return this;
    }

    public void setAutoRemoveFlag(boolean autoRemove) {
        this.autoRemove = autoRemove;
    }

    @Override // io.reactivex.Observable
    protected void subscribeActual(final Observer<? super EmailConfirmationOperationResult> observer) {
        ECRestServiceDescription service = ServiceRegistry.INSTANCE.requireService(ECRestServiceDescription.class);
        // The hash is passed to the service as given, with no local checks.
        service.getEmailConfirmationRequestProto(this.hash).subscribe(new ServiceCallSubscriber<Response<Void>>(ECRestServiceDescription.class) {
            @Override // app.error.net.ServiceCallSubscriber
            public void onEmitError(CardException error) {
                observer.onError(error);
            }

            @Override // io.reactivex.Observer
            public void onNext(Response<Void> response) {
                // The flag here is always true; a failed confirmation reaches the subscriber
                // through onError instead.
                observer.onNext(new EmailConfirmationOperationResult(true));
            }

            @Override // io.reactivex.Observer
            public void onComplete() {
                observer.onComplete();
            }

            @Override // io.reactivex.Observer
            public void onSubscribe(Disposable d) {
                observer.onSubscribe(d);
            }
        });
    }
}

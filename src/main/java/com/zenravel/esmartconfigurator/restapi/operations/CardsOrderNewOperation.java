/*
 * Asks the REST service to order a number of new cards of a given type and emits a bare
 * OperationResult when the service responds. Like the other operations, the class is its own
 * observable: each subscription performs one call and forwards its callbacks. A negative type is
 * not sent as a type. Instead, it is turned into a flag in the request.
 */
package com.zenravel.esmartconfigurator.restapi.operations;

import app.error.CardException;
import app.error.net.ServiceCallSubscriber;
import app.error.net.ServiceRegistry;

import com.zenravel.esmartconfigurator.restapi.ECRestServiceDescription;
import com.zenravel.esmartconfigurator.restapi.request.CardsOrderNewRequest;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;

import retrofit2.Response;

public final class CardsOrderNewOperation extends ConnectableObservable<OperationResult> implements ProgressOperationWithResult {
    /**
     * Never assigned here, so getAutoRemove returns false.
     */
    private boolean autoRemove;
    private final int cardsCount;
    /**
     * Negative values act as a marker rather than a card type, see subscribeActual.
     */
    private final int cardsType;

    public CardsOrderNewOperation(int cardsCount, int cardsType) {
        this.cardsCount = cardsCount;
        this.cardsType = cardsType;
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

    @Override // io.reactivex.Observable
    protected void subscribeActual(final Observer<? super OperationResult> observer) {
        ECRestServiceDescription service = ServiceRegistry.INSTANCE.requireService(ECRestServiceDescription.class);
        // Type mapping, traced: cardsType 3 sends type 3 with the flag false; cardsType -1 sends
        // type 0 with the flag true. The count is passed through unchanged.
        service.getCardsOrderNewRequestProto(new CardsOrderNewRequest(this.cardsCount, this.cardsType >= 0 ? this.cardsType : 0, this.cardsType < 0)).subscribe(new ServiceCallSubscriber<Response<Void>>(ECRestServiceDescription.class) {
            @Override // app.error.net.ServiceCallSubscriber
            public void onEmitError(CardException error) {
                observer.onError(error);
            }

            @Override // io.reactivex.Observer
            public void onNext(Response<Void> response) {
                // The response body is Void, so only the arrival of a response is reported.
                observer.onNext(new OperationResult());
            }

            @Override // io.reactivex.Observer
            public void onComplete() {
            }

            @Override // io.reactivex.Observer
            public void onSubscribe(Disposable d) {
                observer.onSubscribe(d);
            }
        });
    }
}

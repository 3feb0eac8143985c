/*
 * Sends a user's contact details and avatar to the card-client update endpoint and, once the
 * service emits a response, writes the same UserInfo to the local database. The class is both the
 * operation descriptor and the observable that runs it. Each subscription builds a fresh request
 * from the held UserInfo, calls the registered REST service, and relays that call's callbacks to
 * the subscriber. The work runs in subscribeActual for every subscriber; connect does nothing, so
 * subscribing is what starts the call.
 */
package com.zenravel.esmartconfigurator.restapi.operations;

import app.error.CardException;
import app.error.net.ServiceCallSubscriber;
import app.error.net.ServiceRegistry;

import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfo;
import com.zenravel.esmartconfigurator.restapi.ECRestServiceDescription;
import com.zenravel.esmartconfigurator.restapi.request.CardsClientsUpdateRequest;
import com.zenravel.esmartconfigurator.ui.tools.ImagesToolkit;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;

import retrofit2.Response;

public final class CardsClientsUpdateOperation extends ConnectableObservable<OperationResult> implements ProgressOperationWithResult {
    /**
     * Nothing in this class assigns this field, so getAutoRemove reports false for this operation.
     */
    private boolean autoRemove;
    private final UserInfo userInfo;

    public CardsClientsUpdateOperation(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override // com.zenravel.esmartconfigurator.restapi.operations.ProgressOperationWithResult
    public ConnectableObservable<OperationResult> asObservable() {
        // Returning this lets callers subscribe directly to the operation itself.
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
        // Delegates to the shared default, which yields null.
        return ProgressOperationWithResult.DefaultImpls.getProgressMessage(this);
    }

    public final UserInfo getUserInfo() {
        return this.userInfo;
    }

    @Override // io.reactivex.Observable
    protected void subscribeActual(final Observer<? super OperationResult> observer) {
        // The service is looked up on every subscription rather than held in a field.
        ECRestServiceDescription service = ServiceRegistry.INSTANCE.requireService(ECRestServiceDescription.class);
        // The arguments are positional and must keep the order of the CardsClientsUpdateRequest
        // constructor: an empty string fills the sixth slot, the avatar is compressed to PNG and
        // Base64-encoded, and the uuid is sent as its decimal text. Failures of the call reach
        // this code only through onEmitError as a CardException.
        service.getCardsClientsUpdateRequestProto(new CardsClientsUpdateRequest(this.userInfo.getEmail(), this.userInfo.getPhone(), this.userInfo.getLastName(), this.userInfo.getFirstName(), this.userInfo.getMiddleName(), "", ImagesToolkit.Companion.compressedPNGasBase64(this.userInfo.getAvatar()), String.valueOf(this.userInfo.getUuid()))).subscribe(new ServiceCallSubscriber<Response<Void>>(ECRestServiceDescription.class) {
            @Override // app.error.net.ServiceCallSubscriber
            public void onEmitError(CardException error) {
                observer.onError(error);
            }

            @Override // io.reactivex.Observer
            public void onNext(Response<Void> response) {
                // The local save happens only after the service emits a response, so the stored
                // record changes only once the call has produced one.
                EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).userInfoDao().save(CardsClientsUpdateOperation.this.getUserInfo());
                // OperationResult carries no data; its arrival is itself the signal to the
                // subscriber.
                observer.onNext(new OperationResult());
            }

            @Override // io.reactivex.Observer
            public void onComplete() {
                observer.onComplete();
            }

            @Override // io.reactivex.Observer
            public void onSubscribe(Disposable d) {
                // Passing the service call's Disposable through lets the subscriber cancel the
                // network request.
                observer.onSubscribe(d);
            }
        });
    }
}

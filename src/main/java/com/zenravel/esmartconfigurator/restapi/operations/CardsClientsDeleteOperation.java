/*
 * Deletes a client on the server by its uuid and then removes the matching local row. On
 * subscribe, a delete request carrying the uuid as text is sent. When a response arrives, the
 * local row is deleted by its local id and one OperationResult is emitted, after which completion
 * is passed on. Errors arrive as CardException, and in that case the local row is left in place.
 */
package com.zenravel.esmartconfigurator.restapi.operations;

import app.error.CardException;
import app.error.net.ServiceCallSubscriber;
import app.error.net.ServiceRegistry;

import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfo;
import com.zenravel.esmartconfigurator.restapi.ECRestServiceDescription;
import com.zenravel.esmartconfigurator.restapi.request.CardsClientsDeleteRequest;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;

import retrofit2.Response;

final public class CardsClientsDeleteOperation extends ConnectableObservable<OperationResult> implements ProgressOperationWithResult {

	/**
	 * Supplies both identifiers: the server uuid for the request and the local id for the database
	 * delete.
	 */
	private final UserInfo userInfo;
	
	public CardsClientsDeleteOperation(UserInfo userInfo) {
		this.userInfo = userInfo;

	}

	@Override
	public ConnectableObservable<OperationResult> asObservable() {
		return this;
	}

	@Override
	public void connect(Consumer<? super Disposable> connection) {
	}

	public final UserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	protected void subscribeActual(Observer<? super OperationResult> observer) {
		ECRestServiceDescription service = ServiceRegistry.Companion.requireService(ECRestServiceDescription.class);
		// String.valueOf turns a null uuid into the text "null", so the request is still sent in
		// that case.
		service.getCardsClientsDeleteRequestProto(
				new CardsClientsDeleteRequest(
						String.valueOf(getUserInfo().getUuid())
				)
		)
		.subscribe(new ServiceCallSubscriber<Response<Void>>(ECRestServiceDescription.class) {

					@Override
					public void onNext(Response<Void> response) {
						// The row is deleted by local id, not uuid, and only after the server
						// responds, so a failed call leaves local data untouched.
						EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).userInfoDao().deleteByIds(new Long[]{getUserInfo().getId()});
						observer.onNext(new OperationResult());
					}

					@Override
					public void onEmitError(CardException error) {
						observer.onError(error);
					}

					@Override
					public void onSubscribe(Disposable disposable) {
						observer.onSubscribe(disposable);
					}

					@Override
					public void onComplete() {
						// Completion is forwarded after the single result, so subscribers see the
						// full onNext then onComplete sequence.
						observer.onComplete();
					}					
				});
	}

	private boolean autoRemove;
	
	@Override
	public boolean getAutoRemove() {
		return autoRemove;
	}
	
	@Override
	public String getProgressMessage() {
		return ProgressOperationWithResult.DefaultImpls.getProgressMessage(this);
	}
}

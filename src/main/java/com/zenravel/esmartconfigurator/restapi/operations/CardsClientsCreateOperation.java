/*
 * Creates a client on the server from a locally held UserInfo and records the server-assigned id
 * locally. On subscribe, the request is built from the user's contact and name fields, an empty
 * sixth field and the avatar compressed to Base64 PNG. When the response has a body, its uuid is
 * written into the same UserInfo instance, the entity is saved through the Room DAO, and a result
 * is emitted. Completion and CardException errors are passed on to the observer.
 */
package com.zenravel.esmartconfigurator.restapi.operations;

import app.error.CardException;
import app.error.net.ServiceCallSubscriber;
import app.error.net.ServiceRegistry;

import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfo;
import com.zenravel.esmartconfigurator.restapi.ECRestServiceDescription;
import com.zenravel.esmartconfigurator.restapi.request.CardsClientsCreateRequest;
import com.zenravel.esmartconfigurator.restapi.response.CardsClientsCreateResponse;
import com.zenravel.esmartconfigurator.ui.tools.ImagesToolkit;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;

import java.util.UUID;

import retrofit2.Response;

final public class CardsClientsCreateOperation extends ConnectableObservable<OperationResult> implements ProgressOperationWithResult {

	/**
	 * This instance is mutated on success (its uuid is set), so any caller holding it sees the
	 * server id afterwards.
	 */
	private final UserInfo userInfo;
	
	public CardsClientsCreateOperation(UserInfo userInfo) {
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
		// Argument order must match the CardsClientsCreateRequest constructor: email, phone, last,
		// first and middle names, an empty string, then the encoded avatar.
		service.getCardsClientsCreateRequestProto(
				new CardsClientsCreateRequest(
						userInfo.getEmail(), 
						userInfo.getPhone(), 
						userInfo.getLastName(), 
						userInfo.getFirstName(), 
						userInfo.getMiddleName(), 
						"", 
						ImagesToolkit.Companion.compressedPNGasBase64(userInfo.getAvatar()))
		)
		.subscribe(new ServiceCallSubscriber<Response<CardsClientsCreateResponse>>(ECRestServiceDescription.class) {

					@Override
					public void onNext(Response<CardsClientsCreateResponse> response) {
						CardsClientsCreateResponse body = response.body();
						// A response without a body emits no result; the observer receives only
						// completion.
						if(body != null){
							// The uuid text must be a standard UUID string, because
							// UUID.fromString throws IllegalArgumentException for anything else.
							// It is set before saving so the stored row carries it.
							getUserInfo().setUuid(UUID.fromString(body.getUuid()));							
							EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).userInfoDao().save(getUserInfo());
							// The result is emitted only after the DAO save returns, so
							// subscribers can read the saved row immediately.
							observer.onNext(new OperationResult());
						}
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
						// Unlike the activation operations, completion is forwarded here, so a
						// subscriber sees onComplete after the result.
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

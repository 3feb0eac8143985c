/*
 * Sends a card activation to the server for a given user, batch and card, using the same flow as
 * the revoke operation. On subscribe, the request body is built from the constructor values and
 * posted. One OperationResult is emitted per successful response, and errors arrive as
 * CardException. The upstream completion is not forwarded, so observers receive the result but no
 * onComplete.
 */
package com.zenravel.esmartconfigurator.restapi.operations;

import app.error.CardException;
import app.error.net.ServiceCallSubscriber;
import app.error.net.ServiceRegistry;

import com.zenravel.esmartconfigurator.restapi.ECRestServiceDescription;
import com.zenravel.esmartconfigurator.restapi.request.ActivationSendRequest;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;

import java.util.UUID;

import retrofit2.Response;

final public class ActivationSendOperation extends ConnectableObservable<OperationResult> implements ProgressOperationWithResult{

	private final UUID userId;
	private final int batchId;
	private final int cardId;
	
	public ActivationSendOperation(UUID userId, int batchId, int cardId) {
		this.userId = userId;
		this.batchId = batchId;
		this.cardId = cardId;
	}

	@Override
	public ConnectableObservable<? extends OperationResult> asObservable() {
		return this;
	}

	/**
	 * Intentionally empty: work starts in subscribeActual, once per subscriber, rather than when
	 * connected.
	 */
	@Override
	public void connect(Consumer<? super Disposable> connection) {
	}

	@Override
	protected void subscribeActual(Observer<? super OperationResult> observer) {
		ECRestServiceDescription service = ServiceRegistry.Companion.requireService(ECRestServiceDescription.class);
		service.getActivationSendRequestProto(new ActivationSendRequest(userId, batchId, cardId))
				.subscribe(new ServiceCallSubscriber<Response<Void>>(ECRestServiceDescription.class) {

					@Override
					public void onNext(Response<Void> response) {
						// The response status is not checked here; whatever ServiceCallSubscriber
						// treats as success yields a bare result.
						observer.onNext(new OperationResult());						
					}

					@Override
					public void onEmitError(CardException error) {
						observer.onError(error);
					}

					@Override
					public void onSubscribe(Disposable disposable) {
						// The downstream observer gets the network call's Disposable, so it can
						// cancel the request.
						observer.onSubscribe(disposable);
					}

					@Override
					public void onComplete() {						
					}
					
				});
	}

	/**
	 * Not set anywhere in this class, so getAutoRemove always returns false.
	 */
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

/*
 * Revokes one card activation on the server for a given user, batch and card. The request runs
 * when something subscribes, not on connect. Each successful response becomes a single
 * OperationResult. Failures reach the observer as the CardException produced by
 * ServiceCallSubscriber. The observer is never told the call completed.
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

final public class ActivationRevokeOperation extends ConnectableObservable<OperationResult> implements ProgressOperationWithResult{

	private final UUID userId;
	private final int batchId;
	private final int cardId;
	
	public ActivationRevokeOperation(UUID userId, int batchId, int cardId) {
		this.userId = userId;
		this.batchId = batchId;
		this.cardId = cardId;
	}

	@Override
	public ConnectableObservable<? extends OperationResult> asObservable() {
		return this;
	}

	/**
	 * Does nothing: the network call runs on every subscribe, so each subscriber triggers its own
	 * request.
	 */
	@Override
	public void connect(Consumer<? super Disposable> connection) {
	}

	@Override
	protected void subscribeActual(Observer<? super OperationResult> observer) {
		ECRestServiceDescription service = ServiceRegistry.Companion.requireService(ECRestServiceDescription.class);
		// The three constructor values go straight into the request body; nothing is validated
		// here.
		service.getActivationRevokeRequestProto(new ActivationSendRequest(userId, batchId, cardId))
				.subscribe(new ServiceCallSubscriber<Response<Void>>(ECRestServiceDescription.class) {

					@Override
					public void onNext(Response<Void> response) {
						// Emits a plain OperationResult for any response ServiceCallSubscriber
						// passes on; the status code is not inspected here.
						observer.onNext(new OperationResult());						
					}

					@Override
					public void onEmitError(CardException error) {
						observer.onError(error);
					}

					@Override
					public void onSubscribe(Disposable disposable) {
						// Passes the call's Disposable downstream, so disposing the subscription
						// cancels the HTTP request.
						observer.onSubscribe(disposable);
					}

					@Override
					public void onComplete() {						
					}
					
				});
	}

	/**
	 * Never assigned in this class, so it stays false.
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

/*
 * Calls the logout endpoint and, once a response arrives, clears the authorized token and the
 * logged-in admin held by Environment. It then emits one OperationResult; completion and errors
 * are passed downstream. Local session state changes only on a response, so after an error the
 * admin stays logged in locally. The request starts on subscription, since connect does nothing.
 */
package com.zenravel.esmartconfigurator.restapi.operations;

import app.error.CardException;
import app.error.net.ServiceCallSubscriber;
import app.error.net.ServiceRegistry;

import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.restapi.ECRestServiceDescription;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;

import retrofit2.Response;

public final class UserLogoutOperation extends ConnectableObservable<OperationResult> implements ProgressOperationWithResult
{
	/**
	 * Never assigned, so getAutoRemove returns false.
	 */
	private boolean autoRemove;

	@Override
	protected void subscribeActual(final Observer<? super OperationResult> observer)
	{
		ECRestServiceDescription service = ServiceRegistry.Companion.requireService(ECRestServiceDescription.class);
		service.getUserLogoutRequestProto().subscribe(new ServiceCallSubscriber<Response<Void>>(ECRestServiceDescription.class)
		{
			@Override
			public void onSubscribe(Disposable d)
			{
				observer.onSubscribe(d);
			}

			@Override
			public void onComplete()
			{
				Observer<? super OperationResult> downstream = observer;
				downstream.onComplete();
			}

			@Override
			public void onEmitError(CardException error)
			{
				Observer<? super OperationResult> downstream = observer;
				downstream.onError(error);
			}

			@Override
			public void onNext(Response<Void> response)
			{
				// The Response is not inspected; any value delivered here clears the token and the
				// admin.
				Environment.getEnvironment().setAuthorizedToken(null);
				Environment.getEnvironment().setLoggedInAdmin(null);
				Observer<? super OperationResult> downstream = observer;
				downstream.onNext(new OperationResult());
			}
		});
	}

	@Override
	public boolean getAutoRemove()
	{
		return autoRemove;
	}

	@Override
	public String getProgressMessage()
	{
		// Uses the interface's default progress message.
		return ProgressOperationWithResult.DefaultImpls.getProgressMessage(this);
	}

	@Override
	public void connect(Consumer<? super Disposable> observer)
	{
		// Nothing to connect: the request is made on subscription.
	}

	@Override
	public ConnectableObservable<? extends OperationResult> asObservable()

	{
		return this;
	}


}

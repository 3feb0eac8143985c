/*
 * Sends the old and new password to the password-change endpoint and reports one OperationResult
 * for each response delivered. Completion and errors are passed downstream unchanged. No local
 * state is read or written, so a success leaves the stored token and profile as they were. The
 * request starts on subscription, since connect does nothing, and each new subscriber sends the
 * passwords again.
 */
package com.zenravel.esmartconfigurator.restapi.operations;

import app.error.CardException;
import app.error.net.ServiceCallSubscriber;
import app.error.net.ServiceRegistry;

import com.zenravel.esmartconfigurator.restapi.ECRestServiceDescription;
import com.zenravel.esmartconfigurator.restapi.request.UserPasswordChangeRequest;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;

import retrofit2.Response;

public final class UserPasswordChangeOperation extends ConnectableObservable<OperationResult> implements ProgressOperationWithResult
{
	/**
	 * Both passwords are final and are sent unchanged on every subscription.
	 */
	private final String oldPassword;
	private final String newPassword;
	/**
	 * Never assigned, so getAutoRemove returns false.
	 */
	private boolean autoRemove;

	public UserPasswordChangeOperation(String mOldPassword, String mNewPassword)
	{
		this.oldPassword = mOldPassword;
		this.newPassword = mNewPassword;
	}

	@Override
	protected void subscribeActual(final Observer<? super OperationResult> observer)
	{
		ECRestServiceDescription service = ServiceRegistry.Companion.requireService(ECRestServiceDescription.class);
		service.getUserPasswordChangeRequestProto(new UserPasswordChangeRequest(oldPassword, newPassword)).subscribe(new ServiceCallSubscriber<Response<Void>>(ECRestServiceDescription.class)
		{
			@Override
			public void onSubscribe(Disposable d)
			{
				// Passing the request's Disposable downstream lets the subscriber cancel the call.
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
				// The Response is not inspected here; any value delivered counts as a completed
				// change.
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

/*
 * Fetches the logged-in admin's profile from the REST service and merges it into the admin row
 * stored in the local database. Only when no bitmap is stored but an avatar URL is, a second
 * request downloads the image and decodes it first. onOperationDone then saves the row, rebuilds
 * the logged-in AdminProfile with the current token and a timestamp, and emits one
 * OperationResult. The email as merged is also registered for push. Nothing runs until something
 * subscribes, and each subscription sends its own request.
 */
package com.zenravel.esmartconfigurator.restapi.operations;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.error.CardException;
import app.error.net.ServiceCallSubscriber;
import app.error.net.ServiceRegistry;

import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.PushServiceDelegate;
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.AdminProfile;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfoDescription;
import com.zenravel.esmartconfigurator.restapi.ECRestServiceDescription;
import com.zenravel.esmartconfigurator.restapi.response.UserInfoResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;

import java.io.IOException;
import java.util.Calendar;
import java.util.Objects;

import okhttp3.ResponseBody;

public final class UserInfoOperation extends ConnectableObservable<OperationResult> implements ProgressOperationWithResult
{
	/**
	 * Read only through getAutoRemove; it is set once, by the constructor.
	 */
	private boolean autoRemove;

	public UserInfoOperation()
	{
		// The no-argument form gives autoRemove the value false.
		this(false);
	}

	public UserInfoOperation(boolean autoRemove)
	{
		this.autoRemove = autoRemove;
	}

	@Override
	protected void subscribeActual(Observer<? super OperationResult> observer)
	{
		ServiceRegistry.Companion.requireService(ECRestServiceDescription.class).getUserInfoRequestProto().subscribe(new ServiceCallSubscriber<UserInfoResponse>(ECRestServiceDescription.class)
		{
			@Override
			public void onSubscribe(Disposable d)
			{
				// Passing the request's Disposable downstream lets the subscriber cancel the
				// profile request.
				observer.onSubscribe(d);
			}

			@Override
			public void onEmitError(CardException error)
			{
				Observer<? super OperationResult> downstream = observer;
				downstream.onError(error);
			}

			@Override
			public void onNext(final UserInfoResponse response)
			{
				// The row for the authorized login id must already exist, because the response
				// only updates it; a missing row ends the operation with an error.
				final UserInfoDescription inDB = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).adminProfileDao().getAdminUserInfoById(Environment.getEnvironment().getAuthorizedLoginId());
				if (inDB == null)
				{
					Observer<? super OperationResult> downstream = observer;
					downstream.onError(new RuntimeException("Internal inconsistency. inDB admin user is null"));
					return;
				}
				// A null field in the response keeps the stored value, so a partial response never
				// erases data.
				if (response.getFirstName() != null)
				{
					String firstName = response.getFirstName();
					inDB.setFirstName(firstName);
				}
				if (response.getMiddleName() != null)
				{
					String middleName = response.getMiddleName();
					inDB.setMiddleName(middleName);
				}
				if (response.getLastName() != null)
				{
					String lastName = response.getLastName();
					inDB.setLastName(lastName);
				}
				if (response.getEmail() != null)
				{
					String email = response.getEmail();
					inDB.setEmail(email);
				}
				if (response.getPhone() != null)
				{
					String phone = response.getPhone();
					inDB.setPhone(phone);
				}
				if (response.getAvatarUrl() != null)
				{
					// Example: stored URL "a", response "b" gives a null bitmap, so the download
					// below fetches "b"; the same URL keeps the bitmap; no stored URL only records
					// the new URL.
					if (inDB.getAvatarUrl() != null && !Objects.equals(inDB.getAvatarUrl(), response.getAvatarUrl()))
					{
						inDB.setAvatar((Bitmap) null);
					}
					inDB.setAvatarUrl(response.getAvatarUrl());
				}
				// A download happens only when there is a URL but no bitmap; otherwise the row is
				// saved at once.
				if (inDB.getAvatar() == null && inDB.getAvatarUrl() != null)
				{
					ECRestServiceDescription ecrsd = ServiceRegistry.Companion.requireService(ECRestServiceDescription.class);
					String avatarUrl = inDB.getAvatarUrl();
					ecrsd.getAvatarFetchRequestProto(avatarUrl).subscribe(new ServiceCallSubscriber<ResponseBody>(ECRestServiceDescription.class)
					{
						@Override
						public void onSubscribe(Disposable d)
						{
							// Nothing to do on subscription.
						}

						@Override
						public void onEmitError(CardException error)
						{
							Observer<? super OperationResult> downstream = observer;
							downstream.onError(error);
						}

						@Override
						public void onNext(ResponseBody response)
						{
							byte [] imgArr;
							try
							{
								// An IOException while reading the body is rethrown unchecked
								// instead of going to observer.onError.
								imgArr = response.bytes();
							} catch (IOException e)
							{
								throw new RuntimeException(e);
							}
							// decodeByteArray returns null for bytes it cannot decode, so the
							// avatar is then stored as null.
							Bitmap bm = BitmapFactory.decodeByteArray(imgArr, 0, imgArr.length);
							inDB.setAvatar(bm);
							// Saving from inside this callback means the row is written only after
							// the bitmap is set.
							UserInfoOperation.this.onOperationDone(observer, inDB);
						}
					});
				} else
				{
					UserInfoOperation.this.onOperationDone(observer, inDB);
				}
				// This is not chained to the avatar download's result.
				PushServiceDelegate.Companion.getInstance().registerForPush(inDB.getEmail());
			}
		});
	}

	/**
	 * Saves the merged row, then publishes a new AdminProfile built from it with the current token
	 * and the current time in milliseconds since the epoch. It emits one OperationResult but does
	 * not call onComplete.
	 */
	public final void onOperationDone(Observer<? super OperationResult> observer, UserInfoDescription inDB)
	{
		EsmartConfiguratorDatabase.Companion companion = EsmartConfiguratorDatabase.Companion;
		EsmartConfigurator instance = EsmartConfigurator.getInstance();
		companion.getInstance(instance).adminProfileDao().update(inDB);
		String token = Environment.getEnvironment().getAuthorizedToken();
		// With no token this throws NullPointerException in the callback instead of reporting
		// through onError.
		Objects.requireNonNull(token);
		AdminProfile admiProfile = new AdminProfile(inDB, token);
		admiProfile.setLastUpdateTime(Calendar.getInstance().getTimeInMillis());
		Environment.getEnvironment().setLoggedInAdmin(admiProfile);
		observer.onNext(new OperationResult());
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
	public ConnectableObservable<OperationResult> asObservable()
	{
		// Subscribing to the returned object starts the request, since connect does nothing.
		return this;
	}

}

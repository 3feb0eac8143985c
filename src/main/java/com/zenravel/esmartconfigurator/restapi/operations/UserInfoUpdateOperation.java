/*
 * Sends edited profile fields and the avatar, as a Base64 PNG string, to the REST service. After a
 * response it merges them into the admin row stored for the authorized login id. The row is saved,
 * the logged-in AdminProfile is rebuilt with the current token, one OperationResult is emitted,
 * and completion or errors are passed downstream. All fields are read when a subscriber arrives,
 * not at construction.
 */
package com.zenravel.esmartconfigurator.restapi.operations;

import android.graphics.Bitmap;

import app.error.CardException;
import app.error.net.ServiceCallSubscriber;
import app.error.net.ServiceRegistry;

import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.AdminProfile;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfoDescription;
import com.zenravel.esmartconfigurator.restapi.ECRestServiceDescription;
import com.zenravel.esmartconfigurator.restapi.request.UserInfoUpdateRequest;
import com.zenravel.esmartconfigurator.tools.Calculations;
import com.zenravel.esmartconfigurator.ui.tools.ImagesToolkit;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;

import java.util.Arrays;
import java.util.Objects;

import retrofit2.Response;

public final class UserInfoUpdateOperation extends ConnectableObservable<OperationResult> implements ProgressOperationWithResult
{
	/**
	 * These package-visible fields are read at subscription time, so a change made before
	 * subscribing alters what is sent and stored.
	 */
	String firstName;
	String middleName;
	String lastName;
	String email;
	String phone;
	Bitmap avatar;
	/**
	 * No constructor sets this, so getAutoRemove returns false.
	 */
	private boolean autoRemove;

	public UserInfoUpdateOperation(String mFirstName, String mMiddleName, String mLastName, String mEmail, String mPhone, Bitmap mAvatar)
	{
		this.firstName = mFirstName;
		this.middleName = mMiddleName;
		this.lastName = mLastName;
		this.email = mEmail;
		this.phone = mPhone;
		this.avatar = mAvatar;
	}

	@Override
	protected void subscribeActual(final Observer<? super OperationResult> observer)
	{
		String imgAsString = ImagesToolkit.Companion.compressedPNGasBase64(avatar);
		ECRestServiceDescription service = ServiceRegistry.Companion.requireService(ECRestServiceDescription.class);
		service.getUserInfoUpdateRequestProto(new UserInfoUpdateRequest(firstName, middleName, lastName, email, phone, imgAsString)).subscribe(new ServiceCallSubscriber<Response<Void>>(ECRestServiceDescription.class)
		{
			@Override
			public void onSubscribe(Disposable d)
			{
				observer.onSubscribe(d);
			}

			@Override
			public void onEmitError(CardException error)
			{
				observer.onError(error);

			}

			@Override
			public void onComplete()
			{
				observer.onComplete();
			}

			@Override
			public void onNext(Response<Void> response)
			{
				// Without an authorized login id there is no row to update, so the operation
				// fails.
				Long loginId = Environment.getEnvironment().getAuthorizedLoginId();
				if (loginId != null)
				{
					UserInfoDescription inDB = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).adminProfileDao().getAdminUserInfoById(loginId);
					if (inDB != null)
					{
						// First and last name are always overwritten, even with null; middle name,
						// email and phone change only when non-null.
						inDB.setFirstName(firstName);
						if (middleName != null)
						{
							inDB.setMiddleName(middleName);
						}
						if (email != null)
						{
							inDB.setEmail(email);
						}
						if (phone != null)
						{
							inDB.setPhone(phone);
						}
						inDB.setLastName(lastName);
						// A null avatar means removal: both the bitmap and its URL are cleared
						// below.
						if (avatar != null)
						{
							// Comparing MD5 digests of the bitmaps' bytes keeps the stored bitmap
							// and URL untouched when the same picture is sent again.
							byte[] addrHash = Calculations.Companion.md5(Calculations.Companion.bitmapToByteArray(avatar));
							if (inDB.getAvatar() != null)
							{
								// This local shadows the field, which is why the assignments use
								// UserInfoUpdateOperation.this.avatar.
								Bitmap avatar = inDB.getAvatar();
								// Only replace the stored avatar when the picture really changed
								if (!Arrays.equals(addrHash, Calculations.Companion.md5(Calculations.Companion.bitmapToByteArray(avatar))))
								{
									inDB.setAvatar(UserInfoUpdateOperation.this.avatar);
									// Clearing the URL marks the bitmap as local, so a later
									// UserInfoOperation does not download over it until the server
									// sends a URL.
									inDB.setAvatarUrl(null);
								}
							} else
							{
								inDB.setAvatar(UserInfoUpdateOperation.this.avatar);
								inDB.setAvatarUrl(null);
							}
						} else
						{
							inDB.setAvatar(null);
							inDB.setAvatarUrl(null);
						}
						EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).adminProfileDao().update(inDB);
						String token = Environment.getEnvironment().getAuthorizedToken();
						// With no token this throws NullPointerException instead of calling
						// onError.
						Objects.requireNonNull(token);
						final AdminProfile admiProfile = new AdminProfile(inDB, token);
						Environment.getEnvironment().setLoggedInAdmin(admiProfile);
						// Completion is passed on separately by onComplete above.
						observer.onNext(new OperationResult());
					} else
					{
						observer.onError(new RuntimeException("Internal inconsistency. Stored in DB admin is not found."));
					}
				} else
				{
					observer.onError(new RuntimeException("Internal inconsistency. Stored in RAM admin login is disappear! Lewis Carroll?"));
				}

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

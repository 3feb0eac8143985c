/*
 * Logs an administrator in through the REST service and, when the server reports success, stores
 * an admin profile with the returned token and records it in the Environment as the current
 * session. The steps on success run in a fixed order: look up an existing profile by the login,
 * build the profile, save it, copy the saved id onto it, then update the Environment. The
 * subscriber gets a result carrying the server's success flag whether or not login succeeded.
 * Service errors go to onError. Completion is not forwarded.
 */
package com.zenravel.esmartconfigurator.restapi.operations;

import app.error.CardException;
import app.error.net.ServiceCallSubscriber;
import app.error.net.ServiceRegistry;

import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.AdminProfile;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfoDescription;
import com.zenravel.esmartconfigurator.restapi.ECRestServiceDescription;
import com.zenravel.esmartconfigurator.restapi.request.UserAuthorizationRequest;
import com.zenravel.esmartconfigurator.restapi.response.UserAuthorizationResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;

public final class UserAuthorizationOperation extends ConnectableObservable<UserAuthorizationOperationResult> implements ProgressOperationWithResult {
    /**
     * Never assigned here, so getAutoRemove returns false.
     */
    private boolean autoRemove;
    /**
     * The login also serves as the email key when looking up an existing admin profile.
     */
    private final String login;
    private final String password;

    public UserAuthorizationOperation(String mLogin, String mPassword) {
        this.login = mLogin;
        this.password = mPassword;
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
    protected void subscribeActual(final Observer<? super UserAuthorizationOperationResult> observer) {
        ServiceRegistry.INSTANCE.requireService(ECRestServiceDescription.class).getUserAuthorizationRequestProto(new UserAuthorizationRequest(this.login, this.password)).subscribe(new ServiceCallSubscriber<UserAuthorizationResponse>(ECRestServiceDescription.class) {
            @Override // app.error.net.ServiceCallSubscriber
            public void onEmitError(CardException error) {
                observer.onError(error);
            }

            @Override // io.reactivex.Observer
            public void onNext(UserAuthorizationResponse response) {
                // All local storage and session changes happen only on a successful response; a
                // refusal leaves the database and the Environment as they were.
                if (response.getSuccess$app_configuratorRelease()) {
                    UserInfoDescription adminUserInfoByEmail = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).adminProfileDao().getAdminUserInfoByEmail(UserAuthorizationOperation.this.login);
                    // If a stored profile exists for this login, it is rebuilt from that record
                    // with the new token. Otherwise a new profile is made from the login and the
                    // token alone.
                    AdminProfile adminProfile = adminUserInfoByEmail == null ? new AdminProfile(UserAuthorizationOperation.this.login, response.getToken$app_configuratorRelease()) : new AdminProfile(adminUserInfoByEmail, response.getToken$app_configuratorRelease());
                    long save = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).adminProfileDao().save(adminProfile);
                    // The id returned by save is copied onto the profile so the object handed to
                    // the Environment matches the stored row.
                    adminProfile.setId(save);
                    Environment.getEnvironment().setLoggedInAdmin(adminProfile);
                    // The authorized login is set to the saved row id, not to the login string.
                    Environment.getEnvironment().setAuthorizedLogin(save);
                    Environment.getEnvironment().setAuthorizedToken(response.getToken$app_configuratorRelease());
                }
                // Emitted for both outcomes, so a rejected login arrives as onNext carrying false
                // rather than as an error.
                observer.onNext(new UserAuthorizationOperationResult(response.getSuccess$app_configuratorRelease()));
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

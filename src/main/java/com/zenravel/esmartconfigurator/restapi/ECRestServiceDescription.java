/*
 * Declares the REST endpoints that Retrofit turns into calls, each returning an RxJava Observable
 * that performs the HTTP request when it is subscribed. The operation classes fetch an
 * implementation through ServiceRegistry and subscribe to one method per operation. Methods typed
 * as Response<...> hand the caller the status code and headers along with any body. With the
 * RxJava call adapter, methods typed as a bare body (authorization, user info, avatar) emit only
 * the decoded body and report non-2xx statuses as errors. Relative paths are resolved against the
 * base URL configured where the Retrofit instance is built.
 */
package com.zenravel.esmartconfigurator.restapi;

import com.zenravel.esmartconfigurator.restapi.request.ActivationSendRequest;
import com.zenravel.esmartconfigurator.restapi.request.CardsClientsCreateRequest;
import com.zenravel.esmartconfigurator.restapi.request.CardsClientsDeleteRequest;
import com.zenravel.esmartconfigurator.restapi.request.CardsClientsUpdateRequest;
import com.zenravel.esmartconfigurator.restapi.request.CardsOrderNewRequest;
import com.zenravel.esmartconfigurator.restapi.request.PushNotificationCustomRequest;
import com.zenravel.esmartconfigurator.restapi.request.UserAuthorizationRequest;
import com.zenravel.esmartconfigurator.restapi.request.UserInfoUpdateRequest;
import com.zenravel.esmartconfigurator.restapi.request.UserPasswordChangeRequest;
import com.zenravel.esmartconfigurator.restapi.request.UserPasswordResetConfirmRequest;
import com.zenravel.esmartconfigurator.restapi.request.UserPasswordResetRequest;
import com.zenravel.esmartconfigurator.restapi.request.UserRegistrationRequest;
import com.zenravel.esmartconfigurator.restapi.response.CardsAllResponse;
import com.zenravel.esmartconfigurator.restapi.response.CardsClientsCreateResponse;
import com.zenravel.esmartconfigurator.restapi.response.CardsClientsResponse;
import com.zenravel.esmartconfigurator.restapi.response.UserAuthorizationResponse;
import com.zenravel.esmartconfigurator.restapi.response.UserInfoResponse;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ECRestServiceDescription {	
	@POST("user/registration")
	Observable<Response<Void>> getUserRegistrationRequestProto(@Body UserRegistrationRequest userRegistrationRequest);
	/**
	 * The token replaces {hash} in the path and is URL-encoded by Retrofit; there is no request
	 * body.
	 */
	@POST("user/email-confirmation/{hash}")
	Observable<Response<Void>> getEmailConfirmationRequestProto(@Path("hash") String confirmationToken);
	@POST("user/authorization")
	Observable<UserAuthorizationResponse> getUserAuthorizationRequestProto(@Body UserAuthorizationRequest userAuthorizationRequest);
	@POST("user/password-change")
	Observable<Response<Void>> getUserPasswordChangeRequestProto(@Body UserPasswordChangeRequest userPasswordChangeRequest);
	@POST("user/password-reset")
	Observable<Response<Void>> getUserPasswordResetRequestProto(@Body UserPasswordResetRequest userPasswordResetRequest);
	/**
	 * Takes the confirmation token in the path and the reset data in the body, so both are needed
	 * for one call.
	 */
	@POST("user/password-reset/{hash}")
	Observable<Response<Void>> getUserPasswordResetConfirmRequestProto(@Path("hash") String confirmationToken, @Body UserPasswordResetConfirmRequest userPasswordResetConfirmRequest);
	@GET("user/info")
	Observable<UserInfoResponse> getUserInfoRequestProto();
	@PUT("user/info")
	Observable<Response<Void>> getUserInfoUpdateRequestProto(@Body UserInfoUpdateRequest userInfoUpdateRequest);
	/**
	 * Returns the raw, unconverted ResponseBody, so the subscriber must read and close the stream
	 * itself.
	 */
	@GET("avatar/{hash}")
	Observable<ResponseBody> getAvatarFetchRequestProto(@Path("hash") String avatarHash);
	@POST("user/logout")
	Observable<Response<Void>> getUserLogoutRequestProto();
	/**
	 * The ETag goes in If-None-Match, and Retrofit omits the header when the value is null. The
	 * Response wrapper lets callers tell a 304 Not Modified, which has no body, from a fresh 200.
	 */
	@GET("cards")
	Observable<Response<CardsAllResponse>> getCardsAllRequestProto(@Header("If-None-Match") String ifNoneMatch);
	/**
	 * Uses the same conditional ETag pattern as the cards endpoint, but for the client list.
	 */
	@GET("clients")
	Observable<Response<CardsClientsResponse>> getCardsClientsRequestProto(@Header("If-None-Match") String ifNoneMatch);
	@POST("clients")
	Observable<Response<CardsClientsCreateResponse>> getCardsClientsCreateRequestProto(@Body CardsClientsCreateRequest cardsClientsCreate);
	@PUT("clients")
	Observable<Response<Void>> getCardsClientsUpdateRequestProto(@Body CardsClientsUpdateRequest cardsClientsUpdate);
	@HTTP(method = "DELETE", path = "clients", hasBody = true)
	Observable<Response<Void>> getCardsClientsDeleteRequestProto(@Body CardsClientsDeleteRequest cardsClientsDeleteRequest);	
	@POST("cards/order")
	Observable<Response<Void>> getCardsOrderNewRequestProto(@Body CardsOrderNewRequest cardsOrderNewRequest);
	@POST("activation/send")
	Observable<Response<Void>> getActivationSendRequestProto(@Body ActivationSendRequest activationSendRequest);
	/**
	 * Revoke reuses the ActivationSendRequest body type, so send and revoke carry the same user,
	 * batch and card fields.
	 */
	@POST("activation/revoke")
	Observable<Response<Void>> getActivationRevokeRequestProto(@Body ActivationSendRequest activationSendRequest);
	@POST("push/custom")
	Observable<Response<Void>> getPushNotificationCustomRequestProto(@Body PushNotificationCustomRequest pushNotificationCustomRequest);
}

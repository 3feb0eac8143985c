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

/**
 * Calls typed Response<Void> carry no body, so only the status and headers tell results apart. The
 * operations in this package report any response that reaches onNext as success.
 */
public interface ECRestServiceDescription {	
	Observable<Response<Void>> getUserRegistrationRequestProto(UserRegistrationRequest userRegistrationRequest);
	Observable<Response<Void>> getEmailConfirmationRequestProto(String confirmationToken);
	Observable<UserAuthorizationResponse> getUserAuthorizationRequestProto(UserAuthorizationRequest userAuthorizationRequest);
	Observable<Response<Void>> getUserPasswordChangeRequestProto(UserPasswordChangeRequest userPasswordChangeRequest);
	Observable<Response<Void>> getUserPasswordResetRequestProto(UserPasswordResetRequest userPasswordResetRequest);
	/**
	 * The confirmation token is passed separately from the request body, as in
	 * getEmailConfirmationRequestProto.
	 */
	Observable<Response<Void>> getUserPasswordResetConfirmRequestProto(String confirmationToken, UserPasswordResetConfirmRequest userPasswordResetConfirmRequest);
	Observable<UserInfoResponse> getUserInfoRequestProto();
	Observable<Response<Void>> getUserInfoUpdateRequestProto(UserInfoUpdateRequest userInfoUpdateRequest);
	/**
	 * Returns the raw body, so the avatar bytes reach the caller unparsed.
	 */
	Observable<ResponseBody> getAvatarFetchRequestProto(String avatarHash);
	Observable<Response<Void>> getUserLogoutRequestProto();
	/**
	 * ifNoneMatch is the HTTP If-None-Match entity tag. Wrapping the result in Response keeps the
	 * status code visible, so a 304 Not Modified with no body can be told apart from a fresh list.
	 */
	Observable<Response<CardsAllResponse>> getCardsAllRequestProto(String ifNoneMatch);
	Observable<Response<CardsClientsResponse>> getCardsClientsRequestProto(String ifNoneMatch);
	Observable<Response<CardsClientsCreateResponse>> getCardsClientsCreateRequestProto(CardsClientsCreateRequest cardsClientsCreate);
	Observable<Response<Void>> getCardsClientsUpdateRequestProto(CardsClientsUpdateRequest cardsClientsUpdate);
	Observable<Response<Void>> getCardsClientsDeleteRequestProto(CardsClientsDeleteRequest cardsClientsDeleteRequest);	
	Observable<Response<Void>> getCardsOrderNewRequestProto(CardsOrderNewRequest cardsOrderNewRequest);
	Observable<Response<Void>> getActivationSendRequestProto(ActivationSendRequest activationSendRequest);
	/**
	 * Revocation takes the same ActivationSendRequest as sending, so the card is identified by
	 * user, batch and card id.
	 */
	Observable<Response<Void>> getActivationRevokeRequestProto(ActivationSendRequest activationSendRequest);
	Observable<Response<Void>> getPushNotificationCustomRequestProto(PushNotificationCustomRequest pushNotificationCustomRequest);
}

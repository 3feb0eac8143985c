package app.error.net;

import app.error.CardException;

import io.reactivex.Observer;

import kotlin.text.StringsKt;

import okhttp3.Headers;

import retrofit2.HttpException;
import retrofit2.Response;

import com.zenravel.esmartconfigurator.restapi.response.MessageResult;

import java.io.IOException;
import java.lang.annotation.Annotation;

public abstract class ServiceCallSubscriber<T> implements Observer<T> {

    private Class<?> serviceId;

    public ServiceCallSubscriber(Class<?> mServiceId) {
        super();

        serviceId = mServiceId;
    }

    public abstract void onEmitError(CardException error);

    @Override
    public void onComplete() {
    }

    /**
     * Final so every failure goes through this mapping: 404 gives "not_found", a JSON error body
     * gives the text of its MessageResult with the HttpException as cause, a response without a
     * JSON content type gives "unsupported_response_type" with the cause, IOException gives
     * "connection_error", and anything else its message.
     */
    @Override
    public final void onError(Throwable e) {
        CardException result;

        if (e instanceof HttpException) {
            Response<?> eResponse = ((HttpException) e).response();
            boolean is404Error = eResponse != null && eResponse.code() == 404;

            if (is404Error) {
                result = new CardException(CardException.ErrorSource.Network, "not_found");
                onEmitError(result);
                return;
            }

            // A missing response counts as non-JSON.
            Headers headers = eResponse != null ? eResponse.headers() : null;
            String contentType = headers != null ? headers.get("Content-Type") : null;
            boolean isJsonResponse = contentType != null && StringsKt.startsWith(contentType, "application/json", false);

            if (isJsonResponse) {
                // A JSON error body is converted through the service's registered Retrofit into a
                // MessageResult, whose text becomes the message; the HttpException stays the cause.
                try {
                    MessageResult message = ServiceRegistry.Companion.findService(serviceId)
                            .<MessageResult>responseBodyConverter(MessageResult.class, new Annotation[0]).convert(eResponse.errorBody());
                    result = new CardException(CardException.ErrorSource.Network, message == null ? null : message.getText(), e);
                } catch (IOException | RuntimeException convertError) {
                    result = new CardException(CardException.ErrorSource.Network, "unsupported_response_type", e);
                }
            } else {
                result = new CardException(CardException.ErrorSource.Network, "unsupported_response_type", e);
            }
        } else if (e instanceof IOException) {
            result = new CardException(CardException.ErrorSource.Network, "connection_error");
            onEmitError(result);
            return;
        } else {
            // Falls back to getMessage when there is no localized message; both may be null.
            String error = e.getLocalizedMessage() == null ? e.getMessage() : e.getLocalizedMessage();
            result = new CardException(CardException.ErrorSource.Network, error);
        }

        onEmitError(result);
        return;
    }
}

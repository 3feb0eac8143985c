package com.zenravel.esmartconfigurator.restapi;

import android.content.Context;

import app.error.net.ServiceRegistry;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.Environment;

import io.reactivex.Observable;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the cabinet's REST client (Retrofit with the RxJava 2 adapter and Gson) and registers it in
 * ServiceRegistry under ECRestServiceDescription. The base URL is the system property
 * "cabinet.rest.url" when set, else the string resource cabinet_rest_base_url. The logged-in admin's
 * token goes with every call as "Authorization: Bearer <token>".
 */
public final class ECRestServiceFactory {

    public static final String BASE_URL_PROPERTY = "cabinet.rest.url";

    private ECRestServiceFactory() {
    }

    /**
     * For the calls typed Observable<Response<Void>>, which carry no body: a 2xx response reaches
     * onNext, any other reaches onError as HttpException. Other types go to the RxJava 2 adapter.
     */
    private static final class BodilessCallAdapterFactory extends CallAdapter.Factory {
        @Override
        @SuppressWarnings("unchecked")
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (!(returnType instanceof ParameterizedType) || getRawType(returnType) != Observable.class) return null;
            Type response = getParameterUpperBound(0, (ParameterizedType) returnType);
            if (!(response instanceof ParameterizedType) || getRawType(response) != Response.class
                    || getParameterUpperBound(0, (ParameterizedType) response) != Void.class) return null;
            CallAdapter<Object, ?> next = (CallAdapter<Object, ?>) retrofit.nextCallAdapter(this, returnType, annotations);
            return new CallAdapter<Object, Observable<Response<?>>>() {
                @Override
                public Type responseType() {
                    return next.responseType();
                }

                @Override
                public Observable<Response<?>> adapt(Call<Object> call) {
                    return ((Observable<Response<?>>) next.adapt(call)).flatMap(result -> result.isSuccessful()
                            ? Observable.just(result) : Observable.<Response<?>>error(new HttpException(result)));
                }
            };
        }
    }

    public static void register(Context context) {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, context.getString(R.string.cabinet_rest_base_url));
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            String token = Environment.getEnvironment().getAuthorizedToken();
            Request request = chain.request();
            if (token != null && !token.isEmpty())
                request = request.newBuilder().header("Authorization", "Bearer " + token).build();
            return chain.proceed(request);
        }).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addCallAdapterFactory(new BodilessCallAdapterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ServiceRegistry.getServices().put(ECRestServiceDescription.class,
                new ServiceRegistry.ServiceEntry(retrofit, retrofit.create(ECRestServiceDescription.class)));
    }
}

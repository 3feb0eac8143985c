package com.zenravel.esmartconfigurator.restapi;

import android.content.Context;

import app.error.net.ServiceRegistry;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.Environment;

import okhttp3.OkHttpClient;
import okhttp3.Request;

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
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ServiceRegistry.getServices().put(ECRestServiceDescription.class,
                new ServiceRegistry.ServiceEntry(retrofit, retrofit.create(ECRestServiceDescription.class)));
    }
}

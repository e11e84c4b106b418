package com.brabetia.android.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;
import com.brabetia.android.BuildConfig;
import com.brabetia.android.util.StorageUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Each service instance builds its own client. The token is read once, so a service built before
 * login sends no token even after the user logs in.
 */
abstract class BaseService {

    Retrofit retrofit;
    protected Context context;

    BaseService(Context c) {
        // With a null context nothing is built and retrofit stays null.
        if(c == null) return;
        context = c;

        // Uses the stored user token, if the user is already logged in
        final String token = StorageUtils.getUserToken(c.getApplicationContext());

        // Config
        HttpLoggingInterceptor.Level httpLevel = HttpLoggingInterceptor.Level.NONE;

        // Interceptor
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override public void log(String message) {
                Log.d("BaseService", message);
            }
        });
        // NONE logs nothing; raise the level here to see traffic.
        interceptor.setLevel(httpLevel);

        // HTTP
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        // As a network interceptor it adds the headers to every request that goes out, including
        // redirects and retries.
        okHttpClient.addNetworkInterceptor(new RequestInterceptor(token));
        okHttpClient.addNetworkInterceptor(interceptor);
        // The logger is added both ways, so with logging on each call is logged twice: as the app
        // built it and as sent, with the added headers.
        okHttpClient.addInterceptor(interceptor);
        // A connection must open within 2 seconds, but reading a response may take up to 5
        // minutes.
        okHttpClient.connectTimeout(2, TimeUnit.SECONDS);
        okHttpClient.readTimeout(5, TimeUnit.MINUTES);

        // GSON
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();

        // Retrofit
        this.retrofit = new Retrofit.Builder()
                .client(okHttpClient.build())
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(BuildConfig.SERVICES_DOMAIN)
                .build();
    }

    private static class RequestInterceptor implements Interceptor {

        private final String userToken;

        RequestInterceptor(final String token) {
            this.userToken = token;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder();
            requestBuilder.addHeader(Headers.BRABETIA_DEVICE_TYPE, "android");
            // The locale is read on each request, so a locale change applies without rebuilding
            // the client.
            requestBuilder.addHeader(Headers.BRABETIA_USER_LOCALE, Locale.getDefault().toString());

            // Without a token the request goes out unauthenticated.
            if(userToken != null)
                requestBuilder.addHeader(Headers.BRABETIA_AUTH_TOKEN, userToken);

            return chain.proceed(requestBuilder.build());
        }
    }

    /**
     * Turns an empty response body into a null result instead of passing it to the JSON converter.
     */
    private static class NullOnEmptyConverterFactory extends Converter.Factory {

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

            // nextResponseBodyConverter skips this factory, so the delegate is the next one
            // registered, here Gson.
            final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    // string() runs only when the length is 0, so a body of unknown length (-1)
                    // reaches the delegate unread.
                    if (body.contentLength() == 0 && TextUtils.isEmpty(body.string())) return null;
                    return delegate.convert(body);
                }
            };
        }
    }
}

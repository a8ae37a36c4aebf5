/*
 * Builds one shared Retrofit instance in the static initializer, backed by an OkHttp client with
 * fixed timeouts and a single header interceptor, and hands out ApiService proxies from it. On
 * every call, the interceptor strips the base URL to get a relative path. It adds the session
 * cookie and CSRF token from Settings unless the path is one of the login, registration or
 * password-reset endpoints. It then sets JSON headers and turns any non-2xx response into a
 * MentalException. All static fields are fixed once the class loads.
 */
package ru.dalbevel.mentalnote.rest_api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.dalbevel.mentalnote.utils.Settings;

/**
 * Implementation of factory to get {@link ApiService}
 */
public class APIFactory {

    /**
     * Timeouts are in seconds.
     */
    private static final int CONNECT_TIMEOUT = 15;
    private static final int WRITE_TIMEOUT = 60;
    private static final int TIMEOUT = 60;

    /**
     * The base URL can be overridden with the mentalnote.api system property; it must end with a
     * slash for Retrofit's relative paths to resolve under it.
     */
    private final static String BASE_URL = System.getProperty("mentalnote.api", "http://mental-note.example/mobile_api/");

    //login, registration and request password
    private static final Set<String> NON_AUTHENTICATED_URLS = new HashSet<String>() {{
        // Matching is exact on the relative path, so "user/5" or "user/logout" still get auth
        // headers, while "user" does not.
        add("user");
        add("user/login");
        add("user/request_new_password");
    }};

    private static final OkHttpClient CLIENT;

    private static final GsonConverterFactory GSON_CONVERTER_FACTORY;

    private static final Retrofit INSTANCE;

    static {

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(APIFactory::createHeaderInterceptor);

        CLIENT = httpBuilder.build();

        GSON_CONVERTER_FACTORY = GsonConverterFactory.create(new GsonBuilder().create());

        INSTANCE = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GSON_CONVERTER_FACTORY)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(CLIENT)
                .build();
    }

    @NonNull
    public static ApiService getApiService() {
        // Each call creates a new proxy over the shared instance, so callers may keep or discard
        // it freely.
        return getRetrofit().create(ApiService.class);
    }

    private static Retrofit getRetrofit() {
        return INSTANCE;
    }

    private static HttpLoggingInterceptor createHttpLoggingInterceptor() {
        final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs request and response headers and bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        return logging;
    }


    /**
     * Method for header interceptor creation taking place in call of each request
     */
    static Response createHeaderInterceptor(final Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        String url = request.url().toString();
        // the set holds paths relative to the base url
        if (url.startsWith(BASE_URL)) {
            url = url.substring(BASE_URL.length());
        }
        if (!NON_AUTHENTICATED_URLS.contains(url)) {
            // request with token
            String cookie = Settings.getTokenCookie();
            String tokenStr = Settings.getToken();
            // Auth headers are added only when both stored values are non-empty; otherwise the
            // request goes out without them and the server decides.
            if (!TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(tokenStr)) {
                builder.addHeader("Cookie", cookie);
                builder.addHeader("X-CSRF-Token", tokenStr);
            }
        }
        // Every request is rebuilt with JSON Accept and Content-Type headers while keeping its
        // original method and body.
        builder.addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json")
                .method(request.method(), request.body());
        request = builder.build();
        Response response = chain.proceed(request);
        if (!response.isSuccessful()) {
            // Reading the body here consumes it; since MentalException is an IOException, it
            // reaches the caller as the call's error with the status code and body text.
            throw new MentalException(response.code(), response.body().string());
        } else {
            return response;
        }
    }
}

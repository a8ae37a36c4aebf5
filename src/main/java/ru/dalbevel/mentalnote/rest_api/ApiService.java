/*
 * Declares the server's HTTP endpoints for Retrofit, with paths resolved against the base URL set
 * in APIFactory. User, login, registration, logout and sync calls return RxJava Observables. Login
 * also has a Call-returning variant, and file upload and download use Calls as well. Every method
 * passes through APIFactory's interceptor, which decides per path whether auth headers are
 * attached.
 */
package ru.dalbevel.mentalnote.rest_api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import ru.dalbevel.mentalnote.content.User;
import ru.dalbevel.mentalnote.rest_api.request.RequestNewPassword;
import ru.dalbevel.mentalnote.rest_api.request.RequestSync;
import ru.dalbevel.mentalnote.rest_api.request.UserLogin;
import ru.dalbevel.mentalnote.rest_api.request.UserRegistration;
import ru.dalbevel.mentalnote.rest_api.request.UserWithPass;
import ru.dalbevel.mentalnote.rest_api.request.UserWithoutPass;
import ru.dalbevel.mentalnote.rest_api.response.Response;
import ru.dalbevel.mentalnote.rest_api.response.ResponseSync;
import ru.dalbevel.mentalnote.rest_api.response.ResponseUserLogin;
import ru.dalbevel.mentalnote.rest_api.response.ResponseUserRegistration;

import rx.Observable;

/**
 * Interface describes web requests to the server
 */

public interface ApiService {

    @GET("user/{uid}")
    Observable<User> getUser(
            @Path("uid") String userId
    );

    /**
     * Both putUser overloads hit the same endpoint; the compiler picks one by the static type of
     * the body, so a password change and a plain profile update serialize different objects.
     */
    @PUT("user/{uid}")
    Observable<User> putUser(
            @Path("uid") String userId,
            @Body UserWithPass requestBody
    );

    @PUT("user/{uid}")
    Observable<User> putUser(
            @Path("uid") String userId,
            @Body UserWithoutPass requestBody
    );

    @POST("user")
    Observable<ResponseUserRegistration> userRegistration(
            @Body UserRegistration requestBody
    );

    /**
     * Returns a Call so the login can be run with execute() on the current thread, unlike the
     * Observable variant below.
     */
    @POST("user/login")
    Call<ResponseUserLogin> userLoginSync(
            @Body UserLogin requestBody
    );

    @POST("user/login")
    Observable<ResponseUserLogin> userLogin(
            @Body UserLogin requestBody
    );

    @POST("user/request_new_password")
    Observable<Response> requestNewPassword(
            @Body RequestNewPassword requestBody
    );

    @POST("user/logout")
    Observable<Response> logoutUser();

    /**
     * Sync sends and receives task data through Gson-serialized request and response objects.
     */
    @POST("tasks/sync")
    Observable<ResponseSync> requestSync(
            @Body RequestSync requestBody
    );

    /**
     * Multipart upload: the sync id and creation date are sent as named text parts beside the file
     * part.
     */
    @Multipart
    @POST("tasks/file")
    Call<ResponseBody> uploadFile(
            @Part("sync_id") RequestBody syncId,
            @Part("created") RequestBody createdDate,
            @Part MultipartBody.Part file
    );

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

}

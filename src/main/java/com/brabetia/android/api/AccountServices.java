package com.brabetia.android.api;

import com.brabetia.android.domain.AcceptReferral;
import com.brabetia.android.domain.ChangePassword;
import com.brabetia.android.domain.ConnectedUser;
import com.brabetia.android.domain.ContactList;
import com.brabetia.android.domain.Count;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.Login;
import com.brabetia.android.domain.Pinterest;
import com.brabetia.android.domain.Referral;
import com.brabetia.android.domain.ResetPassword;
import com.brabetia.android.domain.User;
import com.brabetia.android.domain.UserId;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Paths begin with "/", so Retrofit resolves them from the root of the base URL's host.
 */
interface AccountServices {

    @POST("/v2/account/acceptReferral")
    Call<Void> acceptReferral(@Body AcceptReferral payload);

    @POST("/v2/account/changePassword")
    Call<Void> changePassword(@Body ChangePassword payload);

    @POST("/v2/account/contacts")
    Call<List<ConnectedUser>> checkContacts(@Body ContactList contactList);

    @POST("/v2/account/pinterest")
    Call<Void> connectPinterest(@Body Pinterest payload);

    @POST("/v2/account/createLogin")
    Call<Void> createLogin(@Body Login payload);

    @POST("/v2/account/createReferral")
    Call<Void> createReferral(@Body Referral referral);

    /**
     * Connect and disconnect share one path and differ only by POST versus DELETE.
     */
    @DELETE("/v2/account/pinterest")
    Call<Void> disconnectPinterest();

    /**
     * A Void call ignores any response body.
     */
    @GET("/v2/account/locale")
    Call<Void> locale();

    @POST("/v2/account/login")
    Call<User> login(@Body Login payload);

    @GET("/v2/account/recommendationCount")
    Call<Count> recommendationCount();

    @POST("/v2/account/resetPassword")
    Call<Void> resetPassword(@Body ResetPassword reset);

    @Multipart
    @POST("/v2/account/signup/onboard")
    Call<User> signup(@PartMap Map<String, RequestBody> params,
                      @Part MultipartBody.Part body);

    @GET("/v2/account/suggestedItems")
    Call<List<Item>> suggestedItems();

    /**
     * update and updateProfileImage post to the same path and differ only in the parts sent.
     */
    @Multipart
    @POST("/v2/account")
    Call<User> update(@PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("/v2/account")
    Call<User> updateProfileImage(@Part MultipartBody.Part body);

    @GET("/v2/account/userId")
    Call<UserId> userId();
}

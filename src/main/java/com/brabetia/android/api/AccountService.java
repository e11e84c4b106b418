package com.brabetia.android.api;

import android.content.Context;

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

/**
 * Account endpoints. Each method returns an unstarted Call that the caller must execute or
 * enqueue.
 */
public class AccountService extends BaseService {

    /**
     * Field initialisers run after the super constructor, so retrofit is already built here. The
     * context must not be null, or retrofit is null and this line throws.
     */
    private final AccountServices service = this.retrofit.create(AccountServices.class);

    public AccountService(Context context) {
        super(context);
    }

    public Call<Void> acceptReferral(AcceptReferral referral) {
        return this.service.acceptReferral(referral);
    }

    public Call<Void> changePassword(ChangePassword change) {
        return this.service.changePassword(change);
    }

    public Call<List<ConnectedUser>> checkContacts(ContactList contacts) {
        return this.service.checkContacts(contacts);
    }

    public Call<Void> connectPinterest(Pinterest pinterest) {
        return this.service.connectPinterest(pinterest);
    }

    public Call<Void> createLogin(Login login) {
        return this.service.createLogin(login);
    }

    public Call<Void> createReferral(Referral referral) {
        return this.service.createReferral(referral);
    }

    public Call<Void> disconnectPinterest() {
        return this.service.disconnectPinterest();
    }

    /**
     * Takes no arguments; every request already carries the device locale header.
     */
    public Call<Void> locale() {
        return this.service.locale();
    }

    public Call<User> login(Login login) {
        return this.service.login(login);
    }

    public Call<Count> recommendationCount() {
        return this.service.recommendationCount();
    }

    public Call<Void> resetPassword(ResetPassword reset) {
        return this.service.resetPassword(reset);
    }

    /**
     * params become named form parts, sent alongside the single file part in body.
     */
    public Call<User> signup(
            Map<String, RequestBody> params,
            MultipartBody.Part body) {

        return service.signup(params, body);
    }

    public Call<List<Item>> suggestedItems() {
        return this.service.suggestedItems();
    }

    /**
     * Same path as updateProfileImage, but sends text fields only.
     */
    public Call<User> update(Map<String, RequestBody> params) {
        return this.service.update(params);
    }

    public Call<User> updateProfileImage(MultipartBody.Part body) {
        return service.updateProfileImage(body);
    }

    public Call<UserId> userId() {
        return this.service.userId();
    }
}

package com.brabetia.android.api;

import android.content.Context;

import com.brabetia.android.domain.ConnectedUser;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.LearnInviteContacts;
import com.brabetia.android.domain.LearnSaveContacts;

import java.util.List;

import retrofit2.Call;

/**
 * Endpoints for the learn flow; each method returns an unstarted Call.
 */
public final class LearnService extends BaseService {

    private final LearnServices service = this.retrofit.create(LearnServices.class);

    public LearnService(Context context) {
        super(context);
    }

    /**
     * Sends the contacts to save and receives the users matched among them.
     */
    public Call<List<ConnectedUser>> contacts(LearnSaveContacts save) {
        return this.service.contacts(save);
    }

    public Call<Void> invite(LearnInviteContacts invite) {
        return this.service.invite(invite);
    }

    public Call<List<Item>> recommend() {
        return this.service.recommend();
    }
}

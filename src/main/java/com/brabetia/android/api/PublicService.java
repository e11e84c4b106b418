/*
 * Wraps PublicServices, built from the inherited retrofit instance, and forwards the brand and
 * social message fetches as unexecuted Calls that the caller runs with execute() or enqueue().
 */
package com.brabetia.android.api;

import android.content.Context;

import com.brabetia.android.domain.Brand;
import com.brabetia.android.domain.SocialMessage;

import java.util.List;

import retrofit2.Call;

public class PublicService extends BaseService {

    private final PublicServices mService;

    public PublicService(Context context) {
        super(context);

        mService = retrofit.create(PublicServices.class);
    }

    public Call<List<Brand>> brand() {
        return mService.brand();
    }

    public Call<List<SocialMessage>> socialMessages() {
        return mService.socialMessages();
    }
}

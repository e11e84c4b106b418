/*
 * Wraps NotificationServices, created from the inherited retrofit instance, and forwards the
 * notification fetch, register and unregister calls unchanged as unexecuted Calls.
 */
package com.brabetia.android.api;

import android.content.Context;

import com.brabetia.android.domain.Notification;
import com.brabetia.android.domain.NotificationItem;

import java.util.List;

import retrofit2.Call;

public class NotificationService extends BaseService {

    private final NotificationServices mService;


    public NotificationService(Context context) {
        super(context);

        mService = retrofit.create(NotificationServices.class);
    }

    /**
     * Either bound may be null. Retrofit then leaves that query parameter out, so fetch(null,
     * null) requests /v2/notification with no filter.
     */
    public Call<List<NotificationItem>> fetch(Long after, Long before) {
        return mService.fetch(after, before);
    }

    public Call<Void> register(Notification notification) {
        return mService.register(notification);
    }

    public Call<Void> unregister(Notification notification) {
        return mService.unregister(notification);
    }
}

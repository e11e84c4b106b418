package com.brabetia.android.api;

import android.content.Context;

import com.brabetia.android.domain.Channel;
import com.brabetia.android.domain.Location;
import com.brabetia.android.domain.Message;

import java.util.List;

import retrofit2.Call;

/**
 * Chat endpoints; each method returns an unstarted Call.
 */
public final class ChatService extends BaseService {

    private final ChatServices service = this.retrofit.create(ChatServices.class);

    public ChatService(Context context) {
        super(context);
    }

    public Call<List<Channel>> channels() {
        return this.service.getChannels();
    }

    public Call<List<Message>> messages(long channel) {
        return this.service.getMessages(channel);
    }

    /**
     * Posts the location to the channel's nearby path; the reply is a list of messages.
     */
    public Call<List<Message>> nearby(long channel, Location location) {
        return this.service.sendLocation(channel, location);
    }

    /**
     * No channel id is passed here, so the target channel must travel inside the Message.
     */
    public Call<List<Message>> send(Message message) {
        return this.service.sendMessage(message);
    }
}

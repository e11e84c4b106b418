package com.brabetia.android.api;

import com.brabetia.android.domain.Channel;
import com.brabetia.android.domain.Location;
import com.brabetia.android.domain.Message;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

interface ChatServices {

    @GET("/v2/chat")
    Call<List<Channel>> getChannels();

    /**
     * The channel id is written into the path as a decimal number.
     */
    @GET("/v2/chat/{channel}")
    Call<List<Message>> getMessages(@Path("channel") long channel);

    @POST("/v2/chat/{channel}/nearby")
    Call<List<Message>> sendLocation(
            @Path("channel") long channel,
            @Body Location location);

    /**
     * Same path as getChannels: GET lists channels, POST sends a message.
     */
    @POST("/v2/chat")
    Call<List<Message>> sendMessage(@Body Message message);
}

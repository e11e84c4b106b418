package com.brabetia.android;

import android.content.Context;

import com.brabetia.android.domain.Login;
import com.brabetia.android.domain.User;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.backend.Backend;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement once for the test run and points brabetia.services at it
 * (BuildConfig reads the setting once), and drives the paused main looper while calls answer.
 */
public final class TestBackend {

    private TestBackend() {
    }

    public static void start() {
        if (System.getProperty("brabetia.services") == null) {
            System.setProperty("brabetia.services", Backend.start(0).url());
        }
    }

    /** Lets the network and the main looper run for a moment. */
    public static void idle() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the looper until the condition holds, for at most about thirty seconds. */
    public static boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            idle();
        }
        return condition.getAsBoolean();
    }

    /**
     * Signs a new account up as the onboarding does, gives it an email login when email is not
     * null, and stores it as the logged-in user, as the app does after signup.
     */
    public static User signUp(String name, String email, String password) {
        final Context context = RuntimeEnvironment.getApplication();
        final Map<String, RequestBody> parts = new HashMap<>();
        parts.put("name", RequestBody.create(MediaType.parse("text/plain"), name));
        final Response<?>[] answer = new Response<?>[1];
        ServiceUtils.signup(context, parts, null, new Answer<User>(answer));
        until(() -> answer[0] != null);
        User user = (User) answer[0].body();
        StorageUtils.setUser(context, user);
        if (email != null) {
            answer[0] = null;
            ServiceUtils.createLogin(context, new Login(email, password), new Answer<Void>(answer));
            until(() -> answer[0] != null);
            user.id = email;
            StorageUtils.setUser(context, user);
        }
        return user;
    }

    /** Keeps the response of a call, failing the test on a network failure. */
    public static final class Answer<T> implements Callback<T> {

        private final Response<?>[] answer;

        public Answer(Response<?>[] answer) {
            this.answer = answer;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            answer[0] = response;
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            throw new AssertionError(t);
        }
    }
}

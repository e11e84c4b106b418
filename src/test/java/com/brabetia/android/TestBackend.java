package com.brabetia.android;

import android.content.Context;

import com.brabetia.android.domain.Login;
import com.brabetia.android.domain.User;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;
import com.brabetia.backend.Backend;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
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
 * (BuildConfig reads the setting once), drops the Branch instance of an earlier test class, and drives the paused main looper while calls answer.
 */
public final class TestBackend {

    private TestBackend() {
    }

    public static void start() {
        // Branch keeps one instance per process, bound to the first test's application.
        try {
            java.lang.reflect.Field instance = io.branch.referral.Branch.class.getDeclaredField("branchReferral_");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
        User user = TestBackend.<User>call(c -> ServiceUtils.signup(context, parts, null, c)).body();
        StorageUtils.setUser(context, user);
        if (email != null) {
            TestBackend.<Void>call(c -> ServiceUtils.createLogin(context, new Login(email, password), c));
            user.id = email;
            StorageUtils.setUser(context, user);
        }
        return user;
    }

    /** Makes a call through the app's ServiceUtils and waits for its response. */
    public static <T> Response<T> call(Consumer<Callback<T>> call) {
        final List<Response<T>> answer = new ArrayList<>();
        call.accept(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                answer.add(response);
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                throw new AssertionError(t);
            }
        });
        until(() -> !answer.isEmpty());
        return answer.get(0);
    }

    /** Taps a ButterKnife-bound view; Robolectric drops a tap's pending debounce release with an earlier test's looper, so it is released first. */
    public static void tap(android.view.View view) {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        idle();
    }
}

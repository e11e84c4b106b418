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

    /** The backend replacement that this test run started, for checks of its state. */
    public static Backend backend;

    private TestBackend() {
    }

    public static void start() {
        // Branch keeps its instance, request queue, preferences and device info per process,
        // bound to the first test's application, with the requests that earlier tests queued.
        String[][] singletons = {{"Branch", "branchReferral_"}, {"ServerRequestQueue", "SharedInstance"},
                {"PrefHelper", "prefHelper_"}, {"DeviceInfo", "thisInstance_"}};
        try {
            for (String[] singleton : singletons) {
                java.lang.reflect.Field instance = Class.forName("io.branch.referral." + singleton[0])
                        .getDeclaredField(singleton[1]);
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        enableClicks();
        if (System.getProperty("brabetia.services") == null) {
            backend = Backend.start(0);
            System.setProperty("brabetia.services", backend.url());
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

    /** Lets the network and the main looper run for about a second, for answers that are to change nothing. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            idle();
        }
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

    /** The options menu as the action bar holds it (AppCompat keeps it in the decor's toolbar). */
    public static android.view.Menu menu(android.app.Activity activity) {
        android.support.v7.widget.Toolbar bar = find(activity.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class);
        return bar == null ? null : bar.getMenu();
    }

    /** The first view of this type in the tree below view, itself included. */
    public static <T extends android.view.View> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of a view and the views below it, each followed by "|". */
    public static String text(android.view.View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(text(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** A field of an SDK's object (or of its class, with a null owner) that the SDK keeps to itself. */
    public static Object field(Object owner, Class<?> type, String name) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Facebook's answer (null when the request failed) to the app's first unanswered Graph request for these fields, which an SDK executor set to collect into held kept from the network. */
    public static void answerGraph(List<Runnable> held, String fields, org.json.JSONObject answer) throws Exception {
        for (Runnable task : held) {
            Object owner = task.getClass().getEnclosingClass() == android.os.AsyncTask.class ? field(task, task.getClass(), "this$0") : null;
            com.facebook.GraphRequest request = owner instanceof com.facebook.GraphRequestAsyncTask
                    ? ((com.facebook.GraphRequestBatch) field(owner, com.facebook.GraphRequestAsyncTask.class, "requests")).get(0) : null;
            if (request != null && fields.equals(request.getParameters().getString("fields"))) {
                java.lang.reflect.Constructor<com.facebook.GraphResponse> response = com.facebook.GraphResponse.class.getDeclaredConstructor(
                        com.facebook.GraphRequest.class, java.net.HttpURLConnection.class, String.class, org.json.JSONObject.class);
                response.setAccessible(true);
                request.getCallback().onCompleted(response.newInstance(request, null, String.valueOf(answer), answer));
                held.remove(task);
                return;
            }
        }
        throw new AssertionError("no Graph request for " + fields);
    }

    /** True when a shown TextView in the activity's window (a snackbar, a row) holds this text. */
    public static boolean shows(android.app.Activity activity, String text) {
        List<android.view.View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            android.view.View view = views.get(i);
            if (view instanceof android.widget.TextView && view.isShown()
                    && text.equals(((android.widget.TextView) view).getText().toString())) {
                return true;
            }
            if (view instanceof android.view.ViewGroup) {
                for (int c = 0; c < ((android.view.ViewGroup) view).getChildCount(); c++) {
                    views.add(((android.view.ViewGroup) view).getChildAt(c));
                }
            }
        }
        return false;
    }

    /** Re-arms ButterKnife's click debounce, left off when an earlier test ended before the looper ran its re-arming message. */
    public static void enableClicks() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A user's tap on a view; the next tap comes after the screen has settled (ButterKnife ignores taps until then). */
    public static void tap(android.view.View view) {
        enableClicks();
        if (!view.performClick()) {
            throw new AssertionError("nothing handles a tap on " + view);
        }
        idle();
    }

    /** Waits for the next activity that the app starts, checks that it is a {@code type} and starts it as Android would. */
    public static <T extends android.app.Activity> T startNext(android.app.Activity from, Class<T> type) {
        final android.content.Intent[] next = new android.content.Intent[1];
        until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (next[0] == null || next[0].getComponent() == null || !type.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + ", started: " + next[0]);
        }
        T activity = org.robolectric.Robolectric.buildActivity(type, next[0]).setup().get();
        idle();
        return activity;
    }
}

/*
 * Checks, under Robolectric and against a local test backend started once for the class, what the
 * Firebase instance-id service does with the device's push token. With a signed-up user, the token
 * is registered and stored locally as sent. When the user is logged out, the token is kept locally
 * as unsent until an email login sends it for that user. Each test starts the service, then passes
 * TestBackend.until the condition to wait on before it asserts, because the backend request
 * finishes later.
 */
package com.brabetia.android.service;

import android.app.Application;
import android.widget.EditText;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.activity.onboard.OnboardLoginActivity;
import com.brabetia.android.domain.GcmToken;
import com.brabetia.android.domain.User;
import com.brabetia.android.util.StorageUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BrabetiaFCMInstanceIdServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    @Test
    public void aRefreshedTokenIsRegisteredAndStoredAsSent() {
        TestBackend.signUp("Grace Hopper", null, null);
        // Building, creating and starting the service is what runs its token handling here;
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(BrabetiaFCMInstanceIdService.class).create().startCommand(0, 1);
        TestBackend.until(() -> StorageUtils.getGcmToken(context).isSent);
        GcmToken stored = StorageUtils.getGcmToken(context);
        assertTrue(stored.isSent);
        // The stored token must be the one Firebase reports, not just any token marked sent.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), stored.token);
    }

    @Test
    public void aTokenIssuedBeforeLoginReachesTheUserAtLogin() {
        User user = TestBackend.signUp("Ada Lovelace", "ada@example.com", "analytical1");
        // Logging out before the service runs means no session exists, so the token is expected to
        // stay unsent and out of the backend's device map.
        StorageUtils.logout(context);
        Robolectric.buildService(BrabetiaFCMInstanceIdService.class).create().startCommand(0, 1);
        // This waits for the token to be stored rather than for isSent, because isSent is expected
        // to stay false here.
        TestBackend.until(() -> StorageUtils.getGcmToken(context).token != null);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertFalse(StorageUtils.getGcmToken(context).isSent);
        assertFalse(TestBackend.backend.devices.containsKey(token));

        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        OnboardLoginActivity login = Robolectric.buildActivity(OnboardLoginActivity.class).setup().get();
        login.<EditText>findViewById(R.id.onboard_login_email).setText("ada@example.com");
        login.<EditText>findViewById(R.id.onboard_login_password).setText("analytical1");
        login.findViewById(R.id.onboard_login_btn).performClick();
        // Logging in is expected to send the pending token, so the same token becomes sent and the
        // backend maps it to the signed-up user's id.
        TestBackend.until(() -> StorageUtils.getGcmToken(context).isSent);
        assertEquals(token, StorageUtils.getGcmToken(context).token);
        assertEquals(user.userId, TestBackend.backend.devices.get(token));
    }
}

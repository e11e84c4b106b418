package com.brabetia.android.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.domain.AcceptReferral;
import com.brabetia.android.util.ServiceUtils;

import io.branch.referral.Branch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static com.brabetia.android.TestBackend.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inviting friends from the invite tab of the find-friends screen. Each invite first asks Branch's
 * server for a link; this machine cannot reach it, so the test gives the app's pending link request
 * the answer Branch gives when its server makes the link.
 */
@RunWith(RobolectricTestRunner.class)
public class FindFriendsActivityTest {

    private static final String LINK = "https://brabetia.app.link/invite";
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> answered = new ArrayList<>();
    private final List<String> codes = new ArrayList<>();

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    @Before
    public void grantInternet() {
        // Granted at install on a device; Branch checks it before asking its server.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Installs an app whose compose screen takes the action on the scheme, as a mail or messaging app does. */
    private static void installComposer(String packageName, String action, String scheme) {
        ComponentName compose = new ComponentName(packageName, packageName + ".Compose");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(compose);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(compose, filter);
    }

    private static FindFriendsActivity openInviteTab() {
        TestBackend.signUp("Ulla Inviter", null, null);
        FindFriendsActivity find = Robolectric.buildActivity(FindFriendsActivity.class).setup().get();
        find.findViewById(R.id.navigation_friends_invite).performClick();
        TestBackend.idle();
        return find;
    }

    /**
     * Taps an invite button and answers the app's pending link request as Branch's server does when
     * it makes the link (this machine cannot reach it); returns the intent the app then starts.
     */
    private Intent invite(FindFriendsActivity find, int button) throws Exception {
        TestBackend.enableClicks();
        assertTrue(find.findViewById(button).performClick());
        Class<?> create = Class.forName("io.branch.referral.ServerRequestCreateUrl");
        Object queue = field(null, Class.forName("io.branch.referral.ServerRequestQueue"), "SharedInstance");
        Object request = null;
        for (Object pending : (List<?>) field(queue, queue.getClass(), "queue")) {
            if (create.isInstance(pending) && !answered.contains(pending)) {
                request = pending;
            }
        }
        assertNotNull("no pending link request", request);
        answered.add(request);
        Object link = field(request, create, "linkPost_");
        codes.add(((JSONObject) field(link, link.getClass(), "params")).getString("referralCode"));
        ((Branch.BranchLinkCreateListener) field(request, create, "callback_")).onLinkCreate(LINK, null);
        TestBackend.idle();
        return shadowOf(find).getNextStartedActivity();
    }
    @Test
    public void everyInviteSendsItsIntentAndRecordsTheReferral() throws Exception {
        install("com.twitter.android");
        install("com.whatsapp");
        installComposer("com.example.mail", Intent.ACTION_SENDTO, "mailto");
        installComposer("com.example.sms", Intent.ACTION_VIEW, "sms");
        FindFriendsActivity find = openInviteTab();

        Intent email = invite(find, R.id.friends_invite_email_btn);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(LINK));
        Intent sms = invite(find, R.id.friends_invite_sms_btn);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").endsWith(" " + LINK));
        // No Messenger here: Facebook's MessageDialog cannot show, and the app says so.
        assertNull(invite(find, R.id.friends_invite_facebook_btn));
        assertTrue(TestBackend.shows(find, "Unfortunately, we are unable to access Facebook Messaging."));
        Intent twitter = invite(find, R.id.friends_invite_twitter_btn);
        assertTrue(twitter.getDataString().startsWith("twitter://post?message="));
        assertTrue(twitter.getDataString().endsWith(" " + LINK));
        Intent whatsApp = invite(find, R.id.friends_invite_whatsapp_btn);
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + LINK));

        // Each invite's code is a referral on the backend: an invited friend can accept it.
        TestBackend.signUp("Invited Friend", null, null);
        for (final String code : codes) {
            boolean accepted = false;
            for (int i = 0; i < 20 && !accepted; i++) {
                accepted = TestBackend.<Void>call(c -> ServiceUtils.acceptReferral(context, new AcceptReferral(0, code), c)).isSuccessful();
            }
            assertTrue(code, accepted);
        }
        assertEquals(5, new HashSet<>(codes).size());
    }

    /** A tablet without a messaging app: the text invite starts nothing (Android would refuse it). */
    @Test
    public void aTextInviteWithoutAMessagingAppStartsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        FindFriendsActivity find = openInviteTab();
        assertNull(invite(find, R.id.friends_invite_sms_btn));
    }

    @Test
    public void twitterAndWhatsAppShowOnlyWhenInstalled() {
        FindFriendsActivity find = openInviteTab();
        assertEquals(View.GONE, find.findViewById(R.id.friends_invite_twitter_btn).getVisibility());
        assertEquals(View.GONE, find.findViewById(R.id.friends_invite_whatsapp_btn).getVisibility());
        assertEquals(View.VISIBLE, find.findViewById(R.id.friends_invite_email_btn).getVisibility());
    }
}

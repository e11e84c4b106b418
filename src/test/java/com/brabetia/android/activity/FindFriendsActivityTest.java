package com.brabetia.android.activity;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inviting friends from the invite tab of the find-friends screen. Each invite first asks Branch's
 * server for a link; this machine cannot reach it, so the app takes its link-error branch.
 */
@RunWith(RobolectricTestRunner.class)
public class FindFriendsActivityTest {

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

    private static FindFriendsActivity openInviteTab() {
        TestBackend.signUp("Ulla Inviter", null, null);
        FindFriendsActivity find = Robolectric.buildActivity(FindFriendsActivity.class).setup().get();
        find.findViewById(R.id.navigation_friends_invite).performClick();
        TestBackend.idle();
        return find;
    }

    @Test
    public void everyInviteWaitsForItsBranchLink() {
        install("com.twitter.android");
        install("com.whatsapp");
        FindFriendsActivity find = openInviteTab();

        int[] channels = {R.id.friends_invite_email_btn, R.id.friends_invite_sms_btn, R.id.friends_invite_facebook_btn,
                R.id.friends_invite_twitter_btn, R.id.friends_invite_whatsapp_btn};
        for (int channel : channels) {
            assertEquals(View.VISIBLE, find.findViewById(channel).getVisibility());
            TestBackend.tap(find.findViewById(channel));
        }

        // Without a link nothing is sent: no channel's screen opens, and no referral is made.
        TestBackend.until(() -> ShadowLog.getLogsForTag("FindFriendsActivity").size() == channels.length);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FindFriendsActivity");
        assertEquals(channels.length, logs.size());
        for (ShadowLog.LogItem log : logs) {
            assertTrue(log.msg, log.msg.startsWith("Trouble creating a URL."));
        }
        assertNull(shadowOf(find).getNextStartedActivity());
    }

    @Test
    public void twitterAndWhatsAppShowOnlyWhenInstalled() {
        FindFriendsActivity find = openInviteTab();
        assertEquals(View.GONE, find.findViewById(R.id.friends_invite_twitter_btn).getVisibility());
        assertEquals(View.GONE, find.findViewById(R.id.friends_invite_whatsapp_btn).getVisibility());
        assertEquals(View.VISIBLE, find.findViewById(R.id.friends_invite_email_btn).getVisibility());
    }
}

package com.brabetia.android.activity;

import android.content.Context;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.activity.onboard.OnboardProfileActivity;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.Referral;
import com.brabetia.android.domain.Signup;
import com.brabetia.android.domain.User;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;

import io.branch.referral.PrefHelper;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Crediting the referrer when a new account signs up (BaseActivity.trackSignup). The referring
 * parameters are Branch's server answer for the clicked link; this machine has no such server, so
 * the test stores them where the Branch SDK keeps that answer (its session parameters).
 */
@RunWith(RobolectricTestRunner.class)
public class ReferralSignupTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    /** Runs the last onboarding step for a new name, as the wizard leaves it, with Branch's answer. */
    private User signUpAfterLink(String name, JSONObject referringParams) {
        StorageUtils.logout(context);
        Signup signup = new Signup();
        signup.name = name;
        StorageUtils.setOnboardSignup(context, signup);
        OnboardProfileActivity profile = Robolectric.buildActivity(OnboardProfileActivity.class).setup().get();
        PrefHelper.getInstance(context).setSessionParams(referringParams.toString());
        profile.findViewById(R.id.onboard_profile_next_btn).performClick();
        TestBackend.until(() -> StorageUtils.isUserLoggedIn(context));
        return StorageUtils.getUser(context);
    }

    /** The stored user's friends, once the backend has had a moment for the referral. */
    private List<Friend> friends() {
        List<Friend> friends = null;
        for (int i = 0; i < 10 && (friends == null || friends.isEmpty()); i++) {
            TestBackend.idle();
            friends = TestBackend.<List<Friend>>call(c -> ServiceUtils.getFriends(context, c)).body();
        }
        return friends;
    }

    @Test
    public void aSignupFromASharedLinkCreditsTheReferrer() throws Exception {
        final User referrer = TestBackend.signUp("Referring Rita", null, null);
        final Referral referral = new Referral();
        referral.code = UUID.randomUUID().toString();
        referral.type = Referral.TYPE_SHARE;
        referral.source = "email";
        TestBackend.<Void>call(c -> ServiceUtils.createReferral(context, referral, c));

        User joined = signUpAfterLink("Joining Jo", new JSONObject().put("+clicked_branch_link", true)
                .put("~feature", "Share").put("referrerId", referrer.userId).put("referralCode", referral.code));
        assertEquals(referrer.userId, friends().get(0).id);

        StorageUtils.setUser(context, referrer);
        assertEquals(joined.userId, friends().get(0).id);
    }

    @Test
    public void onlyAClickedLinkWithReferrerAndCodeCredits() throws Exception {
        final User referrer = TestBackend.signUp("Old Link Olga", null, null);
        signUpAfterLink("Unclicked Una", new JSONObject().put("referrerId", referrer.userId).put("referralCode", "code-1"));
        assertTrue(friends().isEmpty());
        signUpAfterLink("No Code Nora", new JSONObject().put("+clicked_branch_link", true).put("referrerId", referrer.userId));
        assertTrue(friends().isEmpty());
        signUpAfterLink("Empty Id Ema", new JSONObject().put("+clicked_branch_link", true)
                .put("referrerId", "").put("referralCode", "code-3"));
        assertTrue(friends().isEmpty());
        // Older links carry the referrer id as a string.
        signUpAfterLink("String Id Sam", new JSONObject().put("+clicked_branch_link", true)
                .put("referrerId", String.valueOf(referrer.userId)).put("referralCode", "code-2"));
        assertEquals(referrer.userId, friends().get(0).id);
    }
}

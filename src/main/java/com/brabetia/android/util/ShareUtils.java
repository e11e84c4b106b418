/*
 * Builds shareable links with the Branch library and records what happens after sharing. shareItem
 * and shareProduct look up the stored user, create a fresh referral code, put it and the user id
 * into the link's control parameters, and open a share sheet; when a share succeeds, the listener
 * logs an analytics event and sends a referral with that same code through
 * ServiceUtils.createReferral. shareUserUrl builds an invite link for a given user and hands the
 * generated short URL to the caller's listener.
 */
package com.brabetia.android.util;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.brabetia.android.R;
import com.brabetia.android.activity.BaseActivity;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.Product;
import com.brabetia.android.domain.Referral;
import com.brabetia.android.domain.User;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ShareUtils
{

    /**
     * Holds only static helpers, so no instances are made.
     */
    private ShareUtils()
    {
    }

    /**
     * Show share dialog to share an item
     *
     * @param activity activity
     * @param item     item
     */
    public static void shareItem(final Activity activity, Item item)
    {
        // Item sharing needs a logged-in user, because both the referrer id and the analytics
        // cycle time come from this stored user.
        final User user = StorageUtils.getUser(activity.getApplicationContext());

        // With no stored user the method returns silently and no share sheet appears.
        if (user != null)
        {
            // The code is created before the sheet opens and is captured by the listener. The same
            // value therefore goes into the link parameters and into the referral saved after a
            // successful share, which lets the two be matched.
            final String referralCode = UUID.randomUUID().toString();
            String referrerId = String.valueOf(user.userId);

            BranchUniversalObject universalObject = new BranchUniversalObject();
            universalObject.registerView();

            // The link's own channel is fixed here; the channel the person actually picks arrives
            // later as sharedChannel in onLinkShareResponse.
            LinkProperties linkProperties = new LinkProperties()
                    .setChannel("System")
                    .setFeature("Share");

            // The deep link path and both web URLs are built from the item id, so an id of 7 gives
            // the path "item/7" and the web URLs end in "/item/7".
            linkProperties
                    .addControlParameter("referrerId", referrerId)
                    .addControlParameter("referralCode", referralCode)
                    .addControlParameter("type", "item")
                    .addControlParameter("id", String.valueOf(item.id))
                    .addControlParameter("$desktop_url", "https://www.wishlist-app.example/item/" + item.id)
                    .addControlParameter("$deeplink_path", "item/" + item.id)
                    .addControlParameter("$og_url", "https://www.wishlist-app.example/item/" + item.id)
                    .addControlParameter("$ios_deepview", "brabetia_deepview_list")
                    .addControlParameter("$android_deepview", "brabetia_deepview_list")
                    .addControlParameter("$desktop_deepview", "false");

            // The share message falls back to the stored social message of type "item" when the
            // item name is empty.
            ShareSheetStyle shareSheetStyle = new ShareSheetStyle(activity, activity.getString(R.string.great_gift_idea), !item.name.isEmpty() ? item.name : StorageUtils.getSocialMessageByType(activity.getApplicationContext(), "item"))
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.MESSAGE)
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK)
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL)
                    .setMoreOptionStyle(ContextCompat.getDrawable(activity, android.R.drawable.ic_menu_search), activity.getString(R.string.show_more));

            // Only onLinkShareResponse does any work; the dialog and channel callbacks are left
            // empty.
            Branch.BranchLinkShareListener branchLinkShareListener = new Branch.BranchLinkShareListener()
            {
                @Override
                public void onShareLinkDialogLaunched()
                {
                }

                @Override
                public void onShareLinkDialogDismissed()
                {
                }

                @Override
                public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error)
                {
                    // Tracking and referral saving happen only after a share that reports no
                    // error, so cancelled or failed shares leave no referral behind.
                    if (error == null)
                    {
                        Map<String, Object> properties = new HashMap<>();
                        properties.put("type", "item");
                        // The channel is lowercased so that "Facebook" is recorded as "facebook";
                        // a null or empty channel is recorded as "system".
                        properties.put("channel", !TextUtils.isEmpty(sharedChannel) ? sharedChannel.toLowerCase() : "system");

                        // cycleTime is the value FormatUtils.daysSinceDate returns for the account
                        // creation date, and it is left out when that date is unknown.
                        if (user.createdDate != null)
                        {
                            properties.put("cycleTime", FormatUtils.daysSinceDate(user.createdDate));
                        }

                        ((BaseActivity) activity).trackEventMixpanel("share", properties);
                        ((BaseActivity) activity).trackIncrement("shares");

                        // save referral
                        Referral referral = new Referral();
                        // The referral source uses the same lowercase or "system" rule as the
                        // analytics channel, so the two always agree.
                        referral.code = referralCode;
                        referral.source = !TextUtils.isEmpty(sharedChannel) ? sharedChannel.toLowerCase() : "system";
                        referral.type = "SHARE";

                        // The response is ignored either way, so a referral that fails to save
                        // does not affect the share the user has already completed.
                        ServiceUtils.createReferral(activity, referral, new Callback<Void>()
                        {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response)
                            {
                                // no op
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t)
                            {
                                // no op
                            }
                        });
                    }
                }

                @Override
                public void onChannelSelected(String sharedChannel)
                {

                }
            };

            // The activity must be a BaseActivity, because the listener casts it to call the
            // tracking methods once the share succeeds.
            universalObject.showShareSheet(activity, linkProperties, shareSheetStyle, branchLinkShareListener);
        }
    }

    /**
     * Show share dialog to share a product
     *
     * @param activity activity
     * @param product  product
     */
    public static void shareProduct(final Activity activity, Product product)
    {
        // The same flow as shareItem, keyed on the product id; the link type and fallback message
        // both stay "item".
        final User user = StorageUtils.getUser(activity.getApplicationContext());

        if (user != null)
        {
            final String referralCode = UUID.randomUUID().toString();
            String referrerId = String.valueOf(user.userId);

            BranchUniversalObject universalObject = new BranchUniversalObject();
            universalObject.registerView();

            LinkProperties linkProperties = new LinkProperties()
                    .setChannel("System")
                    .setFeature("Share");

            // The product id fills the same item link parameters, so product 12 is shared through
            // the path "item/12".
            linkProperties
                    .addControlParameter("referrerId", referrerId)
                    .addControlParameter("referralCode", referralCode)
                    .addControlParameter("type", "item")
                    .addControlParameter("id", String.valueOf(product.id))
                    .addControlParameter("$desktop_url", "https://www.wishlist-app.example/item/" + product.id)
                    .addControlParameter("$deeplink_path", "item/" + product.id)
                    .addControlParameter("$og_url", "https://www.wishlist-app.example/item/" + product.id)
                    .addControlParameter("$ios_deepview", "brabetia_deepview_list")
                    .addControlParameter("$android_deepview", "brabetia_deepview_list")
                    .addControlParameter("$desktop_deepview", "false");

            // An empty product name falls back to the stored "item" social message.
            ShareSheetStyle shareSheetStyle = new ShareSheetStyle(activity, activity.getString(R.string.great_gift_idea), !product.name.isEmpty() ? product.name : StorageUtils.getSocialMessageByType(activity.getApplicationContext(), "item"))
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.MESSAGE)
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK)
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL)
                    .setMoreOptionStyle(ContextCompat.getDrawable(activity, android.R.drawable.ic_menu_search), activity.getString(R.string.show_more));

            Branch.BranchLinkShareListener branchLinkShareListener = new Branch.BranchLinkShareListener()
            {
                @Override
                public void onShareLinkDialogLaunched()
                {
                }

                @Override
                public void onShareLinkDialogDismissed()
                {
                }

                @Override
                public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error)
                {
                    if (error == null)
                    {
                        Map<String, Object> properties = new HashMap<>();
                        properties.put("type", "item");
                        // The channel is recorded in lowercase, or as "system" when none was
                        // reported.
                        properties.put("channel", !TextUtils.isEmpty(sharedChannel) ? sharedChannel.toLowerCase() : "system");

                        if (user.createdDate != null)
                        {
                            properties.put("cycleTime", FormatUtils.daysSinceDate(user.createdDate));
                        }

                        ((BaseActivity) activity).trackEventMixpanel("share", properties);
                        ((BaseActivity) activity).trackIncrement("shares");

                        // save referral
                        Referral referral = new Referral();
                        referral.code = referralCode;
                        referral.source = !TextUtils.isEmpty(sharedChannel) ? sharedChannel.toLowerCase() : "system";
                        referral.type = "SHARE";

                        // The referral is sent only after a share with no error, carrying the code
                        // captured before the sheet opened.
                        ServiceUtils.createReferral(activity, referral, new Callback<Void>()
                        {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response)
                            {
                                // no op
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t)
                            {
                                // no op
                            }
                        });
                    }
                }

                @Override
                public void onChannelSelected(String sharedChannel)
                {

                }
            };

            // The activity must be a BaseActivity, because the success branch casts it for
            // tracking.
            universalObject.showShareSheet(activity, linkProperties, shareSheetStyle, branchLinkShareListener);
        }
    }

    /**
     * Share user page
     *
     * @param activity     activity
     * @param user         user to share
     * @param uuid         referral code
     * @param channel      channel
     * @param feature      feature
     * @param listener listener
     */
    public static void shareUserUrl(Activity activity, User user, String uuid, String channel, String feature, Branch.BranchLinkCreateListener listener)
    {
        // User must be non-null, since its id is read here without a check; this id becomes both
        // the referrer id and part of the deep link path.
        String referrerId = String.valueOf(user.userId);

        String deeplinkPath = "user/" + referrerId;

        String url, og_url;

        // A user who has a code gets a web URL built from that code, while the deep link path
        // always uses the id. For example, userId 42 with code "abc" gives a URL ending in "/abc"
        // but the path "user/42"; with a null code the URL ends in "/user/42".
        if (user.code != null)
        {
            url = "https://www.wishlist-app.example/" + user.code;
        }
        else
        {
            url = "https://www.wishlist-app.example/user/" + referrerId;
        }

        // The Open Graph URL is always identical to the desktop URL.
        og_url = url;

        LinkProperties linkProperties = new LinkProperties()
                .setChannel(channel)
                .setFeature(feature);

        linkProperties
                .addControlParameter("referrerId", referrerId)
                .addControlParameter("referralCode", uuid)
                .addControlParameter("type", "invite")
                .addControlParameter("$desktop_url", url)
                .addControlParameter("$deeplink_path", deeplinkPath)
                .addControlParameter("$og_url", og_url)
                .addControlParameter("$ios_deepview", "brabetia_deepview_list")
                .addControlParameter("$android_deepview", "brabetia_deepview_list")
                .addControlParameter("$desktop_deepview", "false");

        BranchUniversalObject universalObject = new BranchUniversalObject();
        // The deep link path doubles as the canonical identifier, so links for the same user share
        // one identifier.
        universalObject.setCanonicalIdentifier(deeplinkPath);

        // URL generation is asynchronous: the caller's listener receives the short URL or an
        // error, and this method returns before either arrives.
        universalObject.generateShortUrl(activity, linkProperties, listener);
    }
}

package com.brabetia.android.analytic;

/**
 * Analytics event names. The string values are what gets recorded, so changing a value starts a
 * new event rather than renaming the old one.
 */
public class Events {

    public static final String APP_OPEN = "app open";
    public static final String CREATE_BRABETIA = "create brabetia";
    public static final String DISLIKE = "dislike";
    public static final String DISLIKES = "dislikes";
    public static final String INVITE = "invite";
    public static final String INVITES = "invites";
    public static final String ITEM_CLICK = "item click";
    /**
     * Learn events record with a "learn2" prefix and wantlist ones as "wishlist", so search by the
     * value, not the constant name.
     */
    public static final String LEARN_COMPLETE = "learn2 complete";
    public static final String LEARN_INTRO = "learn2 intro";
    public static final String LEARN_INVITE = "learn2 invite";
    public static final String LEARN_WANTLIST = "learn2 wishlist";
    public static final String LEARN_WANTLIST_EXPLORE = "learn2 explore";
    public static final String LEARN_WANTLIST_SHARE = "learn2 wishlist share";
    public static final String LIKE = "like";
    public static final String LIKES = "likes";
    public static final String MARK_AS_PURCHASED = "mark as purchased";
    public static final String PINTEREST_SYNC = "pinterest sync";
    public static final String PINTEREST_SYNC_SHOW = "pinterest sync show";
    public static final String REFERRAL_TYPE = "referral type";
    public static final String SHARE = "share";
    public static final String SHARES = "shares";
    public static final String SIGNUP = "signup";
    public static final String VIRAL_SIGNUP = "viral signup";

}

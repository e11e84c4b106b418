/*
 * Plain holder for a referral code, its type and its source.
 */
package com.brabetia.android.domain;

public class Referral {

	public static final String TYPE_SHARE = "SHARE";
	public static final String TYPE_INVITE = "INVITE";

	public String code;
	public String type;
	public String source;

}

package com.brabetia.android.domain;

/**
 * The push token and whether the server has it; kept in SharedPreferences, not sent as JSON.
 */
public class GcmToken {

	public String token;
	public boolean isSent;

	public GcmToken() {}

	public GcmToken(String token, boolean isSent) {
		this.token = token;
		this.isSent = isSent;
	}
}

/*
 * Carries sign-in credentials, either an email with a password or a Facebook access token, and
 * each constructor leaves the other fields null.
 */
package com.brabetia.android.domain;

public class Login {
	
	public String facebookAccessToken;
	public String email;
	public String password;
	
	public Login(String email, String password) {
		this.email = email;
		this.password = password;
	}
	
	public Login(String facebookAccessToken) {
		this.facebookAccessToken = facebookAccessToken;
	}
}

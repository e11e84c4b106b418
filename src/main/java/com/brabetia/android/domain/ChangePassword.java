package com.brabetia.android.domain;

/**
 * Holds the new password.
 */
public class ChangePassword {

	public String password;

}

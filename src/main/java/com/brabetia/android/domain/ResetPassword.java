/*
 * Holds only the email address for a password reset request.
 */
package com.brabetia.android.domain;

public class ResetPassword {

	public String email;

}

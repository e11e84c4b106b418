/*
 * Wraps a single user id number and has no behavior.
 */
package com.brabetia.android.domain;

public class UserId {

	public Long userId;

	public UserId() {
	}
}

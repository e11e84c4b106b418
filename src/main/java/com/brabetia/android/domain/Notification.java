/*
 * Holds one registration id, which is set when the object is built and cannot be changed.
 */
package com.brabetia.android.domain;

public class Notification {
	
	public final String registrationId;
	
	public Notification(String registrationId) {
		this.registrationId = registrationId;
	}
}

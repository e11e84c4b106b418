/*
 * Wraps a Pinterest token string that is set when the object is built.
 */
package com.brabetia.android.domain;

public class Pinterest {
	
	public String token;
	
	public Pinterest(String token) {
		this.token = token;
	}
}

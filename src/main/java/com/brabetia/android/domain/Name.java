/*
 * Wraps a single name string in a holder whose field cannot be reassigned.
 */
package com.brabetia.android.domain;

public class Name {
	
	public final String name;
	
	public Name(String name) {
		this.name = name;
	}
}

package com.brabetia.android.domain;

/**
 * One device contact; a null profileImg is left out of the JSON.
 */
public class Contact {

	public String email;
	public String profileImg;

}

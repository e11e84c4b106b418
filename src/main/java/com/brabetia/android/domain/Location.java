package com.brabetia.android.domain;

/**
 * A position sent to the chat, as the strings String.valueOf gives for the coordinates.
 */
public class Location {

	public String latitude;
	public String longitude;

	public Location(String latitude, String longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}

package com.brabetia.android.domain;

/**
 * A deep link waiting to be opened; kept in SharedPreferences.
 */
public class Deeplink {

	public Integer id;
	public String type;
	public String code;

	public Deeplink() {}

	public Deeplink(int id, String type) {
		this.id = id;
		this.type = type;
	}
}

/*
 * Plain holder of a user's profile, flags, token and invitation data, with no behavior; unset
 * boolean flags read as false, and unset boxed or string fields read as null.
 */
package com.brabetia.android.domain;

public class User {

	public String id;
	public Long userId;
	public String code;
	public String name;
	public String profileImg;
	public String birthDate;
	public String birthYear;
	public String anniversaryDate;
	public String anniversaryYear;
	public String token;
	public boolean brand;
	public boolean producer;
	public boolean affiliateProfile;
	public boolean showroomProfile;
	public boolean pinConnected;
	public String gender;
	public String locale;
	public Integer createdDate;
	public String invitationCode;
	public boolean newAccount;

	public User() {
	}
}

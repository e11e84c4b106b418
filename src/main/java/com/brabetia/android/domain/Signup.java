/*
 * Parcelable holder for sign-up form data: name, email, password, birth date and year, gender,
 * image and Facebook profile id. writeToParcel writes the eight strings in a fixed order, and the
 * Parcel constructor reads them back in that same order, so adding a field means changing both.
 */
package com.brabetia.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class Signup implements Parcelable {

	/**
	 * Lowercase gender strings declared alongside the gender field.
	 */
	public static final String GENDER_MALE = "male";
	public static final String GENDER_FEMALE = "female";

	public String name;
	public String email;
	public String password;
	public String birthDate;
	public String birthYear;
	public String gender;
	public String image;
	public String fbProfileId;

	public Signup() {}

	/**
	 * Reached through CREATOR; reordering these reads without also reordering the writes would
	 * shift every value into the wrong field.
	 */
	protected Signup(Parcel in) {
		name = in.readString();
		email = in.readString();
		password = in.readString();
		birthDate = in.readString();
		birthYear = in.readString();
		gender = in.readString();
		image = in.readString();
		fbProfileId = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(email);
		dest.writeString(password);
		dest.writeString(birthDate);
		dest.writeString(birthYear);
		dest.writeString(gender);
		dest.writeString(image);
		dest.writeString(fbProfileId);
	}

	public static final Parcelable.Creator<Signup> CREATOR = new Parcelable.Creator<Signup>() {
		@Override
		public Signup createFromParcel(Parcel in) {
			return new Signup(in);
		}

		@Override
		public Signup[] newArray(int size) {
			return new Signup[size];
		}
	};
}

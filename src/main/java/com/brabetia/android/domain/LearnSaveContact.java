/*
 * A contact picked for saving, with a name, an email, a Facebook id and a phone number, all stored
 * as strings. The selection flag is transient, so Gson skips it and the parcel code leaves it out,
 * and it is false after parsing or unparceling.
 */
package com.brabetia.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class LearnSaveContact implements Parcelable {

    // - Local flags only -
    public transient boolean    isSelected;

    // - Remote props -
    public String               name;
    public String               email;
    public String               facebookId;
    public String               phoneNumber;

    // The parcel constructor required for Parcelable
    protected LearnSaveContact(Parcel in) {
        // The read order must match writeToParcel: name, email, facebookId, phoneNumber. Because
        // all four are strings, swapping two would quietly exchange their values with no error.
        name            = in.readString();
        email           = in.readString();
        facebookId      = in.readString();
        phoneNumber     = in.readString();
    }

    // Default constructor, required for GSON
    public LearnSaveContact() {
        // Empty
    }

    public static final Parcelable.Creator<LearnSaveContact> CREATOR = new Parcelable.Creator<LearnSaveContact>() {

        public LearnSaveContact createFromParcel(Parcel in) {
            return new LearnSaveContact(in);
        }

        public LearnSaveContact[] newArray(int size) {
            return new LearnSaveContact[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(facebookId);
        dest.writeString(phoneNumber);
    }
}

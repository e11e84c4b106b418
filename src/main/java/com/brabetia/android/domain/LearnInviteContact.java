/*
 * A contact with a name, an email and a list of phone numbers, built empty for Gson or rebuilt
 * from a parcel. The parcel constructor reads the three fields in the order writeToParcel writes
 * them.
 */
package com.brabetia.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LearnInviteContact implements Parcelable {

    public String name;
    public String email;
    public ArrayList<String> phoneList;

    // The parcel constructor required for Parcelable
    protected LearnInviteContact(Parcel in) {
        name            = in.readString();
        email           = in.readString();
        // createStringArrayList pairs with writeStringList: the elements keep their order, and a
        // null list written there reads back as null.
        phoneList       = in.createStringArrayList();
    }

    // Default constructor, required for GSON
    public LearnInviteContact() {
        // Empty
    }

    public static final Parcelable.Creator<LearnInviteContact> CREATOR = new Parcelable.Creator<LearnInviteContact>() {

        public LearnInviteContact createFromParcel(Parcel in) {
            return new LearnInviteContact(in);
        }

        public LearnInviteContact[] newArray(int size) {
            return new LearnInviteContact[size];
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
        dest.writeStringList(phoneList);
    }
}

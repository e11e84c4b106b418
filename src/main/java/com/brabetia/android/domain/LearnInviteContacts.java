/*
 * Wraps a list of LearnInviteContact so the whole list can move between Android components as one
 * Parcelable.
 */
package com.brabetia.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LearnInviteContacts implements Parcelable {

    public ArrayList<LearnInviteContact> list;

    // The parcel constructor required for Parcelable
    protected LearnInviteContacts(Parcel in) {
        // Each element is rebuilt through LearnInviteContact.CREATOR. This must pair with
        // writeTypedList below, which writes the elements without class names, so the reading side
        // has to name the creator.
        list = in.createTypedArrayList(LearnInviteContact.CREATOR);

     }

    // Default constructor, required for GSON
    public LearnInviteContacts() {
        // Empty
    }

    public static final Parcelable.Creator<LearnInviteContacts> CREATOR = new Parcelable.Creator<LearnInviteContacts>() {

        public LearnInviteContacts createFromParcel(Parcel in) {
            return new LearnInviteContacts(in);
        }

        public LearnInviteContacts[] newArray(int size) {
            return new LearnInviteContacts[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }
}

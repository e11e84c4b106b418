/*
 * Wraps a list of LearnSaveContact so the whole list can cross Android components as one
 * Parcelable.
 */
package com.brabetia.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LearnSaveContacts implements Parcelable {

    public ArrayList<LearnSaveContact> list;

    // The parcel constructor required for Parcelable
    protected LearnSaveContacts(Parcel in) {
        // Pairs with writeTypedList below; the elements are rebuilt in order through
        // LearnSaveContact.CREATOR.
        list = in.createTypedArrayList(LearnSaveContact.CREATOR);
     }

    // Default constructor, required for GSON
    public LearnSaveContacts() {
        // Empty
    }

    public static final Parcelable.Creator<LearnSaveContacts> CREATOR = new Parcelable.Creator<LearnSaveContacts>() {

        public LearnSaveContacts createFromParcel(Parcel in) {
            return new LearnSaveContacts(in);
        }

        public LearnSaveContacts[] newArray(int size) {
            return new LearnSaveContacts[size];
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

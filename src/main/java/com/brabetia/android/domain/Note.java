/*
 * Holds a single notes string in a plain mutable holder.
 */
package com.brabetia.android.domain;

public class Note {

    // - Remote props -
    public String               notes;
}

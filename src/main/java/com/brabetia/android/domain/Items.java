/*
 * Holds a bare array of item ids with no other fields.
 */
package com.brabetia.android.domain;

public class Items {
    public Long[] itemIds;
}

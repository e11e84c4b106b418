package com.brabetia.android.domain;

/**
 * Adds the item with this scanned barcode to a wantlist.
 */
public class AddItem {

	public String barcode;

}

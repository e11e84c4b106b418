package com.brabetia.android.domain;

/**
 * A search over a merchant's products: age groups, gender, a price weight from 0 to 1 and an
 * optional term.
 */
public class FilterItem {

	public boolean adults;
	public boolean teens;
	public boolean kids;
	public boolean baby;
	public boolean her;
	public boolean him;
	public float priceWeight;
	public String term;

}

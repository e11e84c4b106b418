package com.brabetia.android.domain;

/**
 * A brand offered during onboarding; id is the brand's user id.
 */
public class Brand {

	public Integer id;
	public String name;
	public String imageUrl;

}

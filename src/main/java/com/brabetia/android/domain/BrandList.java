package com.brabetia.android.domain;

import java.util.Set;

/**
 * The ids of the brands picked during onboarding.
 */
public class BrandList {

	public Set<Integer> idList;

}

package com.brabetia.android.domain;

import java.util.List;

/**
 * The user ids of the friends to remove.
 */
public class Friends {

	public List<Long> userIds;

}

package com.brabetia.android.domain;

import java.util.List;

/**
 * Device contacts sent to the server to find which of them are registered.
 */
public class ContactList {

	public List<Contact> list;

}

package com.brabetia.android.domain;

/**
 * Body of the friend creation call, which nothing makes.
 */
public class CreateFriend {

}

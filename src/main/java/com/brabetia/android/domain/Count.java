package com.brabetia.android.domain;

/**
 * The single object answered for the recommendation count; nothing reads its contents.
 */
public class Count {

}

/*
 * Stand-in for the Pinterest SDK's PDKException, not the library: a failed Pinterest call.
 */
package com.pinterest.android.pdk;

public class PDKException extends Exception {
}

/*
 * Stand-in for the Pinterest SDK's PDKResponse, not the library: the (empty) result of a login.
 */
package com.pinterest.android.pdk;

public class PDKResponse {
}

/*
 * Stand-in for the Pinterest SDK's PDKCallback, not the library: how PDKClient.login reports.
 */
package com.pinterest.android.pdk;

public abstract class PDKCallback {

    public abstract void onSuccess(PDKResponse response);

    public abstract void onFailure(PDKException exception);
}

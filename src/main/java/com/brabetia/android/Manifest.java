/*
 * Holds the app's own C2D_MESSAGE permission name as a constant.
 */
package com.brabetia.android;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.brabetia.android.permission.C2D_MESSAGE";
  }
}

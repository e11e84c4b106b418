package com.brabetia.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brabetia.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 41;
  public static final String VERSION_NAME = "3.4.5";
  public static final String SERVICES_DOMAIN = System.getProperty("brabetia.services", "https://api.wishbox.example");
  public static final String VANITY_DOMAIN = "https://wishbox.example";
}

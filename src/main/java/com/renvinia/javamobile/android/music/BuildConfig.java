package com.renvinia.javamobile.android.music;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renvinia.javamobile.android.music";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "10.2.1";
  public static final int VERSION_CODE = 1000022;
  public static final boolean DEBUG_MODE = false;
}

package com.nordanix.plugins.acustomersupport;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nordanix.plugins.acustomersupport";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "unity";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "1.4.5";
}

package com.nordanix.plugins.apacketzoom;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.nordanix.plugins.apacketzoom";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "unity";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "0.1.1+r46a526b";
  public static final boolean DEBUG = false;
}

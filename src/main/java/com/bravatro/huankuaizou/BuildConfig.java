package com.bravatro.huankuaizou;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "production";
  public static final String APPLICATION_ID = "com.bravatro.huankuaizou";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.0.0";
}

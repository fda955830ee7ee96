package com.dallanex.cardcreditep;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dallanex.cardcreditep";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "c360";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.1.0";
  // Fields from build type: release
  public static final String CA_MG = "0002";
  public static final String CA_TX = "0001";
  public static final int SOFTMODE = 2;
}

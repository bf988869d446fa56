package com.oplus.omoji;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.oplus.omoji";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "oppoPallRallAall";
  public static final int VERSION_CODE = 16000008;
  public static final String VERSION_NAME = "16.0.8";
  public static final String FLAVOR_apilevel = "aall";
  public static final String FLAVOR_brand = "oppo";
  public static final String FLAVOR_product = "pall";
  public static final String FLAVOR_region = "rall";
  public static final String MATERIAL_PRE_EXPORT_URL = "";
  public static final String MATERIAL_PRE_URL = "";
  public static final String MATERIAL_TEST_URL = "";
}

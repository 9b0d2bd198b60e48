package com.evdelix.union.dl_common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.evdelix.union.dl_common";
  @Deprecated
  public static final String APPLICATION_ID = "com.evdelix.union.dl_common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xy_assemble_sdkWithUpdateWithoutApplicationWithAgreementSplashOnlineApp";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from product flavor: app
  public static final String FLAVOR_app = "xy_assemble_sdk";
  // Field from product flavor: application
  public static final String FLAVOR_application = "withoutApplication";
  // Fields from product flavor: dex
  public static final String FLAVOR_dex = "app";
  // Field from product flavor: env
  public static final String FLAVOR_env = "online";
  // Field from product flavor: splash
  public static final String FLAVOR_splash = "withAgreementSplash";
  // Field from product flavor: switch
  public static final String FLAVOR_switch = "withUpdate";
}

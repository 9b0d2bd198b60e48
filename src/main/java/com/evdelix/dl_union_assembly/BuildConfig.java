package com.evdelix.dl_union_assembly;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.evdelix.dl_union_assembly";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.evdelix.dl_union_assembly";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xy_assemble_sdkWithUpdateWithoutApplicationWithAgreementSplashOnlineApp";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from product flavor: xy_assemble_sdk
  public static final String FLAVOR_app = "xy_assemble_sdk";
  // Fields from product flavor: withoutApplication
  public static final String FLAVOR_application = "withoutApplication";
  // Fields from product flavor: withAgreementSplash
  public static final String FLAVOR_splash = "withAgreementSplash";
  // Fields from product flavor: app
  public static final String FLAVOR_dex = "app";
  // Fields from product flavor: online
  public static final String FLAVOR_env = "online";
  // Fields from product flavor: withUpdate
  public static final String FLAVOR_switch = "withUpdate";
}

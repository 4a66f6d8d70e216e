package com.evvatec.android.sdk.internal;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.evvatec.android.sdk.internal";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prodId";
  public static final int VERSION_CODE = 20207;
  public static final String VERSION_NAME = "2.2.7";
  public static final String API_URL = "https://security-api.service.example";
  public static final String CDN_URL = "https://security-cdn.service.example";
  public static final String FLAVOR_env = "prod";
  public static final String FLAVOR_region = "id";
}

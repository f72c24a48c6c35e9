package com.ralvitec.assess;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralvitec.assess";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "xiaomi";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.1";
  public static final String STATIC_SERVER_URL = "http://static.assess.example";
  public static final String API_SERVER_URL = "http://server.assess.example";
  public static final boolean FEATURE_FLAG_1 = false;
  public static final boolean FEATURE_FLAG_2 = false;
  public static final boolean FEATURE_FLAG_3 = false;
  public static final boolean FEATURE_FLAG_4 = false;
  public static final boolean FEATURE_FLAG_5 = false;
  public static final boolean FEATURE_FLAG_6 = false;
  public static final boolean FEATURE_FLAG_7 = false;
}

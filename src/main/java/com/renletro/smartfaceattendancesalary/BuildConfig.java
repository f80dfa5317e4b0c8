package com.renletro.smartfaceattendancesalary;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "com.renletro.smartfaceattendancesalary";

  public static final String BUILD_TYPE = "release";

  public static final String SERVER_URL = "https://attendance-server.example/";

  public static final int VERSION_CODE = 2;

  public static final String VERSION_NAME = "1.1";
}

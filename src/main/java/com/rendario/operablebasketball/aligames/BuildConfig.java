package com.rendario.operablebasketball.aligames;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rendario.operablebasketball.aligames";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.12.200";
  public static final int VERSION_CODE = 1012200;
}

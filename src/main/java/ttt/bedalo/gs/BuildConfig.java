package ttt.bedalo.gs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ttt.bedalo.gs";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "88000";
  public static final int VERSION_CODE = 88000;
}

/*
 * Fixed build constants for a bundled SDK: the debug switch is off, and the strings and numbers
 * identify its package, build type, flavor and version.
 */
package app.core;

public final class SdkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.sdk.open.douyin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "chinaexternal";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String SDK_NAME = "opensdk-china-external";
  public static final String SDK_VERSION = "0.1.3.0";
}

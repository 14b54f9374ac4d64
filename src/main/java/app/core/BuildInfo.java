/*
 * Fixed build constants for a release, non-debug build: version code 2100, version name 2.1.0, and
 * no flavor.
 */
package app.core;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.heytap.mcssdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 2100;
    public static final String VERSION_NAME = "2.1.0";
}

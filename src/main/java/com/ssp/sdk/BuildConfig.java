package com.ssp.sdk;

/**
 * Build settings of the SSP ad SDK module.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.ssp.sdk";
    public static final String BUILD_TYPE = "release";
}

package com.torbedor.iReader.app;

/**
 * Keys of values the app keeps.
 */
public class CONSTANT {

    /** SPHelper key: how many times the app has been started (1, then 2 for any later start). */
    public static final String IREADER_RUN_TIMES = "ireader_run_times";
}

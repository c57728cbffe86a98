package com.galleto.photobackup;

/**
 * Build-time constants.
 */
public final class BuildConfig {
    /** Whether this is a debug build. */
    public static final boolean DEBUG = Boolean.parseBoolean("true");

    /** Application ID. */
    public static final String APPLICATION_ID = "com.galleto.photobackup";

    /** Build type name (debug or release). */
    public static final String BUILD_TYPE = "debug";

    /** Default server URL for uploads. */
    public static final String SERVER_URL = "https://photos.myserver.example";

    /** Version code. */
    public static final int VERSION_CODE = 1;

    /** Version name. */
    public static final String VERSION_NAME = "1.0.0";
}

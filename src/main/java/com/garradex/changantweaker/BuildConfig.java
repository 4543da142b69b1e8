package com.garradex.changantweaker;

/** The build constants that Gradle would generate for the main app. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.garradex.changantweaker";
    public static final String VERSION_NAME = "27.0";
}

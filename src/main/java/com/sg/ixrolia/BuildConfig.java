package com.sg.ixrolia;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.sg.ixrolia";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 27;
    public static final String VERSION_NAME = "1.0.26";

    public BuildConfig() {
    }
}

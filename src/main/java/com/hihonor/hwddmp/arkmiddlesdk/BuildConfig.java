package com.hihonor.hwddmp.arkmiddlesdk;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.hihonor.hwddmp.arkmiddlesdk";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "nearby";
    public static final boolean OUT_OF_DEVICE = false;
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}

/*
 * Shared constants and flags for the adapter package: a fixed version string, two Android
 * permission names, several strings obtained from Ut.deCode calls when the class loads, and two
 * public static flags, initialized and initializing, that start false and that the code shown here
 * never changes.
 */
package com.prirarel.adapter.sisanjiujiuunion;

import com.prirarel.Ut;

public class SdkConfig {
    public static final String version = "1.2.6";
    public static final String sdkName = Ut.deCode("");
    public static final String[] requiredPermissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String appIdKey = Ut.deCode("");
    public static final String debugKey = Ut.deCode("");
    public static final String debugOnValue = Ut.deCode("");
    public static final String sdkClassName = Ut.deCode("");
    public static final String noAppIdMessage = Ut.deCode("");
    public static final String noInitParamsMessage = Ut.deCode("");
    public static final String noSdkClassMessage = Ut.deCode("");
    public static boolean initialized = false;
    public static boolean initializing = false;
}

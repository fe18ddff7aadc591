package com.prirarel.adapter.sisanjiujiuunion;

import com.prirarel.Ut;

public class SdkConfig {
    public static final String version = "1.2.6";
    public static final String decodedString1 = Ut.deCode("");
    public static final String[] requiredPermissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String decodedString2 = Ut.deCode("");
    public static final String decodedString3 = Ut.deCode("");
    public static final String decodedString4 = Ut.deCode("");
    public static final String decodedString5 = Ut.deCode("");
    public static final String decodedString6 = Ut.deCode("");
    public static final String decodedString7 = Ut.deCode("");
    public static final String decodedString8 = Ut.deCode("");
    public static boolean initialized = false;
    public static boolean debugEnabled = false;
}

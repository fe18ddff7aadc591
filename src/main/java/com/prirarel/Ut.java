package com.prirarel;

import android.text.TextUtils;
import android.util.Log;

/**
 * Small helpers that the aggregator's adapters share.
 */
public class Ut {
    private static final String TAG = "HbAd";

    /**
     * SdkConfig's strings stay hidden: no decoder is written, and the text comes back as given.
     */
    public static String deCode(String text) {
        return text;
    }

    /**
     * The class of that name as the loader answers it, or null when it can't be loaded.
     */
    public static Class getCls(ClassLoader loader, String name) {
        try {
            return loader.loadClass(name);
        } catch (Throwable e) {
            return null;
        }
    }

    public static void logI(String msg) {
        Log.i(TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }

    public static boolean isStringEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}

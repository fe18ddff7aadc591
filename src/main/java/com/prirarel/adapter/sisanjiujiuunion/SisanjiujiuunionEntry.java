/*
 * Holds the SDK-wide setup state for the adapters, in two steps. onApplicationCreate validates
 * mInitParams, checks that the SDK class can be found, and stores the app id and debug flag in
 * static fields. adInit later uses them to call AdUnionSDK.init, and it fails while appId is still
 * null, that is, until onApplicationCreate has succeeded. The flags SdkConfig.initializing and
 * SdkConfig.initialized are read by every adInit caller and decide whether it succeeds at once,
 * fails, or starts the SDK.
 */
package com.prirarel.adapter.sisanjiujiuunion;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prirarel.Ut;
import com.prirarel.ad.BaseHbAdEntry;
import com.prirarel.ad.HbAdError;
import com.mob4399.adunion.AdUnionParams;
import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.listener.OnAuInitListener;

public class SisanjiujiuunionEntry extends BaseHbAdEntry {
    public SisanjiujiuunionEntry() {
        sdkNm = SdkConfig.sdkName;
        sdkVer = SdkConfig.version;
        sdkPermission = SdkConfig.requiredPermissions;
    }

    /**
     * Static so the static adInit can read values saved by an instance's onApplicationCreate.
     */
    private static boolean isDebug = false;
    private static String appId = null;

    /**
     * Each failure path reports a code (111 for missing params or app id, 112 when the SDK class
     * is absent) and returns before appId is set, so every later adInit call fails too.
     */
    @Override public void onApplicationCreate() {
        if (mInitParams == null) {
            if (mInitListener != null) {
                mInitListener.onFail(new HbAdError(111, SdkConfig.noInitParamsMessage));
            }
            return;
        }
        // 检查SDK的类是否能被加载
        Class adManager = Ut.getCls(mContext.getClassLoader(), SdkConfig.sdkClassName);
        if (adManager == null) {
            if (mInitListener != null) {
                mInitListener.onFail(new HbAdError(112, SdkConfig.noSdkClassMessage));
            }
            return;
        }

        String appid = mInitParams.optString(SdkConfig.appIdKey);
        // JSONObject.optString returns an empty string for a missing key, so this check rejects
        // both missing and whitespace-only ids.
        if (appid == null || appid.trim().isEmpty()) {
            if (mInitListener != null) {
                mInitListener.onFail(new HbAdError(111, SdkConfig.noAppIdMessage));
            }
            return;
        }

        String debugStr = mInitParams.optString(SdkConfig.debugKey);
        // Debug turns on only for an exact match with SdkConfig.debugOnValue and is never turned
        // off here, so an earlier true stays.
        if (debugStr != null && SdkConfig.debugOnValue.equals(debugStr)) {
            isDebug = true;
        }
        appId = appid;

        if (mInitListener != null) {
            mInitListener.onSuccess();
        }
    }

    @Override public void onActivityCreate(Activity activity) {

    }

    @Override public void exit(Activity activity) {

    }

    /**
     * Only the caller that starts init gets its result. A call made while SdkConfig.initializing
     * is true is told to fail, not queued.
     */
    public static void adInit(Context context, final InitCallback callback) {
        if (appId == null) {
            // 未初始化
            if (callback != null) {
                callback.onFail("The appid of 4399 union ad is null...");
            }
            return;
        }
        if (SdkConfig.initialized) {
            // 已经初始化，直接返回
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        if (SdkConfig.initializing) {
            // 正在初始化
            if (callback != null) {
                callback.onFail("The 4399 union ad is initializing...");
            }
            return;
        }
        // 正在初始化
        SdkConfig.initializing = true;
        // The initializing flag is set before the asynchronous init, so any adInit made in the
        // meantime fails instead of starting a second init.
        AdUnionParams adUnionParams = new AdUnionParams.Builder(appId).setDebug(isDebug).build();
        AdUnionSDK.init(context, adUnionParams, new OnAuInitListener() {
            @Override
            public void onSucceed() {
                // Flags change before the callback is posted, so any adInit from now on succeeds
                // immediately.
                SdkConfig.initializing = false;
                SdkConfig.initialized = true;
                Ut.logI("4399 union ad init succeed");
                // The callback is posted to the main looper so the adapter code it runs, which
                // adds views, executes on the UI thread whatever thread the SDK reports on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onFailed(String errorMsg) {
                final String errorInfo = "4399 union ad init errorMsg: " + errorMsg;
                Ut.logE(errorInfo);
                // initialized stays false, so the next adInit tries the SDK init again.
                SdkConfig.initializing = false;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFail(errorInfo);
                        }
                    }
                });
            }
        });
    }
}

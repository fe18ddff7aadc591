/*
 * Shows an interstitial ad once SisanjiujiuunionEntry.adInit succeeds. The first show creates an
 * AdUnionInterstitial and displays it as soon as it loads. Later shows reuse that object and
 * display it only if isReady is true, otherwise they report failure. isReady and isFirstShow are
 * set by the SDK callbacks and read by insert, so a later show depends on whether the last ad
 * loaded, failed or was closed. onDestroy releases the SDK object; load, setVisibility and the
 * other lifecycle methods do nothing.
 */
package com.prirarel.adapter.sisanjiujiuunion;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import com.prirarel.ad.HbAdError;
import com.prirarel.ad.IHbAd;
import com.prirarel.ad.IHbAdListener;
import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

import org.json.JSONObject;

public class SisanjiujiuunionInterstial implements IHbAd {


    @Override public void onStart(Activity activity) {

    }

    @Override public void onResume(Activity activity) {

    }

    @Override public void onRestart(Activity activity) {

    }

    @Override public void onPause(Activity activity) {

    }

    @Override public void onStop(Activity activity) {

    }

    @Override public void onDestroy(Activity activity) {
        if (adUnionInterstitial != null) {
            adUnionInterstitial.onDestroy();
        }
    }

    /**
     * Public alias that delegates to onDestroy.
     */
    public void onDestory(Activity activity) {
        onDestroy(activity);
    }

    @Override public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override public void load(Activity activity, final ViewGroup container, final String adId, final JSONObject extras,
                               final IHbAdListener listener) {

    }

    boolean isReady;
    @Override public boolean isReady() {
        return isReady;
    }

    @Override public void setVisibility(boolean isVisibility) {

    }

    /**
     * Set on the first load and never reset, so the automatic display happens once per instance.
     */
    boolean isFirstShow;
    AdUnionInterstitial adUnionInterstitial;
    @Override public void show(final Activity activity, final ViewGroup container, final String adId,
                               final JSONObject extras,
                               final IHbAdListener listener) {
        SisanjiujiuunionEntry.adInit(activity, new InitCallback() {
            @Override public void onFail(String msg) {
                if (listener != null) {
                    listener.onAdFailed(new HbAdError(msg));
                }
            }

            @Override public void onSuccess() {
                insert(activity, container, adId, extras, listener);
            }
        });
    }

    final void insert(Activity activity, ViewGroup container, String adId, JSONObject extras,
                      final IHbAdListener listener) {
        // After a close or a load failure isReady is false, so this branch reports failure until
        // onInterstitialLoaded sets it again.
        if (adUnionInterstitial != null) {
            // 插屏广告需要自己控制显示逻辑
            if (isFirstShow && isReady) {
                adUnionInterstitial.show();
                if (listener != null) {
                    listener.onAdShow();
                }
            } else {
                if (listener != null) {
                    listener.onAdFailed(new HbAdError("插屏广告还没准备好"));
                }
            }
            return;
        }
        // This listener is captured for the object's whole lifetime, so SDK events after later
        // shows still go to the first call's listener; only the onAdShow or onAdFailed in the
        // branch above reaches a later caller.
        adUnionInterstitial = new AdUnionInterstitial(activity, adId, new OnAuInterstitialAdListener() {
            @Override public void onInterstitialLoaded() {
                isReady = true;
                if (listener != null) {
                    listener.onAdReady();
                }
                // On the first load the ad is reported ready and shown at once, without waiting
                // for another show call.
                if (!isFirstShow) {// 开始展示第一个插屏
                    isFirstShow = true;
                    if (adUnionInterstitial != null) {
                        adUnionInterstitial.show();
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }
                }
            }

            @Override public void onInterstitialLoadFailed(String errorMsg) {
                isReady = false;
                if (listener != null) {
                    listener.onAdFailed(new HbAdError(errorMsg));
                }
            }

            @Override public void onInterstitialClosed() {
                // Clearing the flag makes the next show report failure instead of showing an ad
                // that was closed.
                isReady = false;
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }

            @Override public void onInterstitialClicked() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
    }
}

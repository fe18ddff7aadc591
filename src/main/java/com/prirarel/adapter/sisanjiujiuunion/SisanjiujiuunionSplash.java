/*
 * Adapts a splash ad from AdUnionSplash to the IHbAd interface and does all of its work in show.
 * show refuses a second call, then runs SisanjiujiuunionEntry.adInit. On success it calls splash,
 * which loads the ad into the given container and forwards exposure, dismissal, load failure and
 * clicks to the listener passed in. load does nothing and isReady always returns true, so callers
 * can go straight to show.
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
import com.mob4399.adunion.AdUnionSplash;
import com.mob4399.adunion.listener.OnAuSplashAdListener;

import org.json.JSONObject;

public class SisanjiujiuunionSplash implements IHbAd {
    // Set once the splash has been requested; it may only be shown once.
    private boolean isRequested;

    public SisanjiujiuunionSplash() {
        this.isRequested = false;
    }

    @Override
    public void setVisibility(boolean show) {
    }

    @Override
    public void show(final Activity activity, final ViewGroup adContainer, final String adSlotId, final JSONObject extras, final IHbAdListener hbAdListener) {
        // Any call after the first fails at once with an error that has no code, whatever became
        // of the first request.
        if (this.isRequested) {
            if (hbAdListener != null) {
                hbAdListener.onAdFailed(new HbAdError("\u5f00\u5c4f\u53ea\u80fd\u8c03\u7528\u4e00\u6b21\u3002"));
            }
            return;
        }
        // Set before init starts, so even a failed init or load blocks later attempts on this
        // instance.
        this.isRequested = true;
        SisanjiujiuunionEntry.adInit(activity.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                SisanjiujiuunionSplash.this.splash(activity, adContainer, adSlotId, extras, hbAdListener);
            }

            @Override
            public void onFail(String cause) {
                // An init failure gets an error that holds only the cause, with no code.
                if (hbAdListener != null) {
                    hbAdListener.onAdFailed(new HbAdError(cause));
                }
            }
        });
    }

    /**
     * Creates a fresh AdUnionSplash on each call and passes the listener straight through; unlike
     * the video adapters, nothing is kept on the instance.
     */
    final void splash(Activity activity, ViewGroup adContainer, String adSlotId, JSONObject extras, final IHbAdListener hbAdListener) {
        new AdUnionSplash().loadSplashAd(activity, adContainer, adSlotId, new OnAuSplashAdListener() {

            @Override
            public void onSplashExposure() {
                if (hbAdListener != null) {
                    hbAdListener.onAdShow();
                }
            }

            @Override
            public void onSplashDismissed() {
                if (hbAdListener != null) {
                    hbAdListener.onAdDismissed();
                }
            }

            @Override
            public void onSplashLoadFailed(String cause) {
                if (hbAdListener != null) {
                    hbAdListener.onAdFailed(new HbAdError(cause));
                }
            }

            @Override
            public void onSplashClicked() {
                if (hbAdListener != null) {
                    hbAdListener.onAdClick();
                }
            }
        });
    }

    /**
     * Constant true, because the ad is fetched inside show rather than ahead of it.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    public void onDestory(Activity activity) {
        onDestroy(activity);
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * Empty: loading happens in show once init succeeds.
     */
    @Override
    public void load(Activity activity, ViewGroup adContainer, String adSlotId, JSONObject extras, IHbAdListener hbAdListener) {
    }
}

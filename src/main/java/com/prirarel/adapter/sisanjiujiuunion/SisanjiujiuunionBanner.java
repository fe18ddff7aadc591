/*
 * Shows a banner ad: show waits 500 ms on the main looper, asks SisanjiujiuunionEntry.adInit to
 * set up the SDK, and on success banner creates an AdUnionBanner. The banner's callbacks put the
 * loaded view into the container and pass click, close, failure and show events to the
 * IHbAdListener. mContainner and mVisibility are shared by those callbacks, setVisibility and
 * onDestroy, so a visibility change made before the ad loads is applied once the view arrives.
 * onDestroy cancels a delayed init that has not run yet and empties the container.
 */
package com.prirarel.adapter.sisanjiujiuunion;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.prirarel.ad.HbAdError;
import com.prirarel.ad.IHbAdListener;
import com.prirarel.ad.banner.BaseHbBanner;
import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.listener.OnAuBannerAdListener;

import org.json.JSONObject;

public class SisanjiujiuunionBanner extends BaseHbBanner {
    /**
     * Runs only after init succeeded. The container is stored so setVisibility and onDestroy can
     * reach it later, and genLayoutParams sizes it from extras.
     */
    final void banner(Activity activity, final ViewGroup container, final String adId, JSONObject extras,
                      final IHbAdListener listener) {
        this.mContainner = container;
        genLayoutParams(container, extras);
        new AdUnionBanner(activity, adId, new OnAuBannerAdListener() {
            @Override
            public void onBannerClicked() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onBannerClosed() {
                // Closing only empties the container; the mContainner reference itself is kept.
                if (mContainner != null) {
                    mContainner.removeAllViews();
                }
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }

            @Override
            public void onBannerFailed(String errorMsg) {
                if (listener != null) {
                    listener.onAdFailed(new HbAdError(errorMsg));
                }
            }

            @Override
            public void onBannerLoaded(final View bannerView) {
                // Android's addView throws IllegalStateException for a child that already has a
                // parent, so a view still attached elsewhere is detached first.
                if (bannerView.getParent() != null) {
                    ((ViewGroup)bannerView.getParent()).removeView(bannerView);
                }

                mContainner.addView(bannerView);
                // Reapplies the stored flag in case setVisibility(false) was called before the ad
                // loaded; onAdShow is reported only when the banner is actually visible.
                setVisibility(mVisibility);
                if (mVisibility && listener != null) {
                    listener.onAdShow();
                }
            }
        }).loadAd();
    }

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
        // Drops the delayed init posted by show if it has not run yet, so no banner is created
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (mContainner != null) {
            mContainner.removeAllViews();
        }
    }


    /**
     * Public alias that delegates to onDestroy, so callers using this spelling get the same
     * cleanup.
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

    /**
     * Defaults to true, so a loaded banner shows unless setVisibility(false) was called.
     */
    boolean mVisibility = true;

    /**
     * With no container yet only the flag is stored, and banner applies it later; GONE also
     * removes the container from layout rather than just hiding it.
     */
    @Override public void setVisibility(boolean isVisibility) {
        this.mVisibility = isVisibility;
        if (mContainner != null) {
            if (mVisibility) {
                mContainner.setVisibility(View.VISIBLE);
            } else {
                mContainner.setVisibility(View.GONE);
            }
        }
    }

    ViewGroup mContainner;
    final Handler handler = new Handler(Looper.getMainLooper());

    @Override public void show(final Activity activity, final ViewGroup container, final String adId, final JSONObject extras,
                               final IHbAdListener listener) {
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                // Each show starts its own init and load; a show made while another init is still
                // running gets onFail from adInit rather than waiting for it.
                SisanjiujiuunionEntry.adInit(activity, new InitCallback() {
                    @Override public void onFail(String msg) {
                        if (listener != null) {
                            listener.onAdFailed(new HbAdError(msg));
                        }
                    }

                    @Override public void onSuccess() {
                        banner(activity, container, adId, extras, listener);
                    }
                });
            }
        }, 500);// 延迟500ms后初始化并加载广告
    }
}

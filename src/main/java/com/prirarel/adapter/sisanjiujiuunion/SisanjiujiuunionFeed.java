/*
 * Shows a native ad sized as a fraction of the screen inside the given container. show reads three
 * optional numbers from extras and computes a width, a height from the aspect ratio, and a bottom
 * margin. It then builds a full-size RelativeLayout holding a bottom-centred slot of that size,
 * and creates an AdUnionNative whose callbacks fill the slot and report to hbAdListener. A
 * repeated show clears the previous container and destroys the previous native ad before building
 * a new one. load is empty, so show is the only path that creates an ad.
 */
package com.prirarel.adapter.sisanjiujiuunion;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prirarel.Ut;
import com.prirarel.ad.HbAdError;
import com.prirarel.ad.IHbAd;
import com.prirarel.ad.IHbAdListener;
import com.mob4399.adunion.AdUnionNative;
import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;

import org.json.JSONObject;

public class SisanjiujiuunionFeed implements IHbAd {
    @Override public void load(Activity activity, ViewGroup container, String adId, JSONObject extras,
                               IHbAdListener listener) {

    }

    /**
     * True only between a non-null loaded view and a later error or close.
     */
    boolean isReady;
    @Override public boolean isReady() {
        return isReady;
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
        if (adUnionNative != null) {
            adUnionNative.onAdDestroy();
        }
    }

    public void onDestory(Activity activity) {
        onDestroy(activity);
    }

    @Override public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    private ViewGroup mContainner;
    private AdUnionNative adUnionNative;
    IHbAdListener hbAdListener;
    @Override public void show(Activity activity, ViewGroup container, final String adId, JSONObject extras,
                               IHbAdListener listener) {
        // Clears the previous call's views and native ad so repeated shows do not stack slots or
        // leak the old ad.
        if (mContainner != null) {
            mContainner.removeAllViews();
        }
        if (adUnionNative != null) {
            adUnionNative.onAdDestroy();
        }
        mContainner = container;
        this.hbAdListener = listener;
        // Values are percentages. A missing or unparsable value leaves the field unchanged, so it
        // keeps the default below or whatever an earlier show set.
        String y_offset_percent = extras.optString("y_offset_percent");// 距离底部的比例
        if (!Ut.isStringEmpty(y_offset_percent)) {
            try {
                mYOffsetPercent = Float.parseFloat(y_offset_percent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String width_percent = extras.optString("width_percent");// 广告占屏幕宽的比例
        if (!Ut.isStringEmpty(width_percent)) {
            try {
                mWidthPercent = Float.parseFloat(width_percent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String width_height_rate = extras.optString("width_height_rate");// 原始宽高比，默认16:9
        if (!Ut.isStringEmpty(width_height_rate)) {
            try {
                mWHRate = Float.parseFloat(width_height_rate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();//获取屏幕信息
        float wPercent = mWidthPercent / 100;// 广告占屏幕宽的比例
        float yOffsetPercent = mYOffsetPercent / 100;// 距离底部的比例
        Ut.logI("wPercent:"+wPercent);
        // Example: a 1080x1920 screen with width_percent 80 gives wPercent 0.8, viewWidth 864 and
        // viewHeight (int)(864 / 1.778) = 485.
        int viewWidth = (int) (dm.widthPixels * wPercent);// 界面的宽
        int viewHeight = (int) (viewWidth / mWHRate);// 界面的高
        Ut.logI("screen width:" + dm.widthPixels + " view width:" + viewWidth + "height:" + viewHeight);
        Ut.logI(" screen height:" + dm.heightPixels + "yOffsetPercent:" + yOffsetPercent);
        // The margin is a share of the free vertical space: with 10 the result is (int)((1920 -
        // 485) * 0.1) = 143, 0 keeps the slot on the bottom edge, and 100 moves it to the top.
        int bottomMargin = (int) ((dm.heightPixels - viewHeight) * yOffsetPercent);// 按yOffsetPercent的比例计算距底部的距离
        Ut.logI(" bottomMargin:" + bottomMargin);

        RelativeLayout rl = new RelativeLayout(activity);
        // The outer layout fills the container so the rules below can centre the slot horizontally
        // and pin it to the bottom.
        mContainner.addView(rl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout.LayoutParams layoutParams;
        final RelativeLayout sub = new RelativeLayout(activity);
        layoutParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = bottomMargin;
        rl.addView(sub, layoutParams);
        // The SDK is given the same pixel size as the slot, so the ad is rendered for the space it
        // will fill.
        NativeAdSize nas = new NativeAdSize(viewWidth, viewHeight);
        adUnionNative = new AdUnionNative(activity, adId, nas, new AuNativeAdListener() {
            @Override
            public void onNativeAdLoaded(View nativeAdView) {
                if (nativeAdView != null) {
                    // onAdReady fires before the view is attached; setVisibility then reapplies
                    // any flag stored before the load.
                    isReady = true;
                    if (hbAdListener != null) {
                        hbAdListener.onAdReady();
                    }
                    sub.addView(nativeAdView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    setVisibility(mVisibility);
                } else {
                    if (hbAdListener != null) {
                        hbAdListener.onAdFailed(new HbAdError("view is null..."));
                    }
                }
            }

            @Override
            public void onNativeAdError(String errorMsg) {
                isReady = false;
                if (hbAdListener != null) {
                    hbAdListener.onAdFailed(new HbAdError(errorMsg));
                }
            }

            // onAdShow comes from the SDK's exposure event, not from loading.
            @Override public void onNativeAdExposure() {
                if (hbAdListener != null) {
                    hbAdListener.onAdShow();
                }
            }

            @Override public void onNativeAdClicked() {
                if (hbAdListener != null) {
                    hbAdListener.onAdClick();
                }
            }

            @Override public void onNativeAdClosed() {
                isReady = false;
                if (hbAdListener != null) {
                    hbAdListener.onAdDismissed();
                }
            }
        });
    }

    boolean mVisibility = true;
    /**
     * With no container yet only the flag is stored, and the load callback applies it later.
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

    /**
     * The defaults give full screen width, the slot on the bottom edge, and a 16:9 ratio.
     */
    private float mWidthPercent = 100;// 广告占屏幕宽的比例
    private float mYOffsetPercent = 0;// 距离底部的比例
    private float mWHRate = 1.778F;// 原始宽高比，默认16:9
}

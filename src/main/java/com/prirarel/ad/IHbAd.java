/*
 * Defines the contract between aggregator and adapter. load prepares an ad and show displays it in
 * the given container, and both report through the listener.
 */
package com.prirarel.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import org.json.JSONObject;

/**
 * One ad type of an adapter, as the aggregator drives it.
 */
public interface IHbAd {
    /**
     * extras carries per-ad options, such as the banner sizing keys that BaseHbBanner reads.
     */
    void load(Activity activity, ViewGroup container, String adId, JSONObject extras, IHbAdListener listener);

    void show(Activity activity, ViewGroup container, String adId, JSONObject extras, IHbAdListener listener);

    /**
     * Tells whether show can proceed without a further load.
     */
    boolean isReady();

    void setVisibility(boolean visible);

    /**
     * The callbacks from here on relay the host activity's lifecycle, intent, state and
     * configuration events to the ad.
     */
    void onStart(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onConfigurationChanged(Activity activity, Configuration newConfig);
}

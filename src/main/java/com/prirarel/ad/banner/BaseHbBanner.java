package com.prirarel.ad.banner;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.prirarel.Ut;
import com.prirarel.ad.IHbAd;
import com.prirarel.ad.IHbAdListener;

import org.json.JSONObject;

/**
 * Base of banner adapters: banners are show-only, and the container is sized from the options.
 */
public abstract class BaseHbBanner implements IHbAd {

    @Override public void load(Activity activity, ViewGroup container, String adId, JSONObject extras,
                               IHbAdListener listener) {
    }

    @Override public boolean isReady() {
        return true;
    }

    /**
     * width_percent gives the container's width as a share of the screen's; width_height_rate,
     * when given, its height from that width. Without width_percent the container stays as it is.
     */
    protected void genLayoutParams(ViewGroup container, JSONObject extras) {
        if (container == null || extras == null) {
            return;
        }
        try {
            String widthPercent = extras.optString("width_percent");
            if (Ut.isStringEmpty(widthPercent)) {
                return;
            }
            DisplayMetrics dm = container.getResources().getDisplayMetrics();
            ViewGroup.LayoutParams params = container.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.width = (int) (dm.widthPixels * Float.parseFloat(widthPercent) / 100);
            String rate = extras.optString("width_height_rate");
            if (!Ut.isStringEmpty(rate)) {
                params.height = (int) (params.width / Float.parseFloat(rate));
            }
            container.setLayoutParams(params);
        } catch (NumberFormatException e) {
            Ut.logE("banner layout options: " + e);
        }
    }
}

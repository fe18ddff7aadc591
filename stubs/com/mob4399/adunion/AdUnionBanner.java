/*
 * Stand-in for the 4399 AdUnion SDK, an ad service that is not rebuilt here. It holds only what
 * the union ad adapter calls, and shows a plain placeholder in place of an ad.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

public class AdUnionBanner {
    private final Activity activity;
    private final String slotId;
    private final OnAuBannerAdListener listener;

    public AdUnionBanner(Activity activity, String slotId, OnAuBannerAdListener listener) {
        this.activity = activity;
        this.slotId = slotId;
        this.listener = listener;
    }

    public void loadAd() {
        Placeholder.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.isEmpty(slotId)) {
                    listener.onBannerFailed("banner slot id is empty");
                    return;
                }
                listener.onBannerLoaded(Placeholder.create(activity, "Banner", Color.rgb(21, 101, 192),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onBannerClicked();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onBannerClosed();
                            }
                        }));
            }
        });
    }
}

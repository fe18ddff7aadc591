/*
 * Stand-in for the 4399 AdUnion SDK, an ad service that is not rebuilt here. It holds only what
 * the union ad adapter calls, and shows a plain placeholder in place of an ad.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.mob4399.adunion.listener.OnAuSplashAdListener;

public class AdUnionSplash {
    public void loadSplashAd(final Activity activity, final ViewGroup container, final String slotId,
                             final OnAuSplashAdListener listener) {
        Placeholder.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.isEmpty(slotId)) {
                    listener.onSplashLoadFailed("splash slot id is empty");
                    return;
                }
                final View view = Placeholder.create(activity, "Splash", Color.rgb(0, 121, 107),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onSplashClicked();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Placeholder.detach((View) v.getParent());
                                listener.onSplashDismissed();
                            }
                        });
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                listener.onSplashExposure();
            }
        });
    }
}

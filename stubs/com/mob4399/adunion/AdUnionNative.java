/*
 * Stand-in for the 4399 AdUnion SDK, an ad service that is not rebuilt here. It holds only what
 * the union ad adapter calls, and shows a plain placeholder in place of an ad.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;

public class AdUnionNative {
    private View view;

    public AdUnionNative(final Activity activity, final String slotId, NativeAdSize size,
                         final AuNativeAdListener listener) {
        Placeholder.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.isEmpty(slotId)) {
                    listener.onNativeAdError("native slot id is empty");
                    return;
                }
                view = Placeholder.create(activity, "Native", Color.rgb(106, 27, 154),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onNativeAdClicked();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Placeholder.detach(view);
                                listener.onNativeAdClosed();
                            }
                        });
                listener.onNativeAdLoaded(view);
                if (view.getParent() != null) {
                    listener.onNativeAdExposure();
                }
            }
        });
    }

    public void onAdDestroy() {
        Placeholder.detach(view);
    }
}

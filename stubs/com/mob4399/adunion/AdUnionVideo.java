/*
 * Stand-in for the 4399 AdUnion SDK, an ad service that is not rebuilt here. It holds only what
 * the union ad adapter calls, and shows a plain placeholder in place of an ad.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import com.mob4399.adunion.listener.OnAuVideoAdListener;

/**
 * Loads when it is made; each loaded video shows once. It completes after it has played for
 * PLAY_MILLIS; a close before that ends it uncompleted.
 */
public class AdUnionVideo {
    static final long PLAY_MILLIS = 15000;
    private final Activity activity;
    private final OnAuVideoAdListener listener;
    private boolean loaded;

    public AdUnionVideo(Activity activity, final String slotId, final OnAuVideoAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        Placeholder.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.isEmpty(slotId)) {
                    listener.onVideoAdFailed("video slot id is empty");
                } else {
                    loaded = true;
                    listener.onVideoAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            listener.onVideoAdFailed("video is not loaded");
            return;
        }
        loaded = false;
        final Runnable complete = new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdComplete();
            }
        };
        Placeholder.MAIN.postDelayed(complete, PLAY_MILLIS);
        Placeholder.showDialog(activity, "Video", Color.rgb(198, 40, 40), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoAdClicked();
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                Placeholder.MAIN.removeCallbacks(complete);
                listener.onVideoAdClosed();
            }
        });
        listener.onVideoAdShow();
    }
}

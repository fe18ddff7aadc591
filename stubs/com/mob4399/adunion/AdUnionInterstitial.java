/*
 * Stand-in for the 4399 AdUnion SDK, an ad service that is not rebuilt here. It holds only what
 * the union ad adapter calls, and shows a plain placeholder in place of an ad.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

/**
 * Loads when it is made, and loads the next ad after each close.
 */
public class AdUnionInterstitial {
    private final Activity activity;
    private final String slotId;
    private final OnAuInterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;
    private Dialog dialog;

    public AdUnionInterstitial(Activity activity, String slotId, OnAuInterstitialAdListener listener) {
        this.activity = activity;
        this.slotId = slotId;
        this.listener = listener;
        load();
    }

    private void load() {
        Placeholder.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (Placeholder.isEmpty(slotId)) {
                    listener.onInterstitialLoadFailed("interstitial slot id is empty");
                } else {
                    loaded = true;
                    listener.onInterstitialLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded || dialog != null) {
            return;
        }
        dialog = Placeholder.showDialog(activity, "Interstitial", Color.rgb(230, 81, 0), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInterstitialClicked();
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                loaded = false;
                if (!destroyed) {
                    listener.onInterstitialClosed();
                    load();
                }
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

/*
 * Adapts a video from AdUnionVideo to the IHbAd interface, with the same flow as
 * SisanjiujiuunionRewardVideo. load saves the listener and runs SisanjiujiuunionEntry.adInit. On
 * success it builds an AdUnionVideo whose callbacks track isReady and isComplete, and show plays
 * the video only once it is loaded. onAdReward is sent on close when the SDK reported completion,
 * so this class delivers rewards too.
 */
package com.prirarel.adapter.sisanjiujiuunion;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import com.prirarel.Ut;
import com.prirarel.ad.HbAdError;
import com.prirarel.ad.IHbAd;
import com.prirarel.ad.IHbAdListener;
import com.mob4399.adunion.AdUnionVideo;
import com.mob4399.adunion.listener.OnAuVideoAdListener;

import org.json.JSONObject;

public class SisanjiujiuunionVideo implements IHbAd {
    /**
     * Set by load and used by every SDK callback; show reports its own failures to the listener it
     * is given instead.
     */
    IHbAdListener hbAdListener;
    /**
     * True from onVideoAdLoaded until a failure or close callback.
     */
    boolean isReady;
    /**
     * Completion flag that onVideoAdClosed reads and then clears.
     */
    boolean isComplete;
    /**
     * Stays null until the first init succeeds in load.
     */
    AdUnionVideo videoAd;

    @Override
    public void setVisibility(boolean show) {
    }

    @Override
    public void show(final Activity activity, ViewGroup adContainer, String adSlotId, JSONObject extras, IHbAdListener hbAdListener) {
        Ut.logI("4399 union " + "show....");
        // A missing video yields error code 110. A video not yet loaded yields an error with no
        // code, e.g. when show runs right after load and onVideoAdLoaded has not fired yet.
        if (videoAd != null) {
            if (isReady) {
                Ut.logI("4399 union " + "showing....");
                videoAd.show();
            } else {
                if (hbAdListener != null) {
                    hbAdListener.onAdFailed(new HbAdError("The video is not ready."));
                }
            }
        } else {
            if (hbAdListener != null) {
                hbAdListener.onAdFailed(new HbAdError(110, "The video has not been loaded."));
            }
        }
    }

    @Override
    public boolean isReady() {
        // False until onVideoAdLoaded has run on a created video, and false again after a close or
        // failure.
        return videoAd != null && isReady;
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
    public void load(final Activity activity, ViewGroup adContainer, final String adSlotId, JSONObject extras, IHbAdListener hbAdListener) {
        // Saved first so that callbacks arriving after init reach the caller.
        this.hbAdListener = hbAdListener;
        Ut.logI("4399 union " + "load....");
        SisanjiujiuunionEntry.adInit(activity.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                // A new AdUnionVideo replaces any earlier one each time init succeeds.
                videoAd = new AdUnionVideo(activity, adSlotId, new OnAuVideoAdListener() {
                    @Override
                    public void onVideoAdLoaded() {
                        isReady = true;
                        if (SisanjiujiuunionVideo.this.hbAdListener != null) {
                            SisanjiujiuunionVideo.this.hbAdListener.onAdReady();
                        }
                    }

                    @Override
                    public void onVideoAdShow() {
                        if (SisanjiujiuunionVideo.this.hbAdListener != null) {
                            SisanjiujiuunionVideo.this.hbAdListener.onAdShow();
                        }
                    }

                    @Override
                    public void onVideoAdFailed(String cause) {
                        // A failure also clears readiness, so show then reports the video as not
                        // ready.
                        isReady = false;
                        Ut.logI("4399 union " + "play failed. msg=" + cause);
                        if (SisanjiujiuunionVideo.this.hbAdListener != null) {
                            SisanjiujiuunionVideo.this.hbAdListener.onAdFailed(new HbAdError(110, cause));
                        }
                    }

                    @Override
                    public void onVideoAdComplete() {
                        isComplete = true;
                    }

                    @Override
                    public void onVideoAdClicked() {
                        if (SisanjiujiuunionVideo.this.hbAdListener != null) {
                            SisanjiujiuunionVideo.this.hbAdListener.onAdClick();
                        }
                    }

                    @Override
                    public void onVideoAdClosed() {
                        // Cleared so that show reports the video as not ready until another load
                        // succeeds.
                        isReady = false;
                        if (SisanjiujiuunionVideo.this.hbAdListener != null) {
                            SisanjiujiuunionVideo.this.hbAdListener.onAdDismissed();
                        }
                        // Only a video played to its end earns the reward.
                        if (isComplete && SisanjiujiuunionVideo.this.hbAdListener != null) {
                            SisanjiujiuunionVideo.this.hbAdListener.onAdReward();
                        }
                        // Reset after the reward check: e.g. complete then close sends onAdReward
                        // once, while a close without completion sends only onAdDismissed.
                        isComplete = false;
                    }
                });
            }

            @Override
            public void onFail(String cause) {
                // Init errors carry code 110, the same code as playback failures.
                Ut.logI("4399 union " + "load failed. msg=" + cause);
                if (SisanjiujiuunionVideo.this.hbAdListener != null) {
                    SisanjiujiuunionVideo.this.hbAdListener.onAdFailed(new HbAdError(110, cause));
                }
            }
        });
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }
}

package com.prirarel.ad;

/**
 * Ad events that an adapter reports to the aggregator.
 */
public interface IHbAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdDismissed();

    void onAdReward();

    void onAdFailed(HbAdError error);
}

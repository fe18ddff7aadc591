package cn.m4399.ad.api;

/**
 * An ad's lifecycle, as the app that shows it hears it.
 */
public interface AdListener {
    void onAdImpressed();

    void onAdClicked();

    void onAdHided(boolean hasHided);

    void onAdError(String error);

    void onAdDismissed();
}

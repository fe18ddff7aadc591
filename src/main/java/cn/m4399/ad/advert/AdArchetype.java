package cn.m4399.ad.advert;

/**
 * The kind of ad that a controller serves.
 */
public enum AdArchetype {
    BANNER, INTERSTITIAL
}

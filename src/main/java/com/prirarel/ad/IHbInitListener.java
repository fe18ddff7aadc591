package com.prirarel.ad;

/**
 * The result of an entry's onApplicationCreate().
 */
public interface IHbInitListener {
    void onSuccess();

    void onFail(HbAdError error);
}

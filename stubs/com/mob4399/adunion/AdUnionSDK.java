/*
 * Stand-in for the 4399 AdUnion SDK, an ad service that is not rebuilt here. It holds only what
 * the union ad adapter calls, and shows a plain placeholder in place of an ad.
 */
package com.mob4399.adunion;

import android.content.Context;

import com.mob4399.adunion.listener.OnAuInitListener;

public class AdUnionSDK {
    public static void init(Context context, AdUnionParams params, OnAuInitListener listener) {
        if (params == null || Placeholder.isEmpty(params.appId)) {
            listener.onFailed("app id is empty");
        } else {
            listener.onSucceed();
        }
    }
}

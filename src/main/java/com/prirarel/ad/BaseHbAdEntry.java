package com.prirarel.ad;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * An adapter's entry. The host sets the context, params and listener, then calls
 * onApplicationCreate().
 */
public abstract class BaseHbAdEntry {
    public String sdkNm;
    public String sdkVer;
    public String[] sdkPermission;
    public Context mContext;
    public JSONObject mInitParams;
    public IHbInitListener mInitListener;

    public abstract void onApplicationCreate();

    public abstract void onActivityCreate(Activity activity);

    public abstract void exit(Activity activity);
}

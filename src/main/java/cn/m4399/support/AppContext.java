package cn.m4399.support;

import android.content.Context;

/**
 * The app's context, set by whoever starts the ad part.
 */
public class AppContext {
    private static Context context;

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}

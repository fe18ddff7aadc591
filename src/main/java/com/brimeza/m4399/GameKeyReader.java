/*
 * Looks up the game key used to configure the 4399 operate center from the SDK config.
 */
package com.brimeza.m4399;

import android.content.Context;

import com.bbaas.qq.SdkUtils;

public class GameKeyReader {

    /**
     * 4399 GameKey 的key
     */
    private static final String GAME_KEY_NAME = "4399_game_key";

    /**
     * 获取gamekey
     */
    public static String getGameKey(Context context) {
        // A null context yields null rather than the empty-string default.
        if (context == null) {
            return null;
        }

        return SdkUtils.getConfigString(context, GAME_KEY_NAME, "");
    }
}

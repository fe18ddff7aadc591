/*
 * Writes debug log lines under the tag m4399ad.
 */
package cn.m4399.support;

import android.util.Log;

import java.util.Locale;

public class Logger {
    public static void log(String format, Object... args) {
        // With no arguments the format goes out as is, so a lone percent sign in a plain message
        // can't throw.
        Log.d("m4399ad", args.length == 0 ? format : String.format(Locale.getDefault(), format, args));
    }
}

/*
 * Writes a message to the debug log under the tag PayChannel.
 */
package com.bbaas.qq;

import android.util.Log;

public class LogUtil {
	public static void log(String msg) {
		Log.d("PayChannel", msg);
	}
}

/*
 * Static helpers for a pay channel: probing whether a class is present, and posting a result text
 * to a handler as MSG_SUCCESS or MSG_FAILURE.
 */
package com.bbaas.qq;

import android.os.Handler;

public class PayHelper {
	public static final int MSG_SUCCESS = 1;
	public static final int MSG_FAILURE = 2;

	/**
	 * Catches Throwable, so a missing class and one whose static initialisation fails both give
	 * false.
	 */
	public static boolean hasClass(String name) {
		try {
			Class.forName(name);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public static void sendSuccess(Handler handler, String text) {
		send(handler, MSG_SUCCESS, text);
	}

	public static void sendFailure(Handler handler, String text) {
		send(handler, MSG_FAILURE, text);
	}

	private static void send(Handler handler, int what, String text) {
		// With a null handler the result is dropped without notice.
		if (handler != null) {
			// The text rides as the message's obj, and what tells success from failure.
			handler.obtainMessage(what, text).sendToTarget();
		}
	}
}

/*
 * Declares the callbacks that a channel implements, one for each host event. All but
 * onActivityResult and onAttachedToWindow receive the activity that raised the event.
 */
package com.brimeza.payInterface;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity lifecycle relays that the pay framework forwards to each channel.
 */
public interface IBase {
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onAttachedToWindow();

	void onDestroy(Activity activity);

	void onNewIntent(Activity activity, Intent intent);

	void onPause(Activity activity);

	/**
	 * Gets the request code, the permission names and their grant results as the host activity
	 * received them.
	 */
	void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

	void onResume(Activity activity);

	void onRetart(Activity activity);

	void onStart(Activity activity);

	void onStop(Activity activity);
}

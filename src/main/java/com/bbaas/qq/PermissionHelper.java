package com.bbaas.qq;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Asks for a set of runtime permissions and reports whether all of them were granted.
 */
public class PermissionHelper {
	public static final int REQUEST_CODE = 4399;
	private final Activity activity;
	private final String[] permissions;
	private PermissionListener listener;

	public PermissionHelper(Activity activity, String[] permissions) {
		this.activity = activity;
		this.permissions = permissions;
	}

	public void setListener(PermissionListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports success at once when every permission is granted; otherwise asks the user, and the
	 * answer comes through onRequestPermissionsResult.
	 */
	public void request() {
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				activity.requestPermissions(permissions, REQUEST_CODE);
				return;
			}
		}
		if (listener != null) {
			listener.onPermissionReqSuccess();
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		boolean granted = grantResults != null && grantResults.length > 0;
		if (granted) {
			for (int result : grantResults) {
				granted &= result == PackageManager.PERMISSION_GRANTED;
			}
		}
		if (listener == null) {
			return;
		}
		if (granted) {
			listener.onPermissionReqSuccess();
		} else {
			listener.onPermissionReqFail();
		}
	}
}

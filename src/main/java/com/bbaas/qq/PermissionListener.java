/*
 * Receives the outcome of a PermissionHelper request: all granted, or not.
 */
package com.bbaas.qq;

public interface PermissionListener {
	void onPermissionReqSuccess();

	void onPermissionReqFail();
}

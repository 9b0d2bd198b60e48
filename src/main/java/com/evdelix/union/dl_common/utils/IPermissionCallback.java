/*
 * Callback pair reporting whether a permission request was granted or refused.
 */
package com.evdelix.union.dl_common.utils;

public interface IPermissionCallback {
	void onPermissionSuccess();
	void onPermissionFail();
}

package com.welrara.org.base.circle.util.tedpermission;

import java.util.ArrayList;

/**
 * 权限申请结果回调（见 BaseActivity.checkPermission）
 */
public interface PermissionListener {

	/**
	 * 申请的权限都已授予
	 */
	void onPermissionGranted();

	/**
	 * 有权限被拒绝
	 * @param deniedPermissions 被拒绝的权限
	 */
	void onPermissionDenied(ArrayList<String> deniedPermissions);
}

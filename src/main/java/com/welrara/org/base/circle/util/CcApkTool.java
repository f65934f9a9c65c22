/*
 * Turns the package manager's installed-package list into CcAppInfo records, one per package, in
 * the order the list returns them.
 */
package com.welrara.org.base.circle.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welrara.org.base.circle.model.CcAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已安装应用工具
 */
public class CcApkTool {

	/**
	 * 列出本机已安装的应用（名称、包名、图标、是否第三方应用、版本名）
	 */
	public static List<CcAppInfo> scanLocalInstallAppList(PackageManager packageManager) {
		List<CcAppInfo> appInfos = new ArrayList<CcAppInfo>();
		// Flag 0 asks for no extra package details. On newer Android the list is limited by
		// package-visibility rules.
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		for (PackageInfo packageInfo : packageInfos) {
			CcAppInfo appInfo = new CcAppInfo();
			appInfo.setAppPackage(packageInfo.packageName);
			appInfo.setVersion(packageInfo.versionName);
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			// applicationInfo can be null. In that case the package name stands in as the label,
			// and the icon and user-app flag are left unset.
			if (applicationInfo != null) {
				appInfo.setAppName(applicationInfo.loadLabel(packageManager).toString());
				appInfo.setImage(applicationInfo.loadIcon(packageManager));
				// A package without FLAG_SYSTEM counts as user-installed.
				appInfo.setUserApp((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0);
			} else {
				appInfo.setAppName(packageInfo.packageName);
			}
			appInfos.add(appInfo);
		}
		return appInfos;
	}
}

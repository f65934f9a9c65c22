package com.welrara.org.wifi.util;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * WLAN管理: holds the system WifiManager for the Wi-Fi screen.
 */
public class WifiAdmin {

	public WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		// The application context is used so the manager does not hold on to the calling Activity.
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 检查当前WIFI状态
	 * @return one of WifiManager.WIFI_STATE_*
	 */
	public int checkState() {
		return mWifiManager.getWifiState();
	}
}

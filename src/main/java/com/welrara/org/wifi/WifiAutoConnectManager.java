package com.welrara.org.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.welrara.org.base.commom.CommomUtil;

/**
 * Tells whether the phone is on a given Wi-Fi network (AWifiActivity checks the mall's network).
 */
public class WifiAutoConnectManager {

	CommomUtil commomUtil;
	WifiManager wifiManager;
	Context context;

	public WifiAutoConnectManager(CommomUtil commomUtil, WifiManager wifiManager, Context context) {
		this.commomUtil = commomUtil;
		this.wifiManager = wifiManager;
		this.context = context;
	}

	/**
	 * 是否已连接到名为ssid的WIFI
	 * @return true when a Wi-Fi connection is up and its SSID is ssid (the system reports it
	 * quoted, e.g. "\"GuestNet\"")
	 */
	public boolean isWifiConnect(String ssid) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// With no Wi-Fi info or no connection, the answer is false without asking WifiManager.
		if (networkInfo == null || !networkInfo.isConnected()) {
			return false;
		}
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo == null) {
			return false;
		}
		String current = wifiInfo.getSSID();
		// Accepts the quoted form and the bare name, since the reported SSID may be either. For
		// example, GuestNet matches both. ssid must not be null.
		return ("\"" + ssid + "\"").equals(current) || ssid.equals(current);
	}
}

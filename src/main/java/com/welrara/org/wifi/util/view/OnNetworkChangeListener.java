/*
 * Callback contract for reacting to a network connecting or disconnecting.
 */
package com.welrara.org.wifi.util.view;

public interface OnNetworkChangeListener {
		//当网络连接
		public void onNetWorkConnect();
		//当网络断开
		public void onNetWorkDisConnect();
	}

package com.welrara.org.wifi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-tap login to the mall's guest Wi-Fi through its portal. */
@RunWith(RobolectricTestRunner.class)
public class AWifiActivityTest {

	MallBackend backend;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		TestSupport.freshApp();
	}

	/** Puts the device on the mall's network as 192.168.0.57, its gateway 192.168.0.1. */
	private static void onGuestNet() {
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("GuestNet");
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		// lowest byte first
		dhcp.gateway = 0x0100a8c0;
		dhcp.ipAddress = 0x3900a8c0;
		shadowOf(wifi).setDhcpInfo(dhcp);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static void waitForButton(final AWifiActivity wifi, final String text) {
		TestSupport.waitUntil(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(TestSupport.text(wifi, R.id.wifi_btn0));
			}
		});
	}

	@Test
	public void offTheMallNetworkItOffersTheSettings() {
		AWifiActivity wifi = TestSupport.open(AWifiActivity.class, new Intent());
		waitForButton(wifi, "去设置");
		TestSupport.click(wifi, R.id.wifi_btn0);
		TestSupport.waitForToast("请打开WLAN开关并点击连接 \"GuestNet\"");
		Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
	}

	@Test
	public void onTheMallNetworkItLogsInWithTheSignedTokenOrShowsThePortalsError() {
		onGuestNet();
		AWifiActivity wifi = TestSupport.open(AWifiActivity.class, new Intent());
		TestSupport.waitForToast("登录WIFI成功");
		assertEquals("一键登录", TestSupport.text(wifi, R.id.wifi_btn0));
		assertTrue(wifi.findViewById(R.id.wifi_btn0).isEnabled());
		Map<String, String> login = backend.table("wifiLogins").get(0);
		assertEquals("192.168.0.1", login.get("basip"));
		assertEquals("192.168.0.57", login.get("ip"));
		TestSupport.freshApp();

		// log in again; the portal forgets its tokens after the screen has got one and before it uses it
		wifi.findViewById(R.id.wifi_btn0).performClick();
		waitFor(wifi.handlerResume);
		while (wifi.handlerResume.hasMessages(0)) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		waitFor(wifi.handlerToken);
		backend.reset();
		TestSupport.waitForToast("登录WIFI失败,错误码: 2");
		assertEquals("一键登录", TestSupport.text(wifi, R.id.wifi_btn0));
		assertEquals(0, backend.table("wifiLogins").size());
	}

	/** Waits, without running the main looper, until a background thread has posted to this handler. */
	private static void waitFor(Handler handler) {
		long end = System.currentTimeMillis() + 10000;
		while (!handler.hasMessages(0)) {
			assertTrue("nothing posted", System.currentTimeMillis() < end);
			Thread.yield();
		}
	}
}

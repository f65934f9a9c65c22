/*
 * Drives the parking booking screen and the parking map screen under Robolectric against the test
 * backend, signed in as user 1. The booking test picks start and end times through dialog wheels
 * and checks that a new start clears the end. It then shows that pressing the button records no
 * booking operation. The map test loads the map asset into the WebView, calls its JavaScript
 * interface by reflection as the page would, and checks the javascript: URLs the screen loads in
 * reply.
 */
package com.welrara.org.stopcar;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.stopcar.model.ParkModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The booking screen (not open yet) and the parking map page with its asset. */
@RunWith(RobolectricTestRunner.class)
public class BookingAndMapTest {

	MallBackend backend;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		TestSupport.login("1");
	}

	@Test
	public void bookingPicksTimesButIsNotOpenYet() {
		BookParkingActivity book = TestSupport.open(BookParkingActivity.class, new Intent());
		TestSupport.click(book, R.id.car_endtime_lin);
		TestSupport.waitForToast("请先选择预约时间");

		chooseTime(book, R.id.car_starttime_lin);
		String start = TestSupport.text(book, R.id.car_starttime);
		// The start shows as yyyy-MM-dd HH:mm, a fixed-width form, so the plain string comparison
		// below also orders the times correctly.
		assertTrue(start, start.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		chooseTime(book, R.id.car_endtime_lin);
		// the end wheel starts 15 minutes after the start
		assertTrue(TestSupport.text(book, R.id.car_endtime).compareTo(start) > 0);
		// a new start time clears the end time
		chooseTime(book, R.id.car_starttime_lin);
		assertEquals("", TestSupport.text(book, R.id.car_endtime));

		TestSupport.freshApp();
		TestSupport.click(book, R.id.btn);
		TestSupport.waitForToast("功能暂未开放...");
		TestSupport.settle();
		// settle lets pending work finish first, so a missing addParkSpaceBook entry means no
		// booking was sent, not one still on its way.
		assertFalse(backend.opTypes().contains("addParkSpaceBook"));
	}

	/** Opens a time wheel and takes what it shows first. */
	private static void chooseTime(BookParkingActivity book, int row) {
		TestSupport.click(book, row);
		// button1 is the dialog's positive button; pressing it without turning a wheel keeps the
		// wheel's first value, and idling the main looper runs what the click posted.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mapPageGetsTheCarsPlaceAndTheUsersPlace() throws Exception {
		ParkModel car = new ParkModel();
		car.setX("13217688.12");
		car.setY("3766902.4");
		car.setFloorId("1");
		StopCarMapActivity map = TestSupport.open(StopCarMapActivity.class, new Intent().putExtra("parkModel", car));
		WebView web = (WebView) map.findViewById(R.id.web);
		assertEquals("file:///android_asset/map/LookForStopCarMap.html", shadowOf(web).getLastLoadedUrl());
		InputStream in = map.getAssets().open("map/LookForStopCarMap.html");
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(page.contains("jsObj.HtmlGetEndPoint()"));
		assertTrue(page.contains("function getEndPositionFromAndroid(x, y, floorId)"));
		assertTrue(page.contains("function getCurPositionFromAndroid(x, y, floorId, isShow)"));

		// the page, once loaded, asks for the car's place
		Object jsObj = shadowOf(web).getJavascriptInterface("jsObj");
		jsObj.getClass().getMethod("HtmlGetEndPoint").invoke(jsObj);
		shadowOf(Looper.getMainLooper()).idle();
		// The expected numbers are concatenated as doubles and follow Double.toString, so
		// 13217688.12 appears as 1.321768812E7 while 3766902.4 stays as written.
		assertEquals("javascript:getEndPositionFromAndroid(" + 13217688.12 + "," + 3766902.4 + ",1)",
				shadowOf(web).getLastLoadedUrl());

		// The title's right image sends the user's current place, here on floor 2 with true as the
		// last argument.
		TestSupport.click(map, R.id.title_right_imageView1);
		assertEquals("javascript:getCurPositionFromAndroid(" + 13217673.5936184 + "," + 3766895.5221715 + ",2,true)",
				shadowOf(web).getLastLoadedUrl());
	}
}

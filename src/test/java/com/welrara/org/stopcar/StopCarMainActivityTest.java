/*
 * Checks the parking hub, signed in as user 1. Its banner pager holds the parking banners and
 * opens the web page of the one in view, and each of its four buttons starts its screen. The
 * free-space screen must show four areas with free counts that take parked cars and bookings into
 * account.
 */
package com.welrara.org.stopcar;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.welrara.backend.MallBackend;
import com.welrara.org.NoPannelActivity;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.web.CcWebActivity;
import com.welrara.org.stopcar.pay.StopCarNumPayChooseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The parking hub with its banner and buttons, and the free spaces by area. */
@RunWith(RobolectricTestRunner.class)
public class StopCarMainActivityTest {

	MallBackend backend;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		TestSupport.login("1");
	}

	@Test
	public void hubShowsParkingBannersAndOpensItsScreens() {
		StopCarMainActivity hub = TestSupport.open(StopCarMainActivity.class, new Intent());
		TestSupport.waitForOp(backend, "getBannerList", 1);

		ViewPager pager = (ViewPager) hub.findViewById(R.id.vp);
		// the two type-4 banners, plus one page at each end of the loop
		assertEquals(2 + 2, pager.getAdapter().getCount());
		// the page in view is the first banner, a web page
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).performClick();
			}
		}
		Intent web = TestSupport.nextStarted(CcWebActivity.class);
		assertEquals("停车缴费指南", web.getStringExtra("title"));
		assertEquals("http://203.0.113.10/data/html/park.html", web.getStringExtra("url"));

		// Each button is checked only by the activity class that its click starts.
		TestSupport.click(hub, R.id.stopcar_tcdh);
		assertNotNull(TestSupport.nextStarted(CarLookForActivitySecond.class));
		TestSupport.click(hub, R.id.stopcar_sycw);
		assertNotNull(TestSupport.nextStarted(CarParkingActivity.class));
		TestSupport.click(hub, R.id.stopcar_yycw);
		assertNotNull(TestSupport.nextStarted(NoPannelActivity.class));
		TestSupport.click(hub, R.id.stopcar_zfcf);
		assertNotNull(TestSupport.nextStarted(StopCarNumPayChooseActivity.class));
	}

	@Test
	public void freeSpacesShowFourAreasCountingParkedCarsAndBookings() {
		CarParkingActivity spaces = TestSupport.open(CarParkingActivity.class, new Intent());
		TestSupport.waitForOp(backend, "getParkSpaceNum", 1);

		assertEquals("B3-A区", TestSupport.text(spaces, R.id.parking_name1));
		assertEquals("B2-D区", TestSupport.text(spaces, R.id.parking_name4));
		// one parked car in each area; area C also holds a booking
		assertEquals("119", TestSupport.text(spaces, R.id.parking_free_count1));
		assertEquals("79", TestSupport.text(spaces, R.id.parking_free_count2));
		assertEquals("148", TestSupport.text(spaces, R.id.parking_free_count3));
		assertEquals("99", TestSupport.text(spaces, R.id.parking_free_count4));
	}
}

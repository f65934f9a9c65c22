package com.welrara.org.travel;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.food.FoodListActivity;
import com.welrara.org.main.MainActivity;
import com.welrara.org.web.CcWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.welrara.org.TestHelpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The outings lists: travel (getActivityList type 2) and food (type 1, opened by the home screen's homebtn3). */
@RunWith(RobolectricTestRunner.class)
public class TravelListActivityTest {

	MallBackend backend;

	@Before
	public void setUp() {
		backend = start("1");
	}

	@Test
	public void travelRowOpensItsPageWithItsShare() {
		TravelListActivity travel = TestSupport.open(TravelListActivity.class, new Intent());
		TestSupport.waitForOp(backend, "getActivityList", 1);
		assertEquals("旅游", TestSupport.text(travel, R.id.title_center_text));
		assertEquals(3, rows(travel).getCount());
		View first = row(travel, 0);
		assertEquals("汤山温泉一日游 每人: 168元", text(first, R.id.event_name) + " " + text(first, R.id.event_price));
		// free, and no end date: the start date alone
		assertEquals("免费报名 " + backend.table("outings").get(1).get("startTime"),
				text(row(travel, 1), R.id.event_price) + " " + text(row(travel, 1), R.id.event_time));

		first.performClick();
		CcWebActivity page = TestSupport.open(CcWebActivity.class, TestSupport.nextStarted(CcWebActivity.class));
		assertEquals("汤山温泉一日游", TestSupport.text(page, R.id.title_center_text));
		assertEquals("http://203.0.113.10/data/html/outing/1.html", shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
		TestSupport.click(page, R.id.title_right_imageView1);
		TestSupport.waitForOp(backend, "getShareActivity", 1);
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		// the outing's share came back (rt 0): sharing goes on to WeChat, which is not installed here
		share.getContentView().findViewById(R.id.share_wechat).performClick();
		TestSupport.waitForToast("您暂无微信,请下载微信..");
	}

	@Test
	public void homeButtonOpensTheRestaurantList() {
		grant();
		TestSupport.click(TestSupport.open(MainActivity.class, new Intent()), R.id.homebtn3);
		FoodListActivity food = TestSupport.open(FoodListActivity.class, TestSupport.nextStarted(FoodListActivity.class));
		TestSupport.waitForOp(backend, "getActivityList", 1);
		assertEquals("美食", TestSupport.text(food, R.id.title_center_text));
		assertEquals(2, rows(food).getCount());
		assertEquals("秋日火锅节", text(row(food, 0), R.id.event_name));
		assertEquals("每人: 29元", text(row(food, 1), R.id.event_price));
	}
}

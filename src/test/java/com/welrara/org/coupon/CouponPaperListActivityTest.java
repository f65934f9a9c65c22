/*
 * Tests the coupon screen: two tabs whose titles carry counts from a getCouponCount request, and a
 * park-coupon list whose rows show each coupon's name, state and validity. waitTab polls the first
 * tab's title because the count arrives after the screen opens. The signed-out test checks that
 * when no count is returned the tabs keep their plain titles and the park list shows its empty
 * image.
 */
package com.welrara.org.coupon;

import android.content.Intent;
import android.view.View;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshListView;
import com.welrara.org.shop.Rows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CouponPaperListActivityTest {

	MallBackend backend;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		TestSupport.freshApp();
	}

	private static void waitTab(final CouponPaperListActivity a, final String title) {
		TestSupport.waitUntil(title, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only tab 0's title is polled; the other tab's title is read directly once this
				// one has changed.
				return Rows.tab(a, 0).getText().toString().equals(title);
			}
		});
	}

	@Test
	public void countsParkCouponsWithTheirStatesAndShowsADetail() {
		TestSupport.login("1");
		CouponPaperListActivity a = TestSupport.open(CouponPaperListActivity.class, new Intent());
		// usable coupons only: the used and the expired park coupons are not counted
		waitTab(a, "停车券(2)");
		assertEquals("优惠券(2)", Rows.tab(a, 1).getText().toString());

		PullToRefreshListView park = Rows.list(Rows.page(a, 0));
		// All four park coupons are listed, with the usable ones first and the used and expired
		// after them.
		Rows.waitRows(park, 4);
		assertEquals(Arrays.asList("免费停车2小时", "停车5元券", "停车10元券", "免费停车1小时"),
				Rows.texts(park, R.id.eventName));
		assertEquals(Arrays.asList("未使用", "未使用", "已使用", "已过期"), Rows.texts(park, R.id.btn));
		Map<String, String> first = backend.table("coupons").get(0);
		// The validity line is built from the first row's useStart and useEnd.
		assertEquals("有效期 " + first.get("useStart") + "至" + first.get("useEnd"),
				Rows.text(Rows.rows(park).get(0), R.id.eventDate));

		Rows.rows(park).get(0).performClick();
		CouponDetailActivity detail = TestSupport.open(CouponDetailActivity.class,
				TestSupport.nextStarted(CouponDetailActivity.class));
		assertEquals("PK0001", TestSupport.text(detail, R.id.couponCode));
		assertEquals(first.get("useEnd"), TestSupport.text(detail, R.id.useEnd));
		// The detail shows both coupon images for this unused coupon.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.couponImg1).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.couponImg2).getVisibility());

		// a coupon used at the car park meanwhile: pulling the list down counts again
		first.put("state", "2");
		// After state 2 is set on the first coupon, a pull-down drops the count to one and moves
		// that coupon below the still-usable one.
		Rows.pull(park, false);
		waitTab(a, "停车券(1)");
		Rows.waitFirst(park, R.id.eventName, "停车5元券");
		assertEquals("已使用", Rows.texts(park, R.id.btn).get(1));

		// the other coupons' tab asks for nothing
		Rows.tab(a, 1).performClick();
		TestSupport.settle();
		assertTrue(Rows.page(a, 1).findViewById(R.id.img_none).isShown());
	}

	@Test
	public void aFailedCountLeavesThePlainTitles() {
		// Signed out, both requests are still made, and the test waits for them before reading the
		// titles.
		Rows.signOut();
		final CouponPaperListActivity a = TestSupport.open(CouponPaperListActivity.class, new Intent());
		TestSupport.waitForOp(backend, "getCouponCount", 1);
		TestSupport.waitForOp(backend, "getParkCouponList", 1);
		TestSupport.waitUntil("the empty list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Rows.page(a, 0).findViewById(R.id.img_none).isShown();
			}
		});
		assertEquals("停车券", Rows.tab(a, 0).getText().toString());
		assertEquals("优惠券", Rows.tab(a, 1).getText().toString());
	}
}

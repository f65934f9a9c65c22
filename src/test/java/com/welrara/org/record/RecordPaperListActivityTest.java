/*
 * Checks the footprint screen, whose two tabs list the shops and events the member visited. Visits
 * are made by opening a shop detail and an event detail. The list rows, their click targets and
 * the clear action are then checked against the screen and the backend's visits table. A second
 * case signs out first and expects clearing to fail.
 */
package com.welrara.org.record;

import android.content.Intent;
import android.view.View;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshListView;
import com.welrara.org.event.DefaultEventDetailActivity;
import com.welrara.org.shop.Rows;
import com.welrara.org.shop.ShopDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordPaperListActivityTest {

	MallBackend backend;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		TestSupport.freshApp();
	}

	@Test
	public void visitedShopsAndEventsShowOpenAndATabIsCleared() {
		TestSupport.login("1");
		// the member looks at a shop and an event
		TestSupport.open(ShopDetailActivity.class, new Intent().putExtra("shopId", "3"));
		// Waiting for each detail's request before opening the list lets these visits appear among
		// its rows.
		TestSupport.waitForOp(backend, "getStoreInfo", 1);
		TestSupport.open(DefaultEventDetailActivity.class, new Intent().putExtra("eventId", "2"));
		TestSupport.waitForOp(backend, "getActivityArtInfo", 1);

		RecordPaperListActivity a = TestSupport.open(RecordPaperListActivity.class, new Intent());
		PullToRefreshListView shops = Rows.list(Rows.page(a, 0));
		Rows.waitRows(shops, 3);
		// There are three shop rows although only one shop was opened here, so the other two are
		// visits already in the backend's data. The first row is the shop just opened, as its
		// click to shopId 3 shows.
		assertEquals(Arrays.asList("简衣", "星幕影城", "晨光咖啡"), Rows.texts(shops, R.id.shop_name));
		Rows.rows(shops).get(0).performClick();
		assertEquals("3", TestSupport.nextStarted(ShopDetailActivity.class).getStringExtra("shopId"));

		Rows.tab(a, 1).performClick();
		PullToRefreshListView events = Rows.list(Rows.page(a, 1));
		Rows.waitRows(events, 2);
		// the member signed up for the older one (会员品鉴会) only
		assertEquals(View.GONE, Rows.rows(events).get(0).findViewById(R.id.is_apply).getVisibility());
		assertEquals(View.VISIBLE, Rows.rows(events).get(1).findViewById(R.id.is_apply).getVisibility());
		Rows.rows(events).get(0).performClick();
		assertEquals("2", TestSupport.nextStarted(DefaultEventDetailActivity.class).getStringExtra("eventId"));

		// clearing the event tab leaves the shops
		TestSupport.click(a, R.id.title_right_imageView1);
		Rows.confirmAsk();
		Rows.waitRows(events, 0);
		assertTrue(Rows.page(a, 1).findViewById(R.id.img_none).isShown());
		// After clearing, three visits remain in the backend, all shops, so clearing the event tab
		// removed only the two event visits.
		assertEquals(3, backend.table("visits").size());
		assertEquals(3, Rows.rows(shops).size());
	}

	@Test
	public void aGuestCannotClear() {
		Rows.signOut();
		RecordPaperListActivity a = TestSupport.open(RecordPaperListActivity.class, new Intent());
		// A guest gets no rows, so the test waits for the request itself before checking the empty
		// image.
		TestSupport.waitForOp(backend, "getStoreVisitRecords", 1);
		assertTrue(Rows.page(a, 0).findViewById(R.id.img_none).isShown());
		TestSupport.click(a, R.id.title_right_imageView1);
		Rows.confirmAsk();
		TestSupport.waitForToast("清空失败");
	}
}

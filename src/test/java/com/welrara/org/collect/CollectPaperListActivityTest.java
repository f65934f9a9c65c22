/*
 * Tests the favourites screen, whose two tabs list favourite shops and favourite events on
 * PullToRefreshListViews read through the Rows helpers. Member 1 logs in before the app is reset
 * for each test. favourites counts member 1's rows in the collects table by type, which confirms
 * that a long-press delete reached the server. One test breaks the connection through the HTTP
 * proxy setting to check that a failed next-page request is asked for again.
 */
package com.welrara.org.collect;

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
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CollectPaperListActivityTest {

	MallBackend backend;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		TestSupport.login("1");
		TestSupport.freshApp();
	}

	private int favourites(String type) {
		int n = 0;
		for (Map<String, String> c : backend.table("collects")) {
			// Type 2 rows are shop favourites and type 4 rows are event favourites in the
			// assertions below.
			n += c.get("userId").equals("1") && c.get("type").equals(type) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void favouritesOfBothTabsOpenAndGoWithALongPress() {
		// a shop favourited on its page comes first
		ShopDetailActivity shop = TestSupport.open(ShopDetailActivity.class, new Intent().putExtra("shopId", "2"));
		// Waiting for checkCollect means the favourite button shows the current state before it is
		// tapped.
		TestSupport.waitForOp(backend, "checkCollect", 1);
		TestSupport.click(shop, R.id.bottom_img_2);
		TestSupport.waitForToast("收藏成功");

		CollectPaperListActivity a = TestSupport.open(CollectPaperListActivity.class, new Intent());
		PullToRefreshListView shops = Rows.list(Rows.page(a, 0));
		Rows.waitRows(shops, 3);
		// Shop 2, favourited just now, heads the list ahead of member 1's two earlier shop
		// favourites.
		assertEquals(Arrays.asList("晨光咖啡", "简衣", "小满火锅"), Rows.texts(shops, R.id.shop_name));
		Rows.rows(shops).get(0).performClick();
		assertEquals("2", TestSupport.nextStarted(ShopDetailActivity.class).getStringExtra("shopId"));

		// A long press and a confirmed ask remove the second row; two rows stay on screen and two
		// shop favourites stay in the table.
		Rows.rows(shops).get(1).performLongClick();
		Rows.confirmAsk();
		Rows.waitRows(shops, 2);
		assertEquals(Arrays.asList("晨光咖啡", "小满火锅"), Rows.texts(shops, R.id.shop_name));
		assertEquals(2, favourites("2"));

		Rows.tab(a, 1).performClick();
		PullToRefreshListView events = Rows.list(Rows.page(a, 1));
		Rows.waitRows(events, 1);
		View event = Rows.rows(events).get(0);
		// two members keep this event; the member has not signed up for it
		assertEquals("2", Rows.text(event, R.id.event_collection));
		assertEquals(View.GONE, event.findViewById(R.id.is_apply).getVisibility());
		event.performClick();
		assertEquals("1", TestSupport.nextStarted(DefaultEventDetailActivity.class).getStringExtra("eventId"));

		event.performLongClick();
		Rows.confirmAsk();
		Rows.waitRows(events, 0);
		// With no rows left the page shows its empty image, and member 1 has no event favourite
		// left.
		assertTrue(Rows.page(a, 1).findViewById(R.id.img_none).isShown());
		assertEquals(0, favourites("4"));
	}

	@Test
	public void aNextPageThatCouldNotBeFetchedIsAskedForAgain() {
		// 20 more favourite shops: 22, two pages of 20
		for (int i = 0; i < 20; i++) {
			// Copies of the first favourite get ids 100 to 119, so they are distinct rows.
			Map<String, String> c = new LinkedHashMap<String, String>(backend.table("collects").get(0));
			c.put("id", String.valueOf(100 + i));
			backend.table("collects").add(c);
		}
		CollectPaperListActivity a = TestSupport.open(CollectPaperListActivity.class, new Intent());
		PullToRefreshListView shops = Rows.list(Rows.page(a, 0));
		Rows.waitRows(shops, 20);
		// the server cannot be reached for the next page; once it can, the next page is page 2
		System.setProperty("http.proxyPort", "1");
		Rows.pull(shops, true);
		TestSupport.waitForToast("网络连接超时，请稍后重试");
		MallBackend.start();
		Rows.pull(shops, true);
		Rows.waitRows(shops, 22);
	}

	@Test
	public void aFavouriteGoneAlreadyCannotBeDeleted() {
		CollectPaperListActivity a = TestSupport.open(CollectPaperListActivity.class, new Intent());
		Rows.waitRows(Rows.list(Rows.page(a, 0)), 2);
		View row = Rows.rows(Rows.list(Rows.page(a, 0))).get(0);
		// The table is cleared after the row is on screen, so the server delete finds nothing and
		// the screen reports a failed delete.
		backend.table("collects").clear();
		row.performLongClick();
		Rows.confirmAsk();
		TestSupport.waitForToast("删除失败");
	}
}

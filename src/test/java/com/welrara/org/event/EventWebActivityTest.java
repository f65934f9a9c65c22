/*
 * Opens the event web screen with title, url and event id extras and checks that its WebView
 * loaded that url. It then toggles the favourite twice, checking the collects table after each,
 * and opens the share popup.
 */
package com.welrara.org.event;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.base.circle.view.popup.PopShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Event web page (EventWebActivity): the page, its favourite and share. */
@RunWith(RobolectricTestRunner.class)
public class EventWebActivityTest {

	@Test
	public void showsPageKeepsFavouriteAndShares() {
		MallBackend backend = TestSupport.backend();
		TestSupport.login("3");
		String url = "http://203.0.113.10/data/html/event/4.html";
		EventWebActivity web = TestSupport.open(EventWebActivity.class,
				new Intent().putExtra("title", "活动详情").putExtra("url", url).putExtra("eventId", "4"));
		// The favourite state is checked when the screen opens.
		TestSupport.waitForOp(backend, "checkCollect", 1);
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());

		// Here bottom_img_1 is the favourite and bottom_img_2 the share, unlike on the event
		// detail.
		TestSupport.click(web, R.id.bottom_img_1);
		TestSupport.waitForOp(backend, "addCollect", 1);
		TestSupport.waitForToast("收藏成功");
		assertEquals(1, countCollects(backend));
		EventTesting.pauseForToast();
		TestSupport.click(web, R.id.bottom_img_1);
		TestSupport.waitForOp(backend, "delCollect", 1);
		TestSupport.waitForToast("取消收藏成功");
		assertEquals(0, countCollects(backend));

		TestSupport.click(web, R.id.bottom_img_2);
		TestSupport.waitForOp(backend, "getShareArtActivity", 1);
		PopupWindow pop = shadowOf(web.getApplication()).getLatestPopupWindow();
		assertTrue(pop instanceof PopShare && pop.isShowing());
		// The share title differs from the title extra, so it comes from the share data fetched
		// from the backend.
		assertEquals("美食地图", ((PopShare) pop).getShareModel().getTitle());
		assertEquals(url, ((PopShare) pop).getShareModel().getUrl());
	}

	/**
	 * Counts collects rows for member 3 with type "4" and target 4; 1 after adding and 0 after
	 * removing shows a single row per favourite.
	 */
	private static int countCollects(MallBackend backend) {
		int n = 0;
		for (Map<String, String> c : backend.table("collects")) {
			if (c.get("userId").equals("3") && c.get("type").equals("4") && c.get("targetId").equals("4")) {
				n++;
			}
		}
		return n;
	}
}

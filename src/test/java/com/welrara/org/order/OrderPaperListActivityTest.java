package com.welrara.org.order;

import android.content.Intent;
import android.view.View;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshListView;
import com.welrara.org.event.DefaultEventDetailActivity;
import com.welrara.org.shop.Rows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderPaperListActivityTest {

	/** Taps the row and returns the event the app opens once the server has told the kind of page. */
	private static String open(View row) {
		row.performClick();
		// An array, so the anonymous Callable can hand back the intent it found.
		final Intent[] started = new Intent[1];
		TestSupport.waitUntil("the event page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = TestSupport.nextStarted(DefaultEventDetailActivity.class);
				return started[0] != null;
			}
		});
		// Only the first matching started intent is read. Each call consumes one.
		return started[0].getStringExtra("eventId");
	}

	@Test
	public void theEventTabListsTheEventsSignedUpFor() {
		MallBackend backend = TestSupport.backend();
		TestSupport.login("1");
		OrderPaperListActivity a = TestSupport.open(OrderPaperListActivity.class, new Intent());
		// Lets the first tab's requests finish, so its empty view shows.
		TestSupport.settle();
		// the parking and food tabs have nothing to ask
		assertTrue(Rows.page(a, 0).findViewById(R.id.img_none).isShown());

		Rows.tab(a, 2).performClick();
		PullToRefreshListView events = Rows.list(Rows.page(a, 2));
		// Each of the two events signed up for shows the signed-up mark.
		Rows.waitRows(events, 2);
		for (View row : Rows.rows(events)) {
			assertEquals(View.VISIBLE, row.findViewById(R.id.is_apply).getVisibility());
		}
		// latest sign-up first: 会员品鉴会 (5), then last month's 夏日音乐会 (3)
		assertEquals("5", open(Rows.rows(events).get(0)));
		assertEquals("3", open(Rows.rows(events).get(1)));
	}
}

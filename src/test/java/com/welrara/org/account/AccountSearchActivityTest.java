/*
 * Tests the consumption-history screen for logged-in member 1 across three filters: all purchases,
 * this month, and a month picked on the wheel. The helper bought() works out each expected list
 * from the backend's consumeItems table, and waitRows() runs the main looper until the screen's
 * remark column matches that list. Each filter change sends one more getCrmConsumeItem request, so
 * the test waits for the running total of those requests before it compares rows.
 */
package com.welrara.org.account;

import android.content.Intent;
import android.widget.RelativeLayout;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshListView;
import com.welrara.org.mine.MineTests;
import com.welrara.org.shop.Rows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Consumption history: all, this month, and a month picked on the wheel. */
@RunWith(RobolectricTestRunner.class)
public class AccountSearchActivityTest {

	MallBackend backend;
	PullToRefreshListView list;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		// bought() filters on card number 880000001, so the comparisons hold only while that is
		// member 1's card in the seed data.
		TestSupport.login("1");
	}

	/** The member's purchases, newest first, of this month ("" for all). */
	private List<String> bought(String month) {
		List<String> rows = new ArrayList<String>();
		for (Map<String, String> row : backend.table("consumeItems")) {
			// A month of "" matches every row, because every string starts with the empty string.
			if (row.get("cardNo").equals("880000001") && row.get("date").startsWith(month)) {
				// Inserting each match at the front reverses the table's order. With the table
				// kept oldest first, this gives the newest-first order the screen uses.
				rows.add(0, row.get("commodity"));
			}
		}
		return rows;
	}

	private void waitRows(final List<String> expected) {
		TestSupport.waitUntil("rows " + expected, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Rows.texts(list, R.id.mem_remark).equals(expected);
			}
		});
	}

	@Test
	public void allThenThisMonthThenAPickedMonth() {
		AccountSearchActivity a = TestSupport.open(AccountSearchActivity.class, new Intent());
		list = Rows.list(a);
		waitRows(Arrays.asList("星幕影城 电影票两张", "晨光咖啡 手冲咖啡", "小满火锅 双人套餐", "简衣 秋季针织衫"));
		assertEquals("-¥80.00", Rows.texts(list, R.id.mem_score).get(0));
		assertEquals("20:05", Rows.texts(list, R.id.mem_regTime2).get(0));

		// 本月: this month only
		((RelativeLayout) a.head).getChildAt(0).performClick();
		// The count is 2 because the screen's first load was request 1.
		TestSupport.waitForOp(backend, "getCrmConsumeItem", 2);
		// The pattern gives the same year-dash-month prefix that the table's date column starts
		// with.
		waitRows(bought(new SimpleDateFormat("yyyy-MM").format(new Date())));

		// the month of the oldest purchase, picked on the wheel
		String month = backend.table("consumeItems").get(0).get("date").substring(0, 7);
		a.head.performClick();
		// The month part is parsed as a number, so "03" becomes 3 for the wheel.
		MineTests.choose(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(5)));
		// The picked month is the third request in all.
		TestSupport.waitForOp(backend, "getCrmConsumeItem", 3);
		waitRows(bought(month));
	}
}

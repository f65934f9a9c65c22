/*
 * Tests for the points screen and points history of user 1's member card, against the test
 * backend. Two tests open `MemberMainActivity` and wait for the total and for the buttons that the
 * type-31 banners set up. The third opens `MemberSearchActivity` and checks the full history
 * newest first. It then picks a month on the wheel and compares the list with the rows `remarks`
 * filters from the backend's `scoreItems` table.
 */
package com.welrara.org.member;

import android.content.Intent;
import android.widget.ImageView;

import com.welrara.backend.MallBackend;
import com.welrara.org.NoPannelActivity;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshListView;
import com.welrara.org.mine.MineTests;
import com.welrara.org.shop.Rows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Points: the member's total and its two banners, then the points history by month. */
@RunWith(RobolectricTestRunner.class)
public class MemberMainActivityTest {

	MallBackend backend;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		TestSupport.login("1");
	}

	@Test
	public void pointsPageShowsTheTotalAndOpensTheHistory() {
		MemberMainActivity a = TestSupport.open(MemberMainActivity.class, new Intent());
		// The total is polled for because it arrives after the open.
		MineTests.waitText(a, R.id.mine_member, "1280");
		TestSupport.waitForOp(backend, "getBannerList", 1);
		// the two type-31 banners become buttons once they arrive
		TestSupport.waitUntil("banner buttons", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The listener appears only once the banners are handled, so its presence marks
				// them as done.
				return a.findViewById(R.id.jfgzBtn).hasOnClickListeners();
			}
		});
		TestSupport.click(a, R.id.dyylBtn);
		assertNotNull(TestSupport.nextStarted(NoPannelActivity.class));
		TestSupport.click(a, R.id.mem_sel);
		assertNotNull(TestSupport.nextStarted(MemberSearchActivity.class));
	}

	@Test
	public void oneBannerStillMakesTheButtons() {
		// Removes the sort-2 type-31 banner. The test then checks that one banner is enough for
		// `jfgzBtn` to get its listener.
		backend.table("banners").removeIf(row -> row.get("type").equals("31") && row.get("sort").equals("2"));
		final MemberMainActivity a = TestSupport.open(MemberMainActivity.class, new Intent());
		TestSupport.waitForOp(backend, "getBannerList", 1);
		TestSupport.waitUntil("banner buttons", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.findViewById(R.id.jfgzBtn).hasOnClickListeners();
			}
		});
	}

	/** The remarks of the member's points rows, newest first, of this month ("" for all). */
	private List<String> remarks(String month) {
		// Keeps rows of card 880000001 whose `regTime` starts with the month. An empty month
		// matches every row, since any string starts with "".
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : backend.table("scoreItems")) {
			if (row.get("cardNo").equals("880000001") && row.get("regTime").startsWith(month)) {
				rows.add(row);
			}
		}
		List<String> remarks = new ArrayList<String>();
		// Walks backwards, so with the table oldest first, rows A, B, C come out as C, B, A.
		for (int i = rows.size() - 1; i >= 0; i--) {
			remarks.add(rows.get(i).get("remark"));
		}
		return remarks;
	}

	@Test
	public void historyOfAllThenOfAPickedMonth() {
		MemberSearchActivity a = TestSupport.open(MemberSearchActivity.class, new Intent());
		final PullToRefreshListView list = Rows.list(a);
		MineTests.waitText(a, R.id.mine_member, "1280");
		TestSupport.waitUntil("5 rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Rows.rows(list).size() == 5;
			}
		});
		assertEquals(Arrays.asList("签到第2天", "签到第1天", "停车缴费抵扣 苏A12345", "停车缴费", "消费积分 简衣"),
				Rows.texts(list, R.id.mem_remark));
		// The third row, the parking deduction, shows 750 and the spent icon.
		assertEquals("750", Rows.texts(list, R.id.mem_score).get(2));
		ImageView spent = (ImageView) Rows.rows(list).get(2).findViewById(R.id.imageView_left);
		assertEquals(R.mipmap.mem_remove, shadowOf(spent.getDrawable()).getCreatedFromResId());

		// the month of the oldest row, picked on the wheel
		String month = backend.table("scoreItems").get(0).get("regTime").substring(0, 7);
		final List<String> expected = remarks(month);
		a.head.findViewById(R.id.btn).performClick();
		MineTests.choose(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(5)));
		// The pick makes the second `getScoreItem` call after the initial load.
		TestSupport.waitForOp(backend, "getScoreItem", 2);
		TestSupport.waitUntil("rows of " + month, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Rows.texts(list, R.id.mem_remark).equals(expected);
			}
		});
	}
}

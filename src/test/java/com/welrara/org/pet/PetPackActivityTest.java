/*
 * Robolectric tests of the pet backpack and the pet list screens. open() logs in the given user,
 * opens the backpack and waits for both the list and the count requests, so assertions see loaded
 * data. User 1 has pets: the first is shown with its number, count and stars, sharing fetches data
 * and shows a PopShare, and the links open web pages or the pet list. User 3 has none, so the
 * screens show empty notices and sharing is refused with a toast.
 */
package com.welrara.org.pet;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.ar.ArTesting;
import com.welrara.org.base.circle.view.popup.PopShare;
import com.welrara.org.base.circle.view.pulltorefresh.grid.PullToRefreshStaggeredGridView;
import com.welrara.org.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.widget.ListAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pet backpack and the pet list. */
@RunWith(RobolectricTestRunner.class)
public class PetPackActivityTest {

	MallBackend backend;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		TestSupport.freshApp();
	}

	private PetPackActivity open(String userId) {
		TestSupport.login(userId);
		PetPackActivity pack = TestSupport.open(PetPackActivity.class, new Intent());
		// waitForOp waits until the backend has seen the operation this many times; counts add up
		// across screens, which is why the pet list later waits for a second getSpiritList.
		TestSupport.waitForOp(backend, "getSpiritList", 1);
		TestSupport.waitForOp(backend, "getSpiritCount", 1);
		return pack;
	}

	@Test
	public void backpackShowsTheFirstPetTheCountsAndShares() {
		PetPackActivity pack = open("1");
		assertEquals("No.001", TestSupport.text(pack, R.id.pet_no));
		assertEquals("火焰狐", TestSupport.text(pack, R.id.pet_name));
		// The count text keeps its leading space and the times sign.
		assertEquals(" × 2", TestSupport.text(pack, R.id.pet_count));
		assertEquals(3, (int) ((RatingBar) pack.findViewById(R.id.room_ratingbar)).getRating());
		assertEquals("2/5", TestSupport.text(pack, R.id.pet_pack_no));

		TestSupport.click(pack, R.id.title_right_imageView1);
		// Sharing asks the backend for share data first, then shows the PopShare popup.
		TestSupport.waitForOp(backend, "getShareSpirit", 1);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof PopShare);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		TestSupport.click(pack, R.id.pet_pack_good);
		Intent prizes = TestSupport.nextStarted(WebActivity.class);
		assertEquals("奖品", prizes.getStringExtra("title"));
		// The prize page URL ends with the logged-in user's id.
		assertTrue(prizes.getStringExtra("url").endsWith("showCollect?userId=1"));
		TestSupport.click(pack, R.id.title_right_button1);
		assertEquals("宠物说明", TestSupport.nextStarted(WebActivity.class).getStringExtra("title"));

		TestSupport.click(pack, R.id.pet_pack_no);
		assertNotNull(TestSupport.nextStarted(PetListActivity.class));
		// A fresh list screen is opened by hand, since the started Intent is only checked, not
		// run.
		PetListActivity pets = TestSupport.open(PetListActivity.class, new Intent());
		TestSupport.waitForOp(backend, "getSpiritList", 2);
		PullToRefreshStaggeredGridView grid = (PullToRefreshStaggeredGridView) pets.findViewById(R.id.listView);
		ListAdapter adapter = (ListAdapter) grid.getRefreshableView().getAdapter();
		// one grid row of two columns
		assertEquals(1, adapter.getCount());
		// getView returns a row container; child 1 is the second column, holding the second pet.
		View row = ((android.view.ViewGroup) adapter.getView(0, null, grid.getRefreshableView())).getChildAt(1);
		assertEquals("闪电鸟", ((TextView) row.findViewById(R.id.pet_name)).getText().toString());
		assertEquals(5, (int) ((RatingBar) row.findViewById(R.id.room_ratingbar)).getRating());
		assertEquals(View.GONE, pets.findViewById(R.id.img_none).getVisibility());
	}

	@Test
	public void emptyBackpackSaysSoAndHasNothingToShare() {
		// User 3 owns no pets.
		PetPackActivity pack = open("3");
		TestSupport.waitForToast("您的背包是空的,快去捕获属于您自己的宠物吧");
		assertEquals("0/5", TestSupport.text(pack, R.id.pet_pack_no));
		TestSupport.freshApp();
		TestSupport.click(pack, R.id.title_right_imageView1);
		TestSupport.waitForToast("当前无可分享的宠物信息");

		PetListActivity pets = TestSupport.open(PetListActivity.class, new Intent());
		TestSupport.waitForOp(backend, "getSpiritList", 2);
		// With no pets the list shows its empty picture.
		assertEquals(View.VISIBLE, pets.findViewById(R.id.img_none).getVisibility());
	}
}

/*
 * Drives the playground screen for member 1. It checks the title and clicks each banner page the
 * pager holds and each attraction button, collecting the web page every click starts. Sets remove
 * duplicate clicks, so the assertions count distinct pages, not clicks. It ends by checking that
 * the panel-less playground screen has the same title.
 */
package com.welrara.org.playground;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.web.CcWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static com.welrara.org.TestHelpers.start;
import static org.junit.Assert.*;

/** The playground: its banner (type 3) and its seventeen attraction pages. */
@RunWith(RobolectricTestRunner.class)
public class PlayGroundTest {

	@Test
	public void bannerAndAttractionsOpenTheirPages() {
		MallBackend backend = start("1");
		PlayGroundMainActivity play = TestSupport.open(PlayGroundMainActivity.class, new Intent());
		assertEquals("游乐场", TestSupport.text(play, R.id.title_center_text));
		// The adapter count depends on the banner reply, so the pager is read only after the first
		// getBannerList call is logged.
		TestSupport.waitForOp(backend, "getBannerList", 1);
		ViewPager pager = play.findViewById(R.id.vp);
		// two type-3 banners plus one page at each end of the loop; the pages on hand open both
		assertEquals(4, pager.getAdapter().getCount());
		Set<String> opened = new HashSet<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			opened.add(TestSupport.nextStarted(CcWebActivity.class).getStringExtra("url"));
		}
		// Copying the set into a TreeSet sorts the string form, so the expected text does not
		// depend on HashSet order.
		assertEquals("[http://203.0.113.10/data/html/playground/1_1.html, http://203.0.113.10/data/html/playground/1_2.html]",
				new java.util.TreeSet<String>(opened).toString());

		// every attraction button (onBtnClick) opens its own page
		Set<String> pages = new HashSet<String>();
		for (int id : new int[] { R.id.play_yzcg, R.id.play_snpy, R.id.play_kbgw, R.id.play_tyhd, R.id.play_ydyx,
				R.id.play_dzyx, R.id.play_zrcs, R.id.play_myjlb, R.id.play_etbc, R.id.play_tyhdd, R.id.play_tyst,
				R.id.play_chppw, R.id.play_rtjm, R.id.play_zq, R.id.play_lq, R.id.play_nc, R.id.play_zxc }) {
			TestSupport.click(play, id);
			Intent page = TestSupport.nextStarted(CcWebActivity.class);
			// Title and url are joined into one key, so seventeen distinct keys means no two
			// buttons open the same title with the same url.
			pages.add(page.getStringExtra("title") + page.getStringExtra("url"));
		}
		assertEquals(17, pages.size());
		assertTrue(pages.contains("儿童自行车http://203.0.113.10/data/html/playground/3_4.html"));
		assertEquals("游乐场", TestSupport.text(TestSupport.open(PlayGroundNoPannelActivity.class, new Intent()), R.id.title_center_text));
	}
}

/*
 * Tests the AR shop search, both by category and floor and by name. The setup loads the AR
 * resources so that the local StepDBManager database holds the shops, then opens MainArActivity
 * and keeps its ArchitectView. That view's javaScriptCalls list collects the scripts sent to the
 * AR world, and a non-empty list means a search reached the world. A name search asks the backend
 * with selectStore, and then needs the chosen shop in the local database before it passes the shop
 * on. Between toasts, freshApp is called again because CcViewInject drops a toast shown within a
 * second of another one.
 */
package com.welrara.org.ar;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.ar.db.StepDBManager;
import com.welrara.org.ar.main.MainArActivity;
import com.welrara.org.ar.main.MainArSearchActivity;
import com.welrara.org.ar.main.ShopSearchActivity;
import com.welrara.org.ar.model.AddrModel;
import com.welrara.org.ar.service.WKZipService;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshListView;
import com.wikitude.architect.ArchitectView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The AR shop search, by category and floor (MainArSearchActivity) and by name (ShopSearchActivity). */
@RunWith(RobolectricTestRunner.class)
public class ArSearchTest {

	MallBackend backend;
	ArchitectView world;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		TestSupport.freshApp();
		// The shops must be in the local database before the searches run.
		assertEquals(WKZipService.VersionCode.ISFINISH, ArTesting.loadResources());
		world = (ArchitectView) TestSupport.open(MainArActivity.class, new Intent()).findViewById(R.id.architectView);
	}

	private static EditText field(ShopSearchActivity byName) {
		return (EditText) byName.findViewById(R.id.title_center_edit);
	}

	private void waitForWorld() {
		TestSupport.waitUntil("shops shown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// waitForWorld runs the main looper until the AR world has received at least one
				// script.
				return !world.javaScriptCalls.isEmpty();
			}
		});
	}

	@Test
	public void categoryWithShopsGoesToTheWorldAndOneWithoutSaysSo() {
		MainArSearchActivity search = TestSupport.open(MainArSearchActivity.class, new Intent());
		// The jiaju category has no shops, so the page shows a toast and stays open.
		TestSupport.click(search, R.id.jiaju);
		TestSupport.waitForToast("亲~换一个搜搜看，这个找不到~~~");
		assertFalse(search.isFinishing());

		// A new search screen is opened. The meishi category sends a script that names only its
		// own shops and then finishes the page.
		search = TestSupport.open(MainArSearchActivity.class, new Intent());
		TestSupport.click(search, R.id.meishi);
		waitForWorld();
		assertTrue(search.isFinishing());
		String js = world.javaScriptCalls.get(0);
		assertTrue(js, js.contains("小满火锅") && js.contains("晨光咖啡") && !js.contains("星幕影城"));
	}

	@Test
	public void backRightAfterACategoryClosesThePageOnce() {
		MainArSearchActivity search = TestSupport.open(MainArSearchActivity.class, new Intent());
		search.findViewById(R.id.meishi).performClick();
		// Finishing the page right after the click must not stop the shops from reaching the
		// world.
		search.finish(); // system back, as Activity.onBackPressed does on a device
		waitForWorld();
		assertTrue(search.isFinishing());
		assertTrue(world.javaScriptCalls.get(0).contains("小满火锅"));
	}

	@Test
	public void secondClickWithinTwoSecondsIsDropped() {
		MainArSearchActivity search = TestSupport.open(MainArSearchActivity.class, new Intent());
		TestSupport.click(search, R.id.meishi);
		// This click follows the first one at once, well within two seconds.
		TestSupport.click(search, R.id.fushi);
		TestSupport.waitForToast("您的操作太频繁...");
		waitForWorld();
		TestSupport.settle();
		// Settling first means any second script would already be in the list, so a size of 1
		// proves the second click was dropped.
		assertEquals(1, world.javaScriptCalls.size());
		assertTrue(world.javaScriptCalls.get(0).contains("小满火锅"));
	}

	@Test
	public void nameFoundOnTheServerAndInTheLocalDbClosesBothSearchScreens() {
		MainArSearchActivity search = TestSupport.open(MainArSearchActivity.class, new Intent());
		TestSupport.click(search, R.id.sprit_search_bg);
		// Robolectric does not launch started Activities, so the test checks the Intent and opens
		// ShopSearchActivity itself.
		assertNotNull(TestSupport.nextStarted(ShopSearchActivity.class));

		ShopSearchActivity byName = TestSupport.open(ShopSearchActivity.class, new Intent());
		// The screen sends one selectStore request when it opens, and typing sends the second.
		TestSupport.waitForOp(backend, "selectStore", 1);
		field(byName).setText("火锅");
		TestSupport.waitForOp(backend, "selectStore", 2);
		ListView list = ((PullToRefreshListView) byName.findViewById(R.id.listView)).getRefreshableView();
		// The match count is the adapter's count less its header and footer views, and exactly one
		// shop must match.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		waitForWorld();
		assertTrue(byName.isFinishing());
		// Picking a shop found both on the server and locally closes the name search and the
		// category search.
		assertTrue(search.isFinishing());
		assertTrue(world.javaScriptCalls.get(0).contains("\"name\":\"小满火锅\""));
	}

	@Test
	public void nameMissingFromTheLocalDbOrHoldingHashIsRefused() {
		StepDBManager db = new StepDBManager(RuntimeEnvironment.getApplication());
		// Removing this shop from the local database means the server still finds it but the local
		// lookup does not.
		for (AddrModel shop : db.queryByShopName("晨光咖啡")) {
			db.deleteById(shop.b_id);
		}
		db.closeDB();
		ShopSearchActivity byName = TestSupport.open(ShopSearchActivity.class, new Intent());
		field(byName).setText("咖啡");
		TestSupport.waitForOp(backend, "selectStore", 2);
		ListView list = ((PullToRefreshListView) byName.findViewById(R.id.listView)).getRefreshableView();
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		TestSupport.waitForToast("亲~换一个搜搜看，这个找不到~~~");
		assertFalse(byName.isFinishing());

		// This clears the toast throttle, so the next toast is not dropped.
		TestSupport.freshApp();
		field(byName).setText("咖#");
		TestSupport.waitForToast("含有非法字符!");
		// Text holding '#' is refused, and the field goes back to its previous text.
		assertEquals("咖啡", field(byName).getText().toString());
		// Neither refused case sent anything to the AR world.
		assertTrue(world.javaScriptCalls.isEmpty());
	}
}

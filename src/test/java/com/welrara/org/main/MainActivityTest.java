/*
 * Robolectric tests for the home screen, backed by the test backend. `setUp` grants five runtime
 * permissions before each test. Tests cover: the banner list and looping header pager, re-asking
 * for a refused permission, the screen each button opens before and after login, banner clicks by
 * link type, reloading by pull-to-refresh, the unread-message icon, the detour to complete a
 * profile, and pressing back twice to leave. Helpers poll for row and page counts, drag the list
 * with synthetic touch events, and pop the class name of the next started activity.
 */
package com.welrara.org.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.ar.main.GoToMainArActivity;
import com.welrara.org.ar.service.WKZipService;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshListView;
import com.welrara.org.event.DefaultEventDetailActivity;
import com.welrara.org.event.EventPaperListActivity;
import com.welrara.org.food.FoodListActivity;
import com.welrara.org.login.MainLoginActivity;
import com.welrara.org.login.UserUpdateActivity;
import com.welrara.org.message.MessagePaperListActivity;
import com.welrara.org.mine.MineActivity;
import com.welrara.org.mine.MineTests;
import com.welrara.org.playground.PlayGroundMainActivity;
import com.welrara.org.shop.Rows;
import com.welrara.org.shop.ShopDetailActivity;
import com.welrara.org.shop.ShopListActivity;
import com.welrara.org.stopcar.StopCarMainActivity;
import com.welrara.org.travel.TravelListActivity;
import com.welrara.org.web.CcWebActivity;
import com.welrara.org.wifi.AWifiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	MallBackend backend;
	Application app;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		app = RuntimeEnvironment.getApplication();
		// `deniedPermissionIsAskedForAgain` refuses CAMERA on top of this grant to reach the
		// request path.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
		TestSupport.freshApp();
	}

	@Test
	public void startShowsBannersAndGridAfterPermissions() {
		MainActivity main = TestSupport.open(MainActivity.class, new Intent());
		// Banners arrive after the open, so the counts are polled for before anything is asserted.
		waitRows(Rows.list(main), 3);
		waitPages((ViewPager) main.findViewById(R.id.vp), 3 + 2);

		// With every permission granted, opening the screen starts `WKZipService`.
		Intent service = shadowOf(app).getNextStartedService();
		assertNotNull(service);
		assertEquals(WKZipService.class.getName(), service.getComponent().getClassName());

		ListView list = ((PullToRefreshListView) main.findViewById(R.id.listView)).getRefreshableView();
		assertEquals(1, list.getHeaderViewsCount());
		// the three type-2 banners are the rows below the header
		assertEquals(4 + list.getFooterViewsCount(), list.getAdapter().getCount());
		// Ids `homebtn1` to `homebtn8` are looked up by name, so a missing one fails as null.
		for (int i = 1; i <= 8; i++) {
			assertNotNull(main.findViewById(main.getResources().getIdentifier("homebtn" + i, "id", main.getPackageName())));
		}
		ViewPager header = (ViewPager) main.findViewById(R.id.vp);
		// the looping pager holds the three type-1 banners plus one page at each end
		assertEquals(3 + 2, header.getAdapter().getCount());
	}

	/** Waits until the list shows n banner rows. */
	private void waitRows(final PullToRefreshListView list, final int n) {
		TestSupport.waitUntil(n + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Rows.rows(list).size() == n;
			}
		});
	}

	/** Waits until the looping header pager holds n pages. */
	private void waitPages(final ViewPager header, final int n) {
		TestSupport.waitUntil(n + " pages", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return header.getAdapter() != null && header.getAdapter().getCount() == n;
			}
		});
	}

	/**
	 * Pulls the list down with a finger put on the first banner row, below the header (a pull started
	 * on the header's self-turning banner pager now and then did not register in full runs).
	 */
	private void pullFromFirstRow(PullToRefreshListView list) {
		// Idle first so layout has run and the first child has a real bottom edge.
		shadowOf(Looper.getMainLooper()).idle();
		float x = list.getWidth() / 2f;
		// The first child of the list at the top is the header, so 5 px below its bottom is the
		// first banner row.
		float y = list.getRefreshableView().getChildAt(0).getBottom() + 5;
		// Each move is 60 dp in pixels; at density 1.0 that is 60 px, ending 240 px below the
		// start.
		float step = 60 * list.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 5; i++) {
			// Six events share down time `t`: DOWN at step 0, MOVE at steps 1 to 4, and UP at step
			// 5. `min(i, 4)` keeps the UP at the last move's spot.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent ev = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y + step * Math.min(i, 4), 0);
			list.dispatchTouchEvent(ev);
			// Each event is returned to the pool once dispatched.
			ev.recycle();
		}
		// Idle again so the work set off by the release runs before the caller waits.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pops one started intent per call, so two calls in a row check that exactly one activity was
	 * started.
	 */
	private String started() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void deniedPermissionIsAskedForAgain() {
		// Only CAMERA is refused, so the request below lists that one permission.
		shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
		MainActivity main = TestSupport.open(MainActivity.class, new Intent());
		ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
		assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));

		// the system's answer: the user refuses
		Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] { PackageManager.PERMISSION_DENIED });
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchRequestPermissionsResult",
				ReflectionHelpers.ClassParameter.from(int.class, asked.requestCode), ReflectionHelpers.ClassParameter.from(Intent.class, answer));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString().startsWith("请同意我们的权限"));
		// The dialog's single button must ask again with a new request for CAMERA, and no service
		// may start while it is refused.
		dialog.findViewById(R.id.btn_single).performClick();
		ShadowActivity.PermissionsRequest again = shadowOf(main).getLastRequestedPermission();
		assertNotSame(asked, again);
		assertEquals(Manifest.permission.CAMERA, again.requestedPermissions[0]);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void buttonsOpenTheirScreensOnlyAfterLogin() {
		MainActivity main = TestSupport.open(MainActivity.class, new Intent());
		waitRows(Rows.list(main), 3);
		// Starts made while the screen loaded are dropped, so `started()` sees only clicks.
		shadowOf(app).clearNextStartedActivities();
		// `ids` and `screens` are parallel: once logged in, `ids[i]` must open `screens[i]`. For
		// example, `homebtn6` and `bottom_img_5` both open `MineActivity`.
		int[] ids = { R.id.homebtn1, R.id.homebtn2, R.id.homebtn3, R.id.homebtn4, R.id.homebtn5, R.id.homebtn6,
				R.id.homebtn7, R.id.homebtn8, R.id.bottom_img_2, R.id.bottom_img_4, R.id.bottom_img_5, R.id.main_photo };
		Class<?>[] screens = { AWifiActivity.class, PlayGroundMainActivity.class, FoodListActivity.class,
				TravelListActivity.class, ShopListActivity.class, MineActivity.class, GoToMainArActivity.class,
				StopCarMainActivity.class, EventPaperListActivity.class, CcWebActivity.class, MineActivity.class,
				GoToMainArActivity.class };
		// logged out: every button, the message icon and a banner row go to the login screen
		for (int id : ids) {
			TestSupport.click(main, id);
			assertEquals(MainLoginActivity.class.getName(), started());
			assertNull(started());
		}
		TestSupport.click(main, R.id.title_right_imageView1);
		assertEquals(MainLoginActivity.class.getName(), started());
		Rows.rows(Rows.list(main)).get(0).performClick();
		assertEquals(MainLoginActivity.class.getName(), started());
		// Drops anything still queued, so the Wi-Fi check reads a clean queue.
		shadowOf(app).clearNextStartedActivities();
		// the Wi-Fi icon needs no login
		TestSupport.click(main, R.id.title_left_imageView);
		assertEquals(AWifiActivity.class.getName(), started());

		// Login happens without reopening the screen, so the login check is made at click time.
		TestSupport.login("1");
		for (int i = 0; i < ids.length; i++) {
			TestSupport.click(main, ids[i]);
			assertEquals(screens[i].getName(), started());
			assertNull(started());
		}
		TestSupport.click(main, R.id.title_right_imageView1);
		assertEquals(MessagePaperListActivity.class.getName(), started());
	}

	@Test
	public void bannersOpenByLinkTypeAndPullReloadsThem() {
		TestSupport.login("1");
		MainActivity main = TestSupport.open(MainActivity.class, new Intent());
		// The open makes two `getBannerList` calls; both are awaited before the rows.
		TestSupport.waitForOp(backend, "getBannerList", 2);
		PullToRefreshListView list = Rows.list(main);
		waitRows(list, 3);
		final ViewPager header = (ViewPager) main.findViewById(R.id.vp);
		waitPages(header, 3 + 2);
		shadowOf(app).clearNextStartedActivities();
		List<View> rows = Rows.rows(list);
		assertEquals("亲子手工课", Rows.text(rows.get(0), R.id.textView));
		// Only the third row shows its bottom strip.
		assertEquals(View.GONE, rows.get(0).findViewById(R.id.item_bottom).getVisibility());
		assertEquals(View.VISIBLE, rows.get(2).findViewById(R.id.item_bottom).getVisibility());

		// row 1: an event (linkType 4) asks for its page type, then opens the native detail
		rows.get(0).performClick();
		// Polled because the event opens only after its page-type request returns.
		Intent event = MineTests.waitStarted(DefaultEventDetailActivity.class);
		assertEquals("2", event.getStringExtra("eventId"));
		// row 2: a shop (linkType 2)
		rows.get(1).performClick();
		assertEquals("5", TestSupport.nextStarted(ShopDetailActivity.class).getStringExtra("shopId"));
		// row 3: a web page (linkType 1)
		rows.get(2).performClick();
		Intent web = TestSupport.nextStarted(CcWebActivity.class);
		assertEquals("http://203.0.113.10/data/html/huiyuan.html", web.getStringExtra("url"));
		assertEquals("会员权益", web.getStringExtra("title"));

		// the header banner on show is the first type-1 banner (event 1)
		View page = null;
		// The looping adapter has extra end pages, so the page on show is found as the child whose
		// left edge equals the pager's scroll offset.
		for (int i = 0; i < header.getChildCount(); i++) {
			if (header.getChildAt(i).getLeft() == header.getScrollX()) {
				page = header.getChildAt(i);
			}
		}
		page.performClick();
		assertEquals("1", MineTests.waitStarted(DefaultEventDetailActivity.class).getStringExtra("eventId"));

		// pulling the list down reloads the rows and the header banners
		backend.table("banners").remove(5);
		backend.table("banners").remove(2);
		pullFromFirstRow(list);
		// 4 calls are the 2 made on open plus 2 from the pull.
		TestSupport.waitForOp(backend, "getBannerList", 4);
		waitRows(list, 2);
		waitPages(header, 2 + 2);
	}

	@Test
	public void headerBannersGoneOnPullLeaveTheOldPagesInert() {
		TestSupport.login("1");
		MainActivity main = TestSupport.open(MainActivity.class, new Intent());
		TestSupport.waitForOp(backend, "getBannerList", 2);
		PullToRefreshListView list = Rows.list(main);
		waitRows(list, 3);
		ViewPager header = (ViewPager) main.findViewById(R.id.vp);
		waitPages(header, 3 + 2);

		// the three type-1 banners are taken down; the pull brings back none
		backend.table("banners").subList(0, 3).clear();
		pullFromFirstRow(list);
		TestSupport.waitForOp(backend, "getBannerList", 4);
		shadowOf(app).clearNextStartedActivities();
		// A leftover page from before the empty reload must start nothing; idling lets any posted
		// click run first.
		header.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(started());
	}

	@Test
	public void unreadMessagesAndAnIncompleteProfile() {
		TestSupport.login("1");
		// The controller is kept so the screen can be paused and resumed later.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		ImageView icon = (ImageView) c.get().findViewById(R.id.title_right_imageView1);
		MineTests.waitArt(icon, R.mipmap.main_right_message_hint);
		// user 1's profile is complete: no detour
		assertNull(TestSupport.nextStarted(UserUpdateActivity.class));

		// Every message is marked read in the backend; the pause and resume below make the icon
		// switch back to plain art.
		for (Map<String, String> note : backend.table("messages")) {
			note.put("isRead", "1");
		}
		c.pause().resume();
		MineTests.waitArt(icon, R.mipmap.main_right_message);

		// user 3 lacks real name, birthday, address and signature: sent to complete them
		TestSupport.login("3");
		// Opening as user 3 must start `UserUpdateActivity`.
		TestSupport.open(MainActivity.class, new Intent());
		MineTests.waitStarted(UserUpdateActivity.class);
	}

	@Test
	public void backTwiceLeaves() {
		MainActivity main = TestSupport.open(MainActivity.class, new Intent());
		shadowOf(app).clearNextStartedActivities();
		// The first press only toasts.
		main.onBackPressed();
		assertEquals("再点击一次将退出示例商城", ShadowToast.getTextOfLatestToast());
		assertNull(started());
		// a second press more than 3 s later counts as a first one again
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		main.onBackPressed();
		assertNull(started());
		main.onBackPressed();
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertEquals(true, home.hasCategory(Intent.CATEGORY_HOME));
	}
}

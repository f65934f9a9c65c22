/*
 * Exercises behaviour shared by several screens. It covers the login gate and the routing of home
 * banners by link type. Event banners are routed by the page type the server returns. It also
 * covers the unread-message icon, the delete confirmation with its result code, and logout. setUp
 * starts the backend with no user and calls grant, and tests that need a member log in first.
 * Backend tables are edited in place to create each case, and the operation log shows whether a
 * request was made.
 */
package com.welrara.org.base.commom;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.base.circle.util.CcPreferenceUtil;
import com.welrara.org.base.model.DefaultCommentModel;
import com.welrara.org.event.DefaultEventDetailActivity;
import com.welrara.org.event.EventWebActivity;
import com.welrara.org.login.MainLoginActivity;
import com.welrara.org.main.MainActivity;
import com.welrara.org.mine.MineActivity;
import com.welrara.org.shop.ShopDetailActivity;
import com.welrara.org.web.CcWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static com.welrara.org.TestHelpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** CommomUtil's shared work: login check, banner and event routing, unread dots, delete with confirm, logout. */
@RunWith(RobolectricTestRunner.class)
public class CommomUtilTest {

	MallBackend backend;

	@Before
	public void setUp() {
		// No one is signed in until a test logs in.
		backend = start(null);
		grant();
	}

	@Test
	public void loggedOutUserIsSentToLogin() {
		MainActivity main = openMain();
		// Home row 0 is an event banner; with no user the tap goes to login.
		row(main, 0).performClick();
		assertNotNull(TestSupport.nextStarted(MainLoginActivity.class));
		// Pending work runs first, so the missing page-type request is truly absent and not just
		// late.
		TestSupport.settle();
		assertFalse(backend.opTypes().contains("getActivityPageType"));
	}

	@Test
	public void bannersRouteByLinkTypeAndEventsByPageType() {
		TestSupport.login("1");
		// home rows: event 2 (native page), shop 5, a web page; added: event 4 (web page) and no event 99
		for (String event : new String[] { "4", "99" }) {
			// Copies of the fourth banner row with sort 9 and a new linkId become home rows 3 and
			// 4, after the existing rows.
			Map<String, String> banner = new HashMap<String, String>(backend.table("banners").get(3));
			banner.put("sort", "9");
			banner.put("linkId", event);
			backend.table("banners").add(banner);
		}
		MainActivity main = openMain();
		row(main, 1).performClick();
		// A shop banner opens the shop page with its linkId as shopId.
		assertEquals("5", TestSupport.nextStarted(ShopDetailActivity.class).getStringExtra("shopId"));
		row(main, 2).performClick();
		Intent web = TestSupport.nextStarted(CcWebActivity.class);
		assertEquals("会员权益 http://203.0.113.10/data/html/huiyuan.html", web.getStringExtra("title") + " " + web.getStringExtra("url"));

		row(main, 0).performClick();
		// Event banners first ask getActivityPageType, so each tap waits for one more such
		// request: event 2 opens the native detail screen, and event 4 its web page.
		TestSupport.waitForOp(backend, "getActivityPageType", 1);
		assertEquals("2", TestSupport.nextStarted(DefaultEventDetailActivity.class).getStringExtra("eventId"));
		row(main, 3).performClick();
		TestSupport.waitForOp(backend, "getActivityPageType", 2);
		Intent page = TestSupport.nextStarted(EventWebActivity.class);
		assertEquals("4 http://203.0.113.10/data/html/event/4.html", page.getStringExtra("eventId") + " " + page.getStringExtra("url"));
		row(main, 4).performClick();
		TestSupport.waitForOp(backend, "getActivityPageType", 3);
		// For event 99 the page-type request is made, but no screen starts.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void unreadDotFollowsTheServerCounts() {
		TestSupport.login("1");
		// A controller is used so the screen can be paused and resumed; each resume asks for the
		// unread count again.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.waitForOp(backend, "getUnreadNoteCountItem", 1);
		ImageView icon = main.get().findViewById(R.id.title_right_imageView1);
		// With unread messages the icon uses the hint image; once every message row has isRead 1,
		// the plain image returns.
		assertEquals(R.mipmap.main_right_message_hint, shadowOf(icon.getDrawable()).getCreatedFromResId());
		for (Map<String, String> message : backend.table("messages")) {
			message.put("isRead", "1");
		}
		main.pause().resume();
		TestSupport.waitForOp(backend, "getUnreadNoteCountItem", 2);
		assertEquals(R.mipmap.main_right_message, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void deleteAsksFirstAndReportsItsCode() throws Exception {
		TestSupport.login("1");
		ShopDetailActivity shop = TestSupport.open(ShopDetailActivity.class, new Intent().putExtra("shopId", "1"));
		TestSupport.waitForOp(backend, "getCommentList", 1);
		// someone else's comment: no dialog
		Dialog loading = ShadowDialog.getLatestDialog();
		commentRow(shop, "毛肚新鲜").performLongClick();
		assertSame(loading, ShadowDialog.getLatestDialog());

		// This comment is member 1's own, so the long press asks first; the right button cancels,
		// and no delComment request is made.
		commentRow(shop, "环境不错").performLongClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定要删除此评论?", text(ask.getWindow().getDecorView(), R.id.dialog_msg_title));
		ask.findViewById(R.id.btn_double_right).performClick();
		TestSupport.settle();
		assertFalse(backend.opTypes().contains("delComment"));
		// The left button confirms; after the success toast the list reloads and row 6 is gone
		// from the table.
		confirmDelete(shop, "环境不错", 1);
		TestSupport.waitForToast("删除成功");
		TestSupport.waitForOp(backend, "getCommentList", 2);
		assertNull(comment("6"));

		// gone on the server before the confirm: rt 3
		backend.table("comments").remove(comment("3"));
		// Lets the success toast pass before the next toast is awaited.
		toastGap();
		// The second delComment request still goes out, and its reply code is shown as the
		// not-found message.
		confirmDelete(shop, "回复小雨: 周末建议提前取号", 2);
		TestSupport.waitForToast("评论不存在或已删除");
	}

	@Test
	public void logoutClearsTheUserAndGoesHome() {
		TestSupport.login("1");
		MineActivity mine = TestSupport.open(MineActivity.class, new Intent());
		TestSupport.click(mine, R.id.exit);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定退出当前账号吗？", text(ask.getWindow().getDecorView(), R.id.dialog_msg_title));
		// The left button confirms: the stored userId becomes empty, home starts, and the account
		// screen finishes.
		ask.findViewById(R.id.btn_double_left).performClick();
		assertEquals("", CcPreferenceUtil.readString(mine, AppConfig.SHAREPREFERENCES, "userId"));
		assertNotNull(TestSupport.nextStarted(MainActivity.class));
		assertTrue(mine.isFinishing());
	}

	private MainActivity openMain() {
		MainActivity main = TestSupport.open(MainActivity.class, new Intent());
		// The home screen makes two getBannerList requests, and both are waited for before any row
		// is tapped.
		TestSupport.waitForOp(backend, "getBannerList", 2);
		return main;
	}

	private void confirmDelete(ShopDetailActivity shop, String text, int n) {
		commentRow(shop, text).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_double_left).performClick();
		// n is the running total of delComment operations in the test.
		TestSupport.waitForOp(backend, "delComment", n);
	}

	private static android.view.View commentRow(ShopDetailActivity shop, String text) {
		int i = 0;
		// getItem throws if no row has this text.
		while (!text.equals(((DefaultCommentModel) rows(shop).getItem(i)).getCommentDesc())) {
			i++;
		}
		return row(shop, i);
	}

	/**
	 * Returns the live row map itself, or null when no row has the id, so the result can be passed
	 * to remove.
	 */
	private Map<String, String> comment(String id) {
		for (Map<String, String> row : backend.table("comments")) {
			if (id.equals(row.get("commentId"))) {
				return row;
			}
		}
		return null;
	}
}

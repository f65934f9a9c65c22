/*
 * Drives the shop detail screen for member 1 and checks both the screen and the backend's tables
 * (visits, collects, comments, messages) to see what the server stored. It covers showing a shop
 * and paging its comments, the expired and missing cases, and removing and re-adding the
 * favourite. It also covers adding, replying to and deleting comments, sharing, and calling. The
 * helpers start a detail and wait for its four startup requests, find a table row by field values,
 * and read which icon the favourite button shows.
 */
package com.welrara.org.shop;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.base.activity.DefaultCommentActivity;
import com.welrara.org.base.circle.view.popup.PopShare;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailActivityTest {

	MallBackend backend;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		// Every test starts signed in as member 1; the cases that need a guest sign out part way
		// through.
		TestSupport.login("1");
		TestSupport.freshApp();
	}

	private ActivityController<ShopDetailActivity> start(String shopId) {
		// The op log keeps earlier calls, so the count to wait for is one more than the
		// getStoreInfo calls so far. For example, a second detail opened in the same test has seen
		// 1 call and waits for the 2nd of each op. Each of the four startup ops is awaited at that
		// same count.
		int n = Collections.frequency(backend.opTypes(), "getStoreInfo") + 1;
		ActivityController<ShopDetailActivity> c = Robolectric.buildActivity(ShopDetailActivity.class,
				new Intent().putExtra("shopId", shopId)).setup();
		for (String op : new String[] { "getStoreInfo", "getCommentList", "checkCollect", "getStoreNews" }) {
			TestSupport.waitForOp(backend, op, n);
		}
		return c;
	}

	private ShopDetailActivity open(String shopId) {
		return start(shopId).get();
	}

	/**
	 * keyValues alternates field names and expected values: ("userId","1","type","2") matches a
	 * row whose userId is "1" and type is "2". A field missing from a row reads as null and does
	 * not match. The first matching row is returned, or null if none matches.
	 */
	private Map<String, String> row(String table, String... keyValues) {
		for (Map<String, String> r : backend.table(table)) {
			boolean all = true;
			for (int i = 0; i < keyValues.length; i += 2) {
				all &= keyValues[i + 1].equals(r.get(keyValues[i]));
			}
			if (all) {
				return r;
			}
		}
		return null;
	}

	private static int icon(ShopDetailActivity a) {
		// Reads the resource id the drawable was created from, so the favourite state is checked
		// without comparing bitmaps.
		return shadowOf(((ImageView) a.findViewById(R.id.bottom_img_2)).getDrawable()).getCreatedFromResId();
	}

	/** Waits until the favourite button shows this icon. */
	private static void waitIcon(final ShopDetailActivity a, final int icon) {
		TestSupport.waitUntil("favourite icon", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return icon(a) == icon;
			}
		});
	}

	@Test
	public void showsTheShopAndPagesItsComments() {
		ShopDetailActivity a = open("1");
		Rows.waitText(a, R.id.shop_name, "小满火锅");
		assertEquals("餐饮美食", TestSupport.text(a, R.id.type1));
		assertEquals("火锅", TestSupport.text(a, R.id.type2));
		assertEquals("F4-401", TestSupport.text(a, R.id.shop_position_text));
		assertEquals("10:00-22:00", TestSupport.text(a, R.id.shop_time_text));
		assertEquals("025-86001001,025-86001002", TestSupport.text(a, R.id.shop_phone_text));
		assertEquals("川味火锅,会员九折", TestSupport.text(a, R.id.shop_desc_text));
		// The more toggle swaps the short description for the full one, and a second tap swaps it
		// back.
		TestSupport.click(a, R.id.desc_more_re);
		assertTrue(TestSupport.text(a, R.id.shop_desc_text).startsWith("小满火锅主打川味牛油锅底"));
		TestSupport.click(a, R.id.desc_more_re);
		assertEquals("川味火锅,会员九折", TestSupport.text(a, R.id.shop_desc_text));
		// the news pictures, and the favourite the member already has
		waitIcon(a, R.mipmap.shop_uncolletion);
		final Gallery gallery = (Gallery) a.findViewById(R.id.gallery);
		TestSupport.waitUntil("news", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return gallery.getAdapter() != null;
			}
		});
		assertEquals(3, gallery.getAdapter().getCount());
		assertTrue(a.findViewById(R.id.shop_title_rel).isShown());
		// the visit is kept as a footprint
		assertNotNull(row("visits", "userId", "1", "type", "2", "targetId", "1"));

		// five comments a page, newest first; the next page holds the last one, the page after it none
		Rows.waitRows(Rows.list(a), 5);
		assertEquals(Arrays.asList("环境不错", "会员折扣很划算", "毛肚新鲜", "回复小雨: 周末建议提前取号", "排队有点久"),
				Rows.texts(Rows.list(a), R.id.commentDesc));
		assertEquals("小薇", Rows.text(Rows.rows(Rows.list(a)).get(0), R.id.userName));
		// Pulling up from the bottom asks for the next page. After the sixth comment a further
		// pull brings none, so the list stays at six and the end toast shows.
		Rows.pull(Rows.list(a), true);
		Rows.waitRows(Rows.list(a), 6);
		assertEquals("锅底很香,服务热情", Rows.texts(Rows.list(a), R.id.commentDesc).get(5));
		Rows.pull(Rows.list(a), true);
		TestSupport.waitForToast("已经到最后...");
		assertEquals(6, Rows.rows(Rows.list(a)).size());
	}

	@Test
	public void expiredOrMissingShopSaysSo() {
		ShopDetailActivity a = open("9");
		TestSupport.waitForToast("商户信息已过期");
		assertEquals("", TestSupport.text(a, R.id.shop_name));
		// later lets the toast throttle forget the first toast, so the second shop's toast can
		// show.
		Rows.later();
		ShopDetailActivity b = open("99");
		TestSupport.waitForToast("后台数据维护中...");
		assertEquals("", TestSupport.text(b, R.id.shop_name));
		// no comments yet: one row tells so
		Rows.waitRows(Rows.list(b), 1);
		assertTrue(Rows.rows(Rows.list(b)).get(0).findViewById(R.id.comment_none_bg).getVisibility() == View.VISIBLE);
	}

	@Test
	public void favouriteIsRemovedAndAddedAgain() {
		ShopDetailActivity a = open("1");
		waitIcon(a, R.mipmap.shop_uncolletion);
		// The click while the favourite exists removes it: the collects row goes and the icon
		// flips to shop_colletion.
		TestSupport.click(a, R.id.bottom_img_2);
		TestSupport.waitForToast("取消收藏成功");
		assertNull(row("collects", "userId", "1", "type", "2", "targetId", "1"));
		assertEquals(R.mipmap.shop_colletion, icon(a));

		Rows.later();
		TestSupport.click(a, R.id.bottom_img_2);
		TestSupport.waitForToast("收藏成功");
		assertNotNull(row("collects", "userId", "1", "type", "2", "targetId", "1"));
		assertEquals(R.mipmap.shop_uncolletion, icon(a));

		// a guest is told it failed
		Rows.signOut();
		ShopDetailActivity guest = open("2");
		Rows.later();
		TestSupport.click(guest, R.id.bottom_img_2);
		TestSupport.waitForToast("收藏失败");
	}

	/** Writes this text on the comment screen the detail started and saves it; the detail is back in front after. */
	private void comment(ActivityController<ShopDetailActivity> detail, String text, String first) {
		// The detail is paused while the comment screen is in front. It is resumed only after the
		// new comment has reached the top of its list.
		detail.pause();
		final DefaultCommentActivity edit = TestSupport.open(DefaultCommentActivity.class,
				TestSupport.nextStarted(DefaultCommentActivity.class));
		((EditText) edit.findViewById(R.id.edit)).setText(text);
		TestSupport.click(edit, R.id.title_right_button1);
		// The comment screen finishes on a successful save, so isFinishing marks that the server
		// accepted the comment.
		TestSupport.waitUntil("the comment saved", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// first can differ from text: a reply shows with a prefix naming the user it answers.
		Rows.waitFirst(Rows.list(detail.get()), R.id.commentDesc, first);
		detail.resume();
		Rows.later();
	}

	@Test
	public void commentsAreAddedRepliedToAndDeleted() {
		ActivityController<ShopDetailActivity> detail = start("1");
		ShopDetailActivity a = detail.get();
		Rows.waitRows(Rows.list(a), 5);
		TestSupport.click(a, R.id.bottom_img_1);
		comment(detail, "味道正宗", "味道正宗");
		Map<String, String> mine = row("comments", "commentDesc", "味道正宗");
		assertEquals("2", mine.get("type"));
		assertEquals("1", mine.get("targetId"));

		// a tap on 小雨's comment replies to it, and she is told
		View hers = Rows.rows(Rows.list(a)).get(2);
		assertEquals("会员折扣很划算", Rows.text(hers, R.id.commentDesc));
		hers.performClick();
		comment(detail, "谢谢推荐", "回复小雨: 谢谢推荐");
		// parentId links the reply to the comment it answers, and the messages row for that
		// comment's author (userId 3) records the notice.
		assertEquals("5", row("comments", "commentDesc", "回复小雨: 谢谢推荐").get("parentId"));
		assertNotNull(row("messages", "userId", "3", "kind", "comment", "content", "回复小雨: 谢谢推荐"));

		// a long press on someone else's comment asks nothing
		Dialog before = ShadowDialog.getLatestDialog();
		Rows.rows(Rows.list(a)).get(3).performLongClick();
		// The same latest dialog before and after shows the long press on another member's comment
		// opened no dialog.
		assertSame(before, ShadowDialog.getLatestDialog());

		// the member's own comment goes after a yes
		Rows.rows(Rows.list(a)).get(1).performLongClick();
		Rows.confirmAsk();
		TestSupport.waitForToast("删除成功");
		assertNull(row("comments", "commentDesc", "味道正宗"));
		final PullToRefreshListView list = Rows.list(a);
		TestSupport.waitUntil("the list without it", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !Rows.texts(list, R.id.commentDesc).contains("味道正宗");
			}
		});

		// gone already (deleted elsewhere): the server says so
		Rows.later();
		// The view is built before its backend row is removed, so it still shows the reply while
		// the server no longer has it.
		View stale = Rows.rows(Rows.list(a)).get(0);
		backend.table("comments").remove(row("comments", "commentDesc", "回复小雨: 谢谢推荐"));
		stale.performLongClick();
		Rows.confirmAsk();
		TestSupport.waitForToast("评论不存在或已删除");
	}

	@Test
	public void sharesAndCallsTheShop() {
		ShopDetailActivity a = open("1");
		Rows.waitText(a, R.id.shop_phone_text, "025-86001001,025-86001002");
		TestSupport.click(a, R.id.bottom_img_3);
		TestSupport.waitUntil("share", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof PopShare;
			}
		});
		PopShare share = (PopShare) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		assertEquals("小满火锅", share.getShareModel().getTitle());

		// two numbers: the member picks one; without the call permission only a hint shows
		TestSupport.click(a, R.id.shop_phone);
		// Value 1 picks the second number. Without CALL_PHONE only the hint shows; once the
		// permission is granted, the same pick starts ACTION_CALL for that number.
		pickOnWheel(1);
		TestSupport.waitForToast("请先在设置中打开呼叫权限");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		Rows.later();
		TestSupport.click(a, R.id.shop_phone);
		pickOnWheel(1);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:025-86001002", call.getDataString());

		// one number is called at once
		ShopDetailActivity coffee = open("2");
		Rows.waitText(coffee, R.id.shop_phone_text, "025-86001003");
		TestSupport.click(coffee, R.id.shop_phone);
		assertEquals("tel:025-86001003", shadowOf(coffee).getNextStartedActivity().getDataString());
	}

	@Test
	public void aTapOnThePhoneBeforeTheShopArrivesCallsNothing() {
		ShopDetailActivity a;
		// the stand-in answers nothing while the test holds it
		synchronized (backend) {
			a = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("shopId", "1")).setup().get();
			// The click comes before the shop reply can arrive, so no number is known yet and no
			// call may start. Once the backend is released the numbers appear.
			TestSupport.click(a, R.id.shop_phone);
		}
		assertNull(shadowOf(a).getNextStartedActivity());
		Rows.waitText(a, R.id.shop_phone_text, "025-86001001,025-86001002");
	}

	private static void pickOnWheel(int value) {
		// Finds the wheel anywhere in the latest dialog, checks it lists both numbers, sets the
		// value and presses the positive button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View root = dialog.getWindow().getDecorView();
		NumberPicker wheel = find(root);
		assertEquals(Arrays.asList("025-86001001", "025-86001002"), Arrays.asList(wheel.getDisplayedValues()));
		wheel.setValue(value);
		root.findViewById(android.R.id.button1).performClick();
	}

	/**
	 * Searches the view tree depth first and returns the first NumberPicker found, or null if
	 * there is none.
	 */
	private static NumberPicker find(View view) {
		if (view instanceof NumberPicker) {
			return (NumberPicker) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				NumberPicker found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

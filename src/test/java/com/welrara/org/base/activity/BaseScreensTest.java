/*
 * Covers the placeholder screen, the comment editor reached from a shop page, and paging of that
 * shop's comment list. Every test here runs with member 1 as the user. Tests wait on the backend's
 * operation counts for addComment and getCommentList instead of fixed delays. Each count passed is
 * therefore the running total of that operation within the test. The private helpers open the shop
 * and the editor, save text, read list items, and emulate the pull-up drag that makes the list
 * fetch its next page.
 */
package com.welrara.org.base.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welrara.backend.MallBackend;
import com.welrara.org.NoPannelActivity;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.base.model.DefaultCommentModel;
import com.welrara.org.shop.ShopDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.welrara.org.TestHelpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The base screens: the placeholder screen, the comment editor and list paging. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

	MallBackend backend;

	@Before
	public void setUp() {
		// start returns the backend with member 1 as the user for every test here.
		backend = start("1");
	}

	@Test
	public void noPannelShowsTitleAndToast() {
		NoPannelActivity screen = TestSupport.open(NoPannelActivity.class, new Intent());
		assertEquals("暂无内容", TestSupport.text(screen, R.id.title_center_text));
		TestSupport.waitForToast("功能正在建设中...");
	}

	@Test
	public void commentAndReplyFromShopDetail() throws Exception {
		ShopDetailActivity shop = openShop();
		TestSupport.click(shop, R.id.bottom_img_1);
		DefaultCommentActivity edit = openEditor("评论");
		// empty text is refused before anything is sent
		TestSupport.click(edit, R.id.title_right_button1);
		TestSupport.waitForToast("内容不能为空");
		// An empty save never reaches the backend.
		assertFalse(backend.opTypes().contains("addComment"));
		// Lets the refusal toast pass before the success toast is awaited.
		toastGap();
		save(edit, "味道很好", 1);
		// The counter shows typed length over the 50-character limit: the four characters typed
		// give 4/50.
		assertEquals("4/50", TestSupport.text(edit, R.id.save_text_num));
		TestSupport.waitForToast("评论成功");
		assertTrue(edit.isFinishing());
		// the shop reloads its comments on the editor's broadcast: the new one comes first
		TestSupport.waitForOp(backend, "getCommentList", 2);
		assertEquals("味道很好", comment(shop, 0).getCommentDesc());

		// a tap on 阿杰's comment (id 4) opens the reply editor for it
		int i = 0;
		// Rows are found by text because the new comment shifted positions; getItem throws if no
		// row has that text.
		while (!"毛肚新鲜".equals(comment(shop, i).getCommentDesc())) {
			i++;
		}
		row(shop, i).performClick();
		save(openEditor("回复评论"), "谢谢提醒", 2);
		List<Map<String, String>> comments = backend.table("comments");
		Map<String, String> reply = comments.get(comments.size() - 1);
		// The reply row stores parent id 4, replier 1, and the typed text prefixed with the reply
		// marker and the parent author's name.
		assertEquals("4 1 回复阿杰: 谢谢提醒", reply.get("parentId") + " " + reply.get("userId") + " " + reply.get("commentDesc"));
		TestSupport.waitForOp(backend, "getCommentList", 3);
		assertEquals("回复阿杰: 谢谢提醒", comment(shop, 0).getCommentDesc());
	}

	@Test
	public void listPagesOnPullUpAndStopsAtEmptyPage() {
		// shop 1 has six comments, five to a page
		ShopDetailActivity shop = openShop();
		assertEquals(5, rows(shop).getCount());
		// The second request brings the sixth comment; the third finds an empty page, so the list
		// stays at six and shows the end-of-list toast.
		pullUp(shop, 2);
		assertEquals(6, rows(shop).getCount());
		assertEquals("锅底很香,服务热情", comment(shop, 5).getCommentDesc());
		pullUp(shop, 3);
		TestSupport.waitForToast("已经到最后...");
		assertEquals(6, rows(shop).getCount());

		// the empty page was not counted: with eleven on the server the next pull brings page three
		for (int id = 0; id >= -4; id--) {
			// Copies of the first comment get ids 0 down to -4, five more for eleven in all. Page
			// three, at five to a page, holds only the eleventh.
			Map<String, String> c = new HashMap<String, String>(backend.table("comments").get(0));
			c.put("commentId", String.valueOf(id));
			c.put("commentDesc", "旧评论" + id);
			backend.table("comments").add(c);
		}
		// The fourth getCommentList request is for page three, so exactly one row is added, giving
		// seven.
		pullUp(shop, 4);
		assertEquals(7, rows(shop).getCount());
		assertEquals("旧评论-4", comment(shop, 6).getCommentDesc());
	}

	private ShopDetailActivity openShop() {
		ShopDetailActivity shop = TestSupport.open(ShopDetailActivity.class, new Intent().putExtra("shopId", "1"));
		// Opening the shop makes the first comment request, which fills page one.
		TestSupport.waitForOp(backend, "getCommentList", 1);
		return shop;
	}

	private DefaultCommentActivity openEditor(String title) {
		// The editor opens from the intent the previous click started; its title shows whether it
		// is adding a comment or a reply.
		DefaultCommentActivity edit = TestSupport.open(DefaultCommentActivity.class,
				TestSupport.nextStarted(DefaultCommentActivity.class));
		assertEquals(title, TestSupport.text(edit, R.id.title_center_text));
		return edit;
	}

	private void save(DefaultCommentActivity edit, String text, int n) {
		((EditText) edit.findViewById(R.id.edit)).setText(text);
		TestSupport.click(edit, R.id.title_right_button1);
		// n is the running total of addComment operations expected so far in the test.
		TestSupport.waitForOp(backend, "addComment", n);
	}

	private static DefaultCommentModel comment(ShopDetailActivity shop, int i) {
		return (DefaultCommentModel) rows(shop).getItem(i);
	}

	/** Scrolls the list to its end, drags 100 dp up on the pull-to-refresh view and waits for the n-th page request. */
	private void pullUp(ShopDetailActivity shop, int n) {
		// the previous refresh closes 800 ms after its reply
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Selecting the last item puts the list at its bottom, where a pull-up can start.
		list(shop).setSelection(list(shop).getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		View pull = shop.findViewById(R.id.listView);
		// Distances scale by density so the drag is 100 dp on any screen; density 2, for example,
		// makes it 200 px.
		float dp = pull.getResources().getDisplayMetrics().density;
		float x = pull.getWidth() / 2f;
		float y = pull.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		// A down, moves to 30 dp and then 100 dp, and an up, with rising times, form one
		// continuous upward drag.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 30 * dp, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 100 * dp, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - 100 * dp, 0));
		TestSupport.waitForOp(backend, "getCommentList", n);
	}
}

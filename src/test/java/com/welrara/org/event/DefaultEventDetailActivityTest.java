/*
 * Drives the event detail screen under Robolectric against the MallBackend from TestSupport. Each
 * test opens the screen with an event id, waits for the backend operations the screen issues, then
 * reads the header row and comment rows through the list adapter. Sign-up pauses the detail, runs
 * EventAddActivity on the intent the detail started for a result, and hands result code 101 back
 * before resuming. The backend's tables are read directly to confirm what was stored or removed.
 * The counts given to waitForOp are running totals for that operation within a test, so the order
 * of steps matters.
 */
package com.welrara.org.event;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.base.activity.DefaultCommentActivity;
import com.welrara.org.base.circle.view.popup.PopShare;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Event detail (DefaultEventDetailActivity) with sign-up (EventAddActivity), favourite, comments and share. */
@RunWith(RobolectricTestRunner.class)
public class DefaultEventDetailActivityTest {

	/**
	 * Assigned in setUp before each test; its tables and operation log are read to check what the
	 * screens sent.
	 */
	MallBackend backend;
	/**
	 * Kept so a test can pause and resume the detail around child screens and deliver their
	 * results to it.
	 */
	ActivityController<DefaultEventDetailActivity> controller;
	DefaultEventDetailActivity detail;
	/**
	 * The ListView inside the pull-to-refresh view; position 0 is the event header and comment
	 * rows follow it.
	 */
	ListView list;
	/**
	 * Captured once in openDetail; later checks through head(int) read this object, so they only
	 * see updates the screen makes to that view.
	 */
	View head;

	@Before
	public void setUp() {
		// Run before each test, ahead of any login the test body does itself.
		backend = TestSupport.backend();
		// member 3 has neither signed up for nor kept event 1
		TestSupport.login("3");
	}

	/**
	 * Starts the detail with a kept controller and blocks until it has asked for the event info
	 * and the favourite state, so the header is filled before it is captured.
	 */
	private void openDetail(String eventId) {
		controller = EventTesting.start(DefaultEventDetailActivity.class, new Intent().putExtra("eventId", eventId));
		detail = controller.get();
		// Both waits expect the first call of each operation in the test, so this helper assumes
		// no earlier detail screen in the same test issued them.
		TestSupport.waitForOp(backend, "getActivityArtInfo", 1);
		TestSupport.waitForOp(backend, "checkCollect", 1);
		// The view with this id is a PullToRefreshListView; getRefreshableView gives the ListView
		// whose adapter the tests read.
		list = ((PullToRefreshListView) detail.findViewById(R.id.listView)).getRefreshableView();
		head = EventTesting.row(list, 0);
	}

	private String head(int id) {
		return ((TextView) head.findViewById(id)).getText().toString();
	}

	private View titleButton() {
		return detail.findViewById(R.id.title_right_button1);
	}

	/**
	 * Linear scan of the signups table for the first row matching both ids; null when that member
	 * has no sign-up, which the cancel and refusal checks assert.
	 */
	private Map<String, String> signup(String eventId, String userId) {
		for (Map<String, String> s : backend.table("signups")) {
			if (s.get("eventId").equals(eventId) && s.get("userId").equals(userId)) {
				return s;
			}
		}
		return null;
	}

	@Test
	public void showsEventSignsUpAndCancels() {
		openDetail("1");
		Map<String, String> event = backend.table("events").get(0);
		assertEquals("秋季购物节", head(R.id.event_name));
		// The expected time is built from the seeded row's own start and end values rather than
		// written out.
		assertEquals(event.get("startTime") + "至" + event.get("endTime"), head(R.id.event_time_text));
		assertEquals("一楼中庭", head(R.id.event_place_text));
		assertEquals("示例商城", head(R.id.event_creater_text));
		assertEquals(event.get("signedEndTime"), head(R.id.event_endTime_text));
		assertEquals("50", head(R.id.event_people_text));
		assertEquals("参与人数0人", head(R.id.event_partCount));
		assertEquals("浏览129", head(R.id.event_browseCount));
		assertEquals("收藏2次", head(R.id.event_collectionCount));
		// Member 3 has no sign-up yet, so the sign-up button shows and the title button, which
		// cancels, stays hidden.
		assertEquals(View.VISIBLE, head.findViewById(R.id.event_signed).getVisibility());
		assertEquals(View.GONE, titleButton().getVisibility());

		assertTrue(head.findViewById(R.id.event_signed).performClick());
		// The sign-up button starts EventAddActivity for a result; this intent is used both to
		// open that screen and later to hand its result back.
		ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(EventAddActivity.class.getName(), started.intent.getComponent().getClassName());
		// Paused so the detail leaves the foreground while the form is on top, as on a device.
		controller.pause();
		EventAddActivity add = TestSupport.open(EventAddActivity.class, started.intent);
		((EditText) add.findViewById(R.id.userNameText)).setText("赵雨");
		((EditText) add.findViewById(R.id.userPhoneText)).setText("13700137000");
		// Name and phone are filled but no sex is chosen, so the form refuses before any backend
		// call.
		TestSupport.click(add, R.id.btn);
		TestSupport.waitForToast("请选择性别");
		TestSupport.click(add, R.id.userSex_lin);
		// Wheel index 0 shows 女 and is stored as sex "0", as checked below.
		EventTesting.chooseOnWheel(0);
		assertEquals("女", TestSupport.text(add, R.id.userSexText));
		// The next toast follows the last within a second and would otherwise be dropped.
		EventTesting.pauseForToast();
		TestSupport.click(add, R.id.btn);
		// One apply call reaches the backend; the form then finishes with result code 101, the
		// same code passed to the detail below.
		TestSupport.waitForOp(backend, "doActivityApply", 1);
		TestSupport.waitForToast("报名成功");
		assertTrue(add.isFinishing());
		assertEquals(101, shadowOf(add).getResultCode());
		assertEquals("0", signup("1", "3").get("sex"));
		assertEquals("赵雨", signup("1", "3").get("name"));

		// Delivers code 101 before resume; afterwards the participant count goes from 0 to 1 and
		// the title button appears.
		shadowOf(detail).receiveResult(started.intent, 101, null);
		controller.resume();
		assertEquals("参与人数1人", head(R.id.event_partCount));
		assertEquals(View.VISIBLE, titleButton().getVisibility());

		EventTesting.pauseForToast();
		// Cancelling through the title button sends cancelActivityApply; the count returns to 0,
		// the button hides and the signups row is gone.
		assertTrue(titleButton().performClick());
		TestSupport.waitForOp(backend, "cancelActivityApply", 1);
		TestSupport.waitForToast("成功取消报名");
		assertEquals("参与人数0人", head(R.id.event_partCount));
		assertEquals(View.GONE, titleButton().getVisibility());
		assertNull(signup("1", "3"));
	}

	@Test
	public void signUpFormChecksAndRefusals() {
		// event 2 has room for two and both places are taken (member 1 is in neither)
		TestSupport.login("1");
		// The form is opened directly, with no detail behind it, so only its checks and the
		// backend's answer are tested here.
		EventAddActivity add = TestSupport.open(EventAddActivity.class, new Intent().putExtra("eventId", "2"));
		// Fields are checked in order: name, then phone, then sex.
		TestSupport.click(add, R.id.btn);
		TestSupport.waitForToast("请输入姓名");
		((EditText) add.findViewById(R.id.userNameText)).setText("赵雨");
		EventTesting.pauseForToast();
		TestSupport.click(add, R.id.btn);
		TestSupport.waitForToast("请输入电话号码");
		((EditText) add.findViewById(R.id.userPhoneText)).setText("13700137000");
		TestSupport.click(add, R.id.userSex_lin);
		// Wheel index 1 gives 男.
		EventTesting.chooseOnWheel(1);
		assertEquals("男", TestSupport.text(add, R.id.userSexText));
		EventTesting.pauseForToast();
		TestSupport.click(add, R.id.btn);
		TestSupport.waitForOp(backend, "doActivityApply", 1);
		// The backend refuses event 2, so the form stays open and no signups row is written.
		TestSupport.waitForToast("报名失败");
		assertTrue(!add.isFinishing());
		assertNull(signup("2", "1"));

		// a past event: sign-up closed, no sign-up button; no comments yet
		openDetail("3");
		// For the past event both the sign-up button and the title button stay hidden.
		assertEquals(View.GONE, head.findViewById(R.id.event_signed).getVisibility());
		assertEquals(View.GONE, titleButton().getVisibility());
		TestSupport.waitForOp(backend, "getCommentList", 1);
		// With no comments the adapter holds the header plus one placeholder row, hence 1 + 1, and
		// that row shows its empty background.
		assertEquals(1 + 1, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, EventTesting.row(list, 1).findViewById(R.id.comment_none_bg).getVisibility());
	}

	@Test
	public void unknownEventClosesTheScreen() {
		// No kept controller is needed since the screen finishes itself once the info request for
		// an unknown id fails.
		detail = TestSupport.open(DefaultEventDetailActivity.class, new Intent().putExtra("eventId", "99"));
		TestSupport.waitForOp(backend, "getActivityArtInfo", 1);
		TestSupport.waitForToast("获取活动详情信息失败,请稍后重试");
		assertTrue(detail.isFinishing());
	}

	@Test
	public void favouriteTogglesAndShareShowsTheEvent() {
		openDetail("1");
		// On this screen bottom_img_2 toggles the favourite: the first tap adds it (count 2 to 3),
		// the second removes it (back to 2).
		TestSupport.click(detail, R.id.bottom_img_2);
		TestSupport.waitForOp(backend, "addCollect", 1);
		TestSupport.waitForToast("收藏成功");
		assertEquals("收藏3次", head(R.id.event_collectionCount));
		// Both favourite toasts come within a second of each other, so the test waits between
		// taps.
		EventTesting.pauseForToast();
		TestSupport.click(detail, R.id.bottom_img_2);
		TestSupport.waitForOp(backend, "delCollect", 1);
		TestSupport.waitForToast("取消收藏成功");
		assertEquals("收藏2次", head(R.id.event_collectionCount));

		// Share first fetches share data from the backend, then shows a PopShare whose model
		// carries the event name as title.
		TestSupport.click(detail, R.id.bottom_img_3);
		TestSupport.waitForOp(backend, "getShareArtActivity", 1);
		PopupWindow pop = shadowOf(detail.getApplication()).getLatestPopupWindow();
		assertTrue(pop instanceof PopShare && pop.isShowing());
		assertEquals("秋季购物节", ((PopShare) pop).getShareModel().getTitle());
	}

	@Test
	public void commentsPageAddReplyAndDeleteOwn() {
		openDetail("1");
		TestSupport.waitForOp(backend, "getCommentList", 1);
		// five a page under the header, newest first
		assertEquals(1 + 5, list.getAdapter().getCount());
		assertEquals("周末见", EventTesting.rowText(list, 1, R.id.commentDesc));
		// Called with 2 and true, as a pull-up would; one more comment comes back, so the count is
		// 1 + 5 + 1 = 7 and the oldest sits at position 6.
		detail.getThreadType(2, true);
		TestSupport.waitForOp(backend, "getCommentList", 2);
		assertEquals(1 + 6, list.getAdapter().getCount());
		assertEquals("期待购物节", EventTesting.rowText(list, 6, R.id.commentDesc));

		// A new comment carries the event id 1 in commentId; a reply, below, carries 12 in the
		// same extra.
		TestSupport.click(detail, R.id.bottom_img_1);
		Intent write = TestSupport.nextStarted(DefaultCommentActivity.class);
		assertEquals("1", write.getStringExtra("commentId"));
		comment(write, "几点开始?");
		TestSupport.waitForOp(backend, "getCommentList", 3);
		// After the third list load the new comment is on top at row 1 under the signed-in
		// member's name.
		assertEquals("几点开始?", EventTesting.rowText(list, 1, R.id.commentDesc));
		assertEquals("小雨", EventTesting.rowText(list, 1, R.id.userName));
		// the same toast again needs two seconds
		EventTesting.pauseForToast();

		// a tap on 阿杰's comment replies to it
		assertTrue(EventTesting.row(list, 2).performClick());
		Intent reply = TestSupport.nextStarted(DefaultCommentActivity.class);
		assertEquals("12", reply.getStringExtra("commentId"));
		comment(reply, "不见不散");
		TestSupport.waitForOp(backend, "getCommentList", 4);
		// A reply is listed with a 回复 prefix and the replied-to name ahead of its text.
		assertEquals("回复阿杰: 不见不散", EventTesting.rowText(list, 1, R.id.commentDesc));

		// a long press on someone else's comment asks nothing
		Dialog before = ShadowDialog.getLatestDialog();
		assertTrue(EventTesting.row(list, 3).performLongClick());
		assertSame(before, ShadowDialog.getLatestDialog());
		// on your own it asks, then deletes
		EventTesting.pauseForToast();
		// Row 1 is the reply just posted, the member's own; after delete and reload the earlier
		// comment is back on top.
		assertTrue(EventTesting.row(list, 1).performLongClick());
		EventTesting.confirmAsk();
		TestSupport.waitForOp(backend, "delComment", 1);
		TestSupport.waitForToast("删除成功");
		TestSupport.waitForOp(backend, "getCommentList", 5);
		assertEquals("几点开始?", EventTesting.rowText(list, 1, R.id.commentDesc));
		// a comment deleted meanwhile (on another phone)
		backend.table("comments").remove(backend.table("comments").size() - 1);
		EventTesting.pauseForToast();
		assertTrue(EventTesting.row(list, 1).performLongClick());
		EventTesting.confirmAsk();
		TestSupport.waitForOp(backend, "delComment", 2);
		TestSupport.waitForToast("评论不存在或已删除");
	}

	/** Writes a comment on the screen the detail opened, then comes back to the detail. */
	private void comment(Intent intent, String text) {
		// The detail is paused while the comment screen is on top.
		controller.pause();
		DefaultCommentActivity edit = TestSupport.open(DefaultCommentActivity.class, intent);
		((EditText) edit.findViewById(R.id.edit)).setText(text);
		EventTesting.pauseForToast();
		// Counts addComment calls made so far so the wait below targets this send, whatever
		// earlier comments the test made.
		int sent = java.util.Collections.frequency(backend.opTypes(), "addComment");
		TestSupport.click(edit, R.id.title_right_button1);
		TestSupport.waitForOp(backend, "addComment", sent + 1);
		// Read as the latest toast right after the call, since the screen finishes straight away.
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		// The detail is resumed without a delivered result; callers then wait for the next
		// getCommentList call.
		controller.resume();
	}
}

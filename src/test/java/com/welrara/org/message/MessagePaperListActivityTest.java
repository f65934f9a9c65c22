/*
 * Tests for the three-tab message screen, with system notices, comment replies and invitations,
 * against the test backend. The first test adds an unread comment reply from user 3, then walks
 * the tabs. It checks the unread dots, a notice opening in a dialog, paging past the end and
 * long-press delete. It checks that comment rows open the team event, event or shop they concern,
 * and that dots are gone after pause and resume with exactly two unread-count requests. The second
 * test shows that a user with no messages can still pull the comment tab for more and sees the
 * empty image.
 */
package com.welrara.org.message;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshListView;
import com.welrara.org.event.DefaultEventDetailActivity;
import com.welrara.org.event.team.TeamEventDetailActivity;
import com.welrara.org.shop.Rows;
import com.welrara.org.shop.ShopDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessagePaperListActivityTest {

	@Test
	public void tabsShowUnreadDotsOpenSubjectsPageAndDelete() {
		MallBackend backend = TestSupport.backend();
		TestSupport.login("1");
		TestSupport.freshApp();
		// 小雨 answered the member's comment on a team event
		Map<String, String> note = new LinkedHashMap<String, String>(backend.table("messages").get(0));
		note.put("noteId", "8");
		note.put("kind", "comment");
		note.put("fromUserId", "3");
		note.put("content", "回复小薇: 新手可以参加");
		// Subject type 5 with subject 1 is the reply that must open `TeamEventDetailActivity` as
		// the first comment row below.
		note.put("subjectType", "5");
		note.put("subjectId", "1");
		note.put("isRead", "0");
		backend.table("messages").add(note);

		ActivityController<MessagePaperListActivity> screen = Robolectric.buildActivity(MessagePaperListActivity.class,
				new Intent()).setup();
		final MessagePaperListActivity a = screen.get();
		// the two tabs not read yet have their dot
		TestSupport.waitUntil("dots", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Tabs 1 and 2 hold unread notes, so both must show a dot; tab 0 is not checked
				// here.
				return Rows.dot(Rows.tab(a, 1)) && Rows.dot(Rows.tab(a, 2));
			}
		});

		PullToRefreshListView sys = Rows.list(Rows.page(a, 0));
		Rows.waitRows(sys, 3);
		assertEquals(Arrays.asList("您有一张停车券即将过期", "秋季购物节即将开始", "欢迎加入示例商城会员"), Rows.texts(sys, R.id.content));
		Rows.rows(sys).get(1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("秋季购物节即将开始", ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
		dialog.dismiss();
		// the next page, after the last row's id, is empty
		Rows.pull(sys, true);
		TestSupport.waitForToast("已经到最后...");
		assertEquals(3, Rows.rows(sys).size());

		Rows.later();
		// The third notice is note 1: after the delete, 2 rows remain and no backend message keeps
		// that id.
		Rows.rows(sys).get(2).performLongClick();
		Rows.confirmAsk();
		TestSupport.waitForToast("删除成功");
		assertEquals(2, Rows.rows(sys).size());
		for (Map<String, String> m : backend.table("messages")) {
			assertFalse("1".equals(m.get("noteId")));
		}

		// comment replies open what they are about: a team event, an event, a shop
		Rows.tab(a, 1).performClick();
		// Opening the tab clears its dot at once.
		assertFalse(Rows.dot(Rows.tab(a, 1)));
		PullToRefreshListView comments = Rows.list(Rows.page(a, 1));
		Rows.waitRows(comments, 3);
		// The added reply from user 3 comes first.
		assertEquals(Arrays.asList("小雨", "阿杰", "小雨"), Rows.texts(comments, R.id.userName));
		assertEquals("回复小薇: 新手可以参加", Rows.texts(comments, R.id.commentDesc).get(0));
		Rows.rows(comments).get(0).performClick();
		assertEquals("1", TestSupport.nextStarted(TeamEventDetailActivity.class).getStringExtra("eventId"));
		Rows.rows(comments).get(1).performClick();
		assertEquals("1", TestSupport.nextStarted(DefaultEventDetailActivity.class).getStringExtra("eventId"));
		Rows.rows(comments).get(2).performClick();
		assertEquals("1", TestSupport.nextStarted(ShopDetailActivity.class).getStringExtra("shopId"));

		Rows.tab(a, 2).performClick();
		Rows.waitRows(Rows.list(Rows.page(a, 2)), 1);
		assertEquals(Collections.singletonList("阿杰邀请你参加「室内攀岩」"),
				Rows.texts(Rows.list(Rows.page(a, 2)), R.id.content));

		// back on the screen with everything read: no dots
		screen.pause().resume();
		TestSupport.waitUntil("no dots", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !Rows.dot(Rows.tab(a, 0)) && !Rows.dot(Rows.tab(a, 1)) && !Rows.dot(Rows.tab(a, 2));
			}
		});
		assertEquals(2, Collections.frequency(backend.opTypes(), "getUnreadNoteCountItem"));
	}

	@Test
	public void anEmptyTabCanBePulledForMore() {
		MallBackend backend = TestSupport.backend();
		// member 3 has no messages at all
		TestSupport.login("3");
		TestSupport.freshApp();
		MessagePaperListActivity a = TestSupport.open(MessagePaperListActivity.class, new Intent());
		Rows.tab(a, 1).performClick();
		// The tab's first load is call 1; the pull below makes call 2, and the empty image still
		// shows.
		TestSupport.waitForOp(backend, "getCommentNoteList", 1);
		PullToRefreshListView comments = Rows.list(Rows.page(a, 1));
		Rows.pull(comments, true);
		TestSupport.waitForToast("已经到最后...");
		assertEquals(2, Collections.frequency(backend.opTypes(), "getCommentNoteList"));
		assertTrue(Rows.page(a, 1).findViewById(R.id.img_none).isShown());
	}
}

/*
 * Exercises the team event detail screen against the MallBackend from TestSupport. openDetail
 * signs a member in, builds the activity and waits for one more info call and one more team-list
 * call than before, so it can run more than once in a test. The header row holds the event facts
 * and a LinearLayout of team rows; tapping a team row fetches its members into a GridView, which
 * stays hidden for an empty team. Joining runs TeamEventAddActivity and feeds its result code 101
 * back before resume. The backend's tables confirm stored membership, state and comments.
 */
package com.welrara.org.event.team;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.base.activity.DefaultCommentActivity;
import com.welrara.org.base.circle.view.popup.PopShare;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshListView;
import com.welrara.org.event.EventTesting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Team event detail (TeamEventDetailActivity) with teams, members, join (TeamEventAddActivity), leave, dissolve, expel, comments, share. */
@RunWith(RobolectricTestRunner.class)
public class TeamEventDetailActivityTest {

	MallBackend backend;
	/**
	 * Kept so a test can pause the detail around child screens and deliver their results.
	 */
	ActivityController<TeamEventDetailActivity> controller;
	TeamEventDetailActivity detail;
	ListView list;
	/**
	 * Header row captured in openDetail; team rows and header texts are read from it.
	 */
	View head;

	@Before
	public void setUp() {
		// No member is signed in here; each test signs in itself, through openDetail or login.
		backend = TestSupport.backend();
	}

	/** Signs the member in (as after login) and opens the team event. */
	private void openDetail(String userId, String eventId) {
		TestSupport.login(userId);
		// Counts read before the build so the waits target this open's calls, not totals from an
		// earlier open in the same test.
		int infos = count("getGroupActivityInfo");
		int teams = count("getGroupActivityTeam");
		controller = Robolectric.buildActivity(TeamEventDetailActivity.class, new Intent().putExtra("eventId", eventId))
				.setup();
		detail = controller.get();
		TestSupport.waitForOp(backend, "getGroupActivityInfo", infos + 1);
		TestSupport.waitForOp(backend, "getGroupActivityTeam", teams + 1);
		list = ((PullToRefreshListView) detail.findViewById(R.id.listView)).getRefreshableView();
		head = list.getAdapter().getView(0, null, list);
	}

	private int count(String op) {
		return java.util.Collections.frequency(backend.opTypes(), op);
	}

	private String head(int id) {
		return ((TextView) head.findViewById(id)).getText().toString();
	}

	/**
	 * Team rows are the children of the header's teamLinear, in team order.
	 */
	private View team(int index) {
		return ((LinearLayout) head.findViewById(R.id.teamLinear)).getChildAt(index);
	}

	private String teamInfo(int index) {
		return ((TextView) team(index).findViewById(R.id.team_info)).getText().toString();
	}

	/** Opens a team's row: its members show. */
	private GridView members(int index) {
		// Asserts the members grid shows, which holds only for a team that has members.
		GridView grid = openTeam(index);
		assertEquals(View.VISIBLE, grid.getVisibility());
		return grid;
	}

	/** Taps a team's row and waits for its members. */
	private GridView openTeam(int index) {
		// Counted before the tap so the wait targets the member request this tap makes.
		int asked = count("getGroupActivityTeamMember");
		assertTrue(team(index).performClick());
		TestSupport.waitForOp(backend, "getGroupActivityTeamMember", asked + 1);
		return (GridView) team(index).findViewById(R.id.gridView);
	}

	private View titleButton() {
		return detail.findViewById(R.id.title_right_button1);
	}

	/**
	 * Scans teamMembers for the first row matching both ids; null when the member is not in that
	 * event.
	 */
	private Map<String, String> member(String actId, String userId) {
		for (Map<String, String> m : backend.table("teamMembers")) {
			if (m.get("actId").equals(actId) && m.get("userId").equals(userId)) {
				return m;
			}
		}
		return null;
	}

	/** On the join screen of a team event, picks a team and sends; returns the screen. */
	private TeamEventAddActivity join(Intent intent, int teamRow, String toast) {
		// Opening the join screen loads its own team list; the helper then taps the team row,
		// waits out the toast gap, sends, and waits for the apply call and toast.
		int teamLists = count("getGroupActivityTeam");
		TeamEventAddActivity add = TestSupport.open(TeamEventAddActivity.class, intent);
		TestSupport.waitForOp(backend, "getGroupActivityTeam", teamLists + 1);
		ListView teams = (ListView) add.findViewById(R.id.listView);
		assertTrue(teams.getAdapter().getView(teamRow, null, teams).performClick());
		EventTesting.pauseForToast();
		int applied = count("applyGroupActivity");
		TestSupport.click(add, R.id.btn);
		TestSupport.waitForOp(backend, "applyGroupActivity", applied + 1);
		TestSupport.waitForToast(toast);
		return add;
	}

	@Test
	public void showsTeamsAndMembersJoinsAndLeaves() {
		// member 3 is not in team event 2 of 小薇 (teams 第1队 with 小薇, 第2队 empty)
		openDetail("3", "2");
		assertEquals("勇者闯关", head(R.id.event_name));
		assertEquals(backend.table("teamEvents").get(1).get("startDate"), head(R.id.event_time_text));
		assertEquals("F4 勇者闯关入口", head(R.id.event_place_text));
		assertEquals("小薇", head(R.id.event_creater_text));
		assertEquals("2", head(R.id.event_groupnum_text));
		assertEquals("2", head(R.id.event_maxnum_text));
		assertEquals("参与人数1人", head(R.id.event_partCount));
		assertEquals("浏览9", head(R.id.event_browseCount));
		assertEquals(View.GONE, titleButton().getVisibility());
		// A team row reads its name and members over maximum, so team 1 has 1 of 2.
		assertEquals("第1队 (1/2)", teamInfo(0));
		assertEquals("第2队 (0/2)", teamInfo(1));
		GridView grid = members(0);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("小薇", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.userName)).getText());
		// an empty team stays closed
		assertEquals(View.GONE, openTeam(1).getVisibility());

		assertTrue(head.findViewById(R.id.event_signed).performClick());
		ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(TeamEventAddActivity.class.getName(), started.intent.getComponent().getClassName());
		controller.pause();
		TeamEventAddActivity add = TestSupport.open(TeamEventAddActivity.class, started.intent);
		// The join screen's own team load is the second getGroupActivityTeam call.
		TestSupport.waitForOp(backend, "getGroupActivityTeam", 2);
		// Sex and phone come prefilled for member 3.
		assertEquals("女", TestSupport.text(add, R.id.userSexText));
		assertEquals("13700137000", TestSupport.text(add, R.id.userPhoneText));
		// Sending without choosing a team is refused.
		TestSupport.click(add, R.id.btn);
		TestSupport.waitForToast("请选择要参加的战队");
		// The first screen is closed and the join repeated on the same intent through the helper,
		// which picks team row 1.
		add.finish();
		add = join(started.intent, 1, "报名成功");
		assertTrue(add.isFinishing());
		assertEquals(101, shadowOf(add).getResultCode());
		// Team row 1 is stored as group id 4.
		assertEquals("4", member("2", "3").get("groupId"));

		shadowOf(detail).receiveResult(started.intent, 101, null);
		controller.resume();
		// The fourth team-list call is the reload after resume: one from openDetail, one from each
		// join screen, then this one.
		TestSupport.waitForOp(backend, "getGroupActivityTeam", 4);
		assertEquals("参与人数2人", head(R.id.event_partCount));
		assertEquals("第2队 (1/2)", teamInfo(1));
		assertEquals(View.VISIBLE, titleButton().getVisibility());
		// For a member who joined, the title button offers to leave.
		assertEquals("取消加入", ((TextView) titleButton()).getText());

		EventTesting.pauseForToast();
		assertTrue(titleButton().performClick());
		// Leaving sends exitGroupActivity; the count drops back to 1, the button hides and the
		// membership row is gone.
		TestSupport.waitForOp(backend, "exitGroupActivity", 1);
		TestSupport.waitForToast("成功取消加入");
		assertEquals("参与人数1人", head(R.id.event_partCount));
		assertEquals(View.GONE, titleButton().getVisibility());
		assertNull(member("2", "3"));
	}

	@Test
	public void joinRefusesFullClosedAndJoinedEvents() {
		// No detail is opened; the join helper is used on its own for each refusal.
		TestSupport.login("1");
		// team 1 of event 1 holds its two
		TeamEventAddActivity add = join(new Intent().putExtra("eventId", "1"), 0, "人数已满");
		assertEquals("王薇", TestSupport.text(add, R.id.userNameText));
		// The age field must equal the whole years from the member's birth date to today, as
		// Period computes them.
		assertEquals(String.valueOf(Period.between(LocalDate.of(1992, 5, 18), LocalDate.now()).getYears()),
				TestSupport.text(add, R.id.userAgeText));
		// event 4's sign-up ended yesterday
		join(new Intent().putExtra("eventId", "4"), 0, "报名已截止");
		// member 1 is in event 2 already
		join(new Intent().putExtra("eventId", "2"), 1, "已结参加该活动");
		// None of the refused joins wrote a membership row.
		assertNull(member("1", "1"));
		assertNull(member("4", "1"));
	}

	@Test
	public void ownerDissolvesAndTheEventIsGone() {
		openDetail("1", "2");
		// For the owner the title button offers to dissolve the event.
		assertEquals("解散活动", ((TextView) titleButton()).getText());
		// Dissolving goes out without a confirm dialog; the screen finishes and the event's stored
		// state becomes "1".
		assertTrue(titleButton().performClick());
		TestSupport.waitForOp(backend, "delGroupActivity", 1);
		TestSupport.waitForToast("解散活动成功");
		assertTrue(detail.isFinishing());
		assertEquals("1", backend.table("teamEvents").get(1).get("state"));

		TestSupport.login("3");
		EventTesting.pauseForToast();
		TeamEventDetailActivity again = TestSupport.open(TeamEventDetailActivity.class,
				new Intent().putExtra("eventId", "2"));
		// This info call is the second of the test, after the owner's open.
		TestSupport.waitForOp(backend, "getGroupActivityInfo", 2);
		// Opened again by another member, the dissolved event ends with the not-found toast and
		// the screen finishes.
		TestSupport.waitForToast("没有对应的组队活动或已被解散");
		assertTrue(again.isFinishing());
	}

	@Test
	public void ownerExpelsAMemberButNotHimselfNorAfterTheStart() {
		// 阿杰 (2) owns event 1; 小雨 (3) is in his first team
		openDetail("2", "1");
		GridView grid = members(0);
		assertEquals(2, grid.getAdapter().getCount());
		Dialog before = ShadowDialog.getLatestDialog();
		// Position 0 is the owner himself; a long press there opens no dialog.
		assertTrue(grid.getAdapter().getView(0, null, grid).performLongClick());
		assertSame(before, ShadowDialog.getLatestDialog());
		// A long press on another member asks first; the left button confirms.
		assertTrue(grid.getAdapter().getView(1, null, grid).performLongClick());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_double_left).performClick();
		TestSupport.waitForOp(backend, "expelGroupMember", 1);
		TestSupport.waitForToast("踢除成功");
		// After the expel the team list reloads, the second call, and team 1 shows 1 of 2.
		TestSupport.waitForOp(backend, "getGroupActivityTeam", 2);
		assertEquals("第1队 (1/2)", teamInfo(0));
		assertNull(member("1", "3"));

		// event 4 of 阿杰 began yesterday
		controller.pause();
		openDetail("2", "4");
		grid = members(0);
		// For an event that has already started the backend refuses the expel, and the membership
		// row stays.
		assertTrue(grid.getAdapter().getView(1, null, grid).performLongClick());
		EventTesting.pauseForToast();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_double_left).performClick();
		TestSupport.waitForOp(backend, "expelGroupMember", 2);
		TestSupport.waitForToast("活动已经开始，不能踢人");
		assertNotNull(member("4", "3"));
	}

	@Test
	public void commentsAndShare() {
		openDetail("3", "1");
		TestSupport.waitForOp(backend, "getCommentList", 1);
		// This screen has no favourite button.
		assertEquals(View.GONE, detail.findViewById(R.id.bottom_img_2).getVisibility());
		assertEquals("新手可以参加吗", rowText(1));

		TestSupport.click(detail, R.id.bottom_img_1);
		comment(TestSupport.nextStarted(DefaultCommentActivity.class), "几点集合?");
		TestSupport.waitForOp(backend, "getCommentList", 2);
		assertEquals("几点集合?", rowText(1));
		// A comment on a team event is stored with type "5".
		assertEquals("5", backend.table("comments").get(backend.table("comments").size() - 1).get("type"));

		// Tapping a comment row starts a reply to it.
		assertTrue(list.getAdapter().getView(1, null, list).performClick());
		EventTesting.pauseForToast();
		comment(TestSupport.nextStarted(DefaultCommentActivity.class), "我也去");
		TestSupport.waitForOp(backend, "getCommentList", 3);
		assertEquals("回复小雨: 我也去", rowText(1));

		EventTesting.pauseForToast();
		// Row 1 is the member's own reply; after delete and reload the earlier comment is on top
		// again.
		assertTrue(list.getAdapter().getView(1, null, list).performLongClick());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_double_left).performClick();
		TestSupport.waitForOp(backend, "delComment", 1);
		TestSupport.waitForToast("删除成功");
		TestSupport.waitForOp(backend, "getCommentList", 4);
		assertEquals("几点集合?", rowText(1));

		TestSupport.click(detail, R.id.bottom_img_3);
		// Share fetches the team event from the backend and shows a PopShare whose title comes
		// from that data.
		TestSupport.waitForOp(backend, "getGroupActivity", 1);
		PopupWindow pop = shadowOf(detail.getApplication()).getLatestPopupWindow();
		assertTrue(pop instanceof PopShare && pop.isShowing());
		assertEquals("组队室内攀岩", ((PopShare) pop).getShareModel().getTitle());
	}

	private String rowText(int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.commentDesc)).getText()
				.toString();
	}

	/**
	 * Like the helper in the event detail test, but it does not assert that the comment screen
	 * finishes.
	 */
	private void comment(Intent intent, String text) {
		controller.pause();
		DefaultCommentActivity edit = TestSupport.open(DefaultCommentActivity.class, intent);
		((EditText) edit.findViewById(R.id.edit)).setText(text);
		EventTesting.pauseForToast();
		int sent = java.util.Collections.frequency(backend.opTypes(), "addComment");
		TestSupport.click(edit, R.id.title_right_button1);
		TestSupport.waitForOp(backend, "addComment", sent + 1);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		controller.resume();
	}
}

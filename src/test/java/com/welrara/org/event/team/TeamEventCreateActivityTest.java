/*
 * Creates a team event end to end. The member's team event list is opened and paused first, then
 * the create form is filled step by step, covering its validation toasts, the team size that
 * depends on the team count, and the derived sign-up deadline. After sending, the stored
 * teamEvents row is checked, and resuming the list shows a reload with the new event on top.
 */
package com.welrara.org.event.team;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshListView;
import com.welrara.org.event.EventTesting;
import com.welrara.org.event.MineEventTeamListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Creating a team event (TeamEventCreateActivity); it then shows in my team events (MineEventTeamListActivity). */
@RunWith(RobolectricTestRunner.class)
public class TeamEventCreateActivityTest {

	@Test
	public void createsTeamEventThatShowsInMyList() throws Exception {
		MallBackend backend = TestSupport.backend();
		TestSupport.login("1");
		// member 1 is in team event 2 only
		ActivityController<MineEventTeamListActivity> mine = EventTesting.start(MineEventTeamListActivity.class,
				new Intent());
		// The first load of the member's own team events gives one row.
		TestSupport.waitForOp(backend, "getGroupActivityByUserId", 1);
		ListView list = ((PullToRefreshListView) mine.get().findViewById(R.id.listView)).getRefreshableView();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("勇者闯关", EventTesting.rowText(list, 0, R.id.eventName));
		// Paused so it can be resumed after the new event is made.
		mine.pause();

		TeamEventCreateActivity create = TestSupport.open(TeamEventCreateActivity.class, new Intent());
		// The name field is prefilled for the signed-in member.
		assertEquals("王薇", TestSupport.text(create, R.id.userNameText));
		TestSupport.click(create, R.id.btn);
		TestSupport.waitForToast("请选择标题");

		TestSupport.click(create, R.id.eventTitle_lin);
		// The title options are fetched from the backend when the title field is tapped; wheel
		// index 1 picks the second.
		TestSupport.waitForOp(backend, "getKursaalItemList", 1);
		EventTesting.chooseOnWheel(1);
		assertEquals("室内攀岩", TestSupport.text(create, R.id.eventTitleText));

		// the team size waits for the team count; one team takes 2 to 24, three teams 1 to 8
		EventTesting.pauseForToast();
		TestSupport.click(create, R.id.groupPeopleNum_lin);
		// Team size is refused until a team count is chosen.
		TestSupport.waitForToast("请先选择队伍数量");
		TestSupport.click(create, R.id.groupNum_lin);
		// Wheel index 0 means one team.
		EventTesting.chooseOnWheel(0);
		TestSupport.click(create, R.id.groupPeopleNum_lin);
		List<NumberPicker> wheels = EventTesting.wheels();
		// With one team the size wheel starts at "2" and its highest index is 22, so it offers the
		// 23 sizes from 2 to 24.
		assertEquals("2", wheels.get(0).getDisplayedValues()[0]);
		assertEquals(22, wheels.get(0).getMaxValue());
		// Index 3 on a wheel starting at 2 gives 2 + 3 = 5.
		EventTesting.chooseOnWheel(3);
		assertEquals("5", TestSupport.text(create, R.id.groupPeopleNumText));
		TestSupport.click(create, R.id.groupNum_lin);
		// Index 2 gives three teams, and changing the count clears the chosen size.
		EventTesting.chooseOnWheel(2);
		assertEquals("3", TestSupport.text(create, R.id.groupNumText));
		assertEquals("", TestSupport.text(create, R.id.groupPeopleNumText));
		TestSupport.click(create, R.id.groupPeopleNum_lin);
		// With three teams the highest index is 7, so sizes 1 to 8; index 3 then gives 4.
		assertEquals(7, EventTesting.wheels().get(0).getMaxValue());
		EventTesting.chooseOnWheel(3);
		assertEquals("4", TestSupport.text(create, R.id.groupPeopleNumText));

		// the start is two hours from now at the earliest; sign-up ends an hour before it
		TestSupport.click(create, R.id.startTime_lin);
		// The start time dialog has five wheels; choosing with no values accepts the offered
		// default.
		assertEquals(5, EventTesting.wheels().size());
		EventTesting.chooseOnWheel();
		SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String start = TestSupport.text(create, R.id.startTimeText);
		// Parses the minute-precision start and subtracts the current time.
		long fromNow = minutes.parse(start).getTime() - System.currentTimeMillis();
		// The default start must lie more than 115 and at most 120 minutes ahead, leaving room for
		// the minute cut-off and the time the test takes.
		assertTrue(fromNow > 115 * 60000L && fromNow <= 120 * 60000L);
		// The sign-up end shown must be exactly 3600000 ms, one hour, before the start.
		assertEquals(minutes.format(new Date(minutes.parse(start).getTime() - 3600000L)),
				TestSupport.text(create, R.id.endTimeText));

		EventTesting.pauseForToast();
		TestSupport.click(create, R.id.btn);
		// The place is checked only after title, counts and times are set.
		TestSupport.waitForToast("请输入活动地点");
		((EditText) create.findViewById(R.id.eventPlaceText)).setText("F4 攀岩馆");
		EventTesting.pauseForToast();
		TestSupport.click(create, R.id.btn);
		TestSupport.waitForOp(backend, "addGroupActivity", 1);
		TestSupport.waitForToast("创建成功");
		assertTrue(create.isFinishing());
		List<Map<String, String>> events = backend.table("teamEvents");
		Map<String, String> made = events.get(events.size() - 1);
		// Group count, maximum per team and place match the choices made above, with member 1 as
		// owner.
		assertEquals("2 1 3 4 F4 攀岩馆", made.get("kId") + " " + made.get("ownerId") + " " + made.get("groupNum") + " "
				+ made.get("maxNum") + " " + made.get("eventPlace"));
		assertEquals(start, made.get("startDate"));
		assertEquals(TestSupport.text(create, R.id.endTimeText), made.get("applyTime"));

		// my list was told to reload: the new event is on top
		mine.resume();
		// Resuming the list triggers its second load, now with two rows.
		TestSupport.waitForOp(backend, "getGroupActivityByUserId", 2);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("室内攀岩", EventTesting.rowText(list, 0, R.id.eventName));
		assertEquals("活动地点   F4 攀岩馆", EventTesting.rowText(list, 0, R.id.eventPlace));
	}
}

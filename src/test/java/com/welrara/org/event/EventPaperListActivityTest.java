/*
 * Checks the event tab screen, a ViewPager of list fragments behind a TabLayout, where tab 0 lists
 * hot events and tab 3 team events. Helpers reach a page's fragment through the pager's
 * FragmentPagerAdapter and read its rows through the PullToRefreshListView in the fragment's view.
 * Selecting a tab clicks the tab view and lets pending work settle before checks. The tests cover
 * the create button showing only on the team tab, how a hot row opens according to its page type,
 * and paging stopping at an empty page.
 */
package com.welrara.org.event;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshListView;
import com.welrara.org.base.fragment.CcBaseListFragment;
import com.welrara.org.event.team.TeamEventCreateActivity;
import com.welrara.org.event.team.TeamEventDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Event tabs (EventPaperListActivity) with the hot list and the team list on their tabs. */
@RunWith(RobolectricTestRunner.class)
public class EventPaperListActivityTest {

	MallBackend backend;
	EventPaperListActivity activity;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		TestSupport.login("1");
		// Member 1 is signed in and the first hot-list load is awaited, so every test starts with
		// tab 0 filled.
		activity = TestSupport.open(EventPaperListActivity.class, new Intent());
		TestSupport.waitForOp(backend, "getHotActivityList", 1);
	}

	/**
	 * Takes the fragment at that index from the pager's adapter; its getView is only filled once
	 * the tab has been shown, so tests select a tab before reading it.
	 */
	private CcBaseListFragment<?> page(int index) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
		return (CcBaseListFragment<?>) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
	}

	private ListView list(int index) {
		return ((PullToRefreshListView) page(index).getView().findViewById(R.id.listView)).getRefreshableView();
	}

	/**
	 * Relies on the TabLayout's direct children being the TextView tabs.
	 */
	private TextView tab(int index) {
		return (TextView) ((TabLayout) activity.findViewById(R.id.tabLayout)).getChildAt(index);
	}

	/**
	 * Settling after the click lets the pager switch pages and any list load start before the next
	 * check.
	 */
	private void selectTab(int index) {
		assertTrue(tab(index).performClick());
		TestSupport.settle();
	}

	private View createButton() {
		return activity.findViewById(R.id.title_right_button1);
	}

	@Test
	public void tabsListEventsAndOfferCreateTeamOnTeamTabOnly() {
		// All four tab labels are joined with spaces and compared in one assertion.
		assertEquals("热门 乐集市 秀场 组队",
				tab(0).getText() + " " + tab(1).getText() + " " + tab(2).getText() + " " + tab(3).getText());
		assertEquals(View.GONE, createButton().getVisibility());
		// the four hot events in their order, each with its favourite and comment counts; member 1 signed up for #3
		ListView hot = list(0);
		assertEquals(4, hot.getAdapter().getCount());
		// Row 0 shows its favourite count 2 and comment count 6.
		assertEquals("2", EventTesting.rowText(hot, 0, R.id.event_collection));
		assertEquals("6", EventTesting.rowText(hot, 0, R.id.event_comment));
		assertEquals(View.GONE, EventTesting.row(hot, 0).findViewById(R.id.is_apply).getVisibility());
		assertEquals(View.VISIBLE, EventTesting.row(hot, 2).findViewById(R.id.is_apply).getVisibility());

		selectTab(3);
		// The team list is only requested once tab 3 is selected.
		TestSupport.waitForOp(backend, "getGroupActivityList", 1);
		assertEquals(View.VISIBLE, createButton().getVisibility());
		// open team events, newest first; member 1 is in #2
		ListView teams = list(3);
		assertEquals(3, teams.getAdapter().getCount());
		assertEquals("体验活动", EventTesting.rowText(teams, 0, R.id.eventName));
		// The place is shown after a label and three spaces.
		assertEquals("活动地点   F4 勇者闯关入口", EventTesting.rowText(teams, 1, R.id.eventPlace));
		assertEquals(View.VISIBLE, EventTesting.row(teams, 1).findViewById(R.id.is_apply).getVisibility());
		assertEquals(View.GONE, EventTesting.row(teams, 2).findViewById(R.id.is_apply).getVisibility());

		// a plain tab has no list of its own
		selectTab(1);
		assertEquals(View.GONE, createButton().getVisibility());
		// Tab 1 has no list, so only its empty image shows.
		assertEquals(View.VISIBLE, page(1).getView().findViewById(R.id.img_none).getVisibility());

		selectTab(3);
		assertTrue(createButton().performClick());
		assertNotNull(TestSupport.nextStarted(TeamEventCreateActivity.class));
	}

	@Test
	public void hotRowOpensEventByItsPageTypeAndPagingStopsAtEmptyPage() {
		ListView hot = list(0);
		// A hot row first asks the backend for the event's page type; event 1 opens the native
		// detail with its id.
		assertTrue(EventTesting.row(hot, 0).performClick());
		TestSupport.waitForOp(backend, "getActivityPageType", 1);
		Intent detail = TestSupport.nextStarted(DefaultEventDetailActivity.class);
		assertEquals("1", detail.getStringExtra("eventId"));

		// event 4 is a web page
		assertTrue(EventTesting.row(hot, 3).performClick());
		TestSupport.waitForOp(backend, "getActivityPageType", 2);
		// Event 4 opens the web screen with both its id and the page url.
		Intent web = TestSupport.nextStarted(EventWebActivity.class);
		assertEquals("4", web.getStringExtra("eventId"));
		assertEquals("http://203.0.113.10/data/html/event/4.html", web.getStringExtra("url"));

		// pulling up asks for page 2, which is empty: the rows stay
		page(0).getThreadType(2, true);
		// The second hot-list call is the page 2 request.
		TestSupport.waitForOp(backend, "getHotActivityList", 2);
		TestSupport.waitForToast("已经到最后...");
		assertEquals(4, hot.getAdapter().getCount());
	}

	@Test
	public void teamListPagesByLastIdAndOpensTeamEvent() {
		selectTab(3);
		TestSupport.waitForOp(backend, "getGroupActivityList", 1);
		ListView teams = list(3);
		// pulling up asks for events before the last row's id (1): none
		page(3).getThreadType(2, true);
		TestSupport.waitForOp(backend, "getGroupActivityList", 2);
		TestSupport.waitForToast("已经到最后...");
		assertEquals(3, teams.getAdapter().getCount());

		// Row 0 is the newest open team event, id 4, and opens the team detail with that id.
		assertTrue(EventTesting.row(teams, 0).performClick());
		assertEquals("4", TestSupport.nextStarted(TeamEventDetailActivity.class).getStringExtra("eventId"));
	}
}

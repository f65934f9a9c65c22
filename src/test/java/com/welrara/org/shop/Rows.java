package com.welrara.org.shop;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.base.circle.util.CcPreferenceUtil;
import com.welrara.org.base.commom.AppConfig;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

/** Reads and touches the rows of the app's pull-to-refresh lists, as the shop, favourite, coupon and message tests need. */
public final class Rows {

	private Rows() {
	}

	/** The list of a screen or a fragment's view. */
	public static PullToRefreshListView list(View root) {
		return (PullToRefreshListView) root.findViewById(R.id.listView);
	}

	public static PullToRefreshListView list(Activity activity) {
		return (PullToRefreshListView) activity.findViewById(R.id.listView);
	}

	/** The view of page i of a tabbed screen (CcBasePagerFramentActivity). */
	public static View page(Activity activity, int i) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	/** Tab i of a tabbed screen. */
	public static TextView tab(Activity activity, int i) {
		return (TextView) ((ViewGroup) activity.findViewById(R.id.tabLayout)).getChildAt(i);
	}

	/** Whether the tab shows the unread dot (an image after its title). */
	public static boolean dot(TextView tab) {
		CharSequence text = tab.getText();
		// A plain string carries no spans. Only an ImageSpan somewhere in the title counts as the
		// dot.
		return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length > 0;
	}

	/** The data rows (no header or footer), each built by the list's adapter as the list would show it. */
	public static List<View> rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		List<View> rows = new ArrayList<View>();
		// With no adapter yet, no reply has arrived: no rows.
		if (adapter == null) {
			return rows;
		}
		// Headers sit first and footers last in the adapter, so both ends are skipped. A null
		// convertView builds new views on every call, so a row taken earlier keeps its old
		// content.
		for (int i = lv.getHeaderViewsCount(); i < adapter.getCount() - lv.getFooterViewsCount(); i++) {
			rows.add(adapter.getView(i, null, lv));
		}
		return rows;
	}

	/** Waits until the list shows n rows (a reply may reach the screen a little after the server logs it). */
	public static void waitRows(final PullToRefreshListView list, final int n) {
		TestSupport.waitUntil(n + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list).size() == n;
			}
		});
	}

	/** Waits until the screen's view id shows this text. */
	public static void waitText(final Activity activity, final int id, final String text) {
		TestSupport.waitUntil(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return TestSupport.text(activity, id).equals(text);
			}
		});
	}

	/** Waits until the text of view id in the list's first row is this one. */
	public static void waitFirst(final PullToRefreshListView list, final int id, final String text) {
		TestSupport.waitUntil("first row " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> texts = texts(list, id);
				// An empty list counts as not yet, not as a mismatch.
				return texts.size() > 0 && texts.get(0).equals(text);
			}
		});
	}

	/** The text of view id in each row. */
	public static List<String> texts(PullToRefreshListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(list)) {
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Signs the member out, as the app's logout does (the userId in the default preferences emptied). */
	public static void signOut() {
		// Signed out is an empty userId string, written the way the app's logout writes it.
		CcPreferenceUtil.write(RuntimeEnvironment.getApplication(), AppConfig.SHAREPREFERENCES, "userId", "");
	}

	/** Presses the left (confirming) button of the showing two-button MessageDialog. */
	public static void confirmAsk() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails at once if no dialog is showing, rather than clicking a dialog that has closed.
		assertTrue("no question showing", dialog != null && dialog.isShowing());
		dialog.findViewById(R.id.btn_double_left).performClick();
		// Runs the work the confirm posted on the main looper before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets a few seconds pass, as between a person's taps: delayed work runs (a list's refresh indicator closes)
	 * and the app's toast throttle forgets the last toast, as it would after those seconds on a device.
	 */
	public static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		TestSupport.freshApp();
	}

	/** Pulls the list down from its top (reload) or up from its bottom (next page) with the finger, and lets go. */
	public static void pull(PullToRefreshListView list, boolean up) {
		// Starts after a pause, so the pull's toast is not throttled by the previous one.
		later();
		if (up) {
			ListView lv = list.getRefreshableView();
			// Scrolls to the last item, so the list is at its bottom and an upward pull loads the
			// next page.
			lv.setSelection(lv.getAdapter().getCount() - 1);
		}
		shadowOf(Looper.getMainLooper()).idle();
		float x = list.getWidth() / 2f;
		// The finger goes down 10 px in from the edge the pull starts at.
		float from = up ? list.getHeight() - 10 : 10;
		// Four moves of 60 dp each. At density 1.5 that is 90 px a step, 360 px in all.
		float step = (up ? -1 : 1) * list.getResources().getDisplayMetrics().density * 60;
		// All events share this downTime, so they form one gesture.
		long t = SystemClock.uptimeMillis();
		touch(list, t, MotionEvent.ACTION_DOWN, x, from);
		for (int i = 1; i <= 4; i++) {
			touch(list, t, MotionEvent.ACTION_MOVE, x, from + step * i);
		}
		touch(list, t, MotionEvent.ACTION_UP, x, from + step * 4);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View view, long downTime, int action, float x, float y) {
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(ev);
		// Events from obtain go back to the pool once dispatched.
		ev.recycle();
	}
}

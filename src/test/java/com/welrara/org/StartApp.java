/*
 * Launches MainActivity with Robolectric and prints what the home screen shows. The test first
 * resets the backend to its seed data and grants the permissions the home screen asks for, then
 * opens the Activity. It runs the main looper until both the banner pager and the banner list have
 * content, and only then reads the views. It prints the banner page count, the ids of the eight
 * grid buttons and of the bottom-bar children (each marked when hidden), and the text of every
 * banner row.
 */
package com.welrara.org;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshListView;
import com.welrara.org.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): `mvn -q test -Dtest=StartApp` launches MainActivity, the launcher, under
 * Robolectric with the backend stand-in up, and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		// This must come before the Activity opens, so that the home screen's first requests reach
		// a backend holding fresh seed data and the app's singletons hold nothing from an earlier
		// test.
		TestSupport.backend();
		// The permissions are granted before MainActivity is created, so its permission checks
		// already find them at startup.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
		// setup() creates, starts and resumes the Activity on the main looper, but replies to
		// background requests arrive later, which is why the wait below is needed.
		MainActivity main = TestSupport.open(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		final ViewPager header = (ViewPager) main.findViewById(R.id.vp);
		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.listView)).getRefreshableView();
		TestSupport.waitUntil("the home screen's banners", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The list counts as loaded only when its adapter holds more than its header and
				// footer views. For example, one header, no footer and a count of 1 means no rows
				// yet.
				return header.getAdapter() != null && header.getAdapter().getCount() > 0
						&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});

		StringBuilder out = new StringBuilder("\n== Home screen (" + main.getClass().getName() + ")\n");
		// The printed page count is the adapter's count less two, so an adapter of 5 prints 3
		// pages.
		out.append("Header banners: ").append(header.getAdapter().getCount() - 2).append(" pages, showing page ")
				.append(header.getCurrentItem()).append('\n');
		out.append("Grid buttons:");
		for (int i = 1; i <= 8; i++) {
			// The ids homebtn1 to homebtn8 are looked up by name at run time, so each of them must
			// exist in the layout.
			out.append(button(main.findViewById(main.getResources().getIdentifier("homebtn" + i, "id", main.getPackageName()))));
		}
		out.append("\nBottom bar:");
		// The bottom bar is found as the parent of bottom_img_1, and every child of that parent is
		// printed, so each child needs a resource id.
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.bottom_img_1).getParent();
		for (int i = 0; i < bar.getChildCount(); i++) {
			out.append(button(bar.getChildAt(i)));
		}
		out.append("\nBanner rows:\n");
		// Only positions between the header views and the footer views are rows. For example, with
		// 1 header, 4 rows and no footer the count is 5, and i runs from 1 to 4.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// A null convertView makes the adapter inflate and bind a new row view for each
			// position.
			View row = list.getAdapter().getView(i, null, list);
			out.append("  - ").append(((TextView) row.findViewById(R.id.textView)).getText()).append('\n');
		}
		System.out.println(out);
	}

	/** A button as the list prints it: its id's name, marked when it is not shown. */
	private static String button(View button) {
		// getResourceEntryName throws for a view without an id. isShown is false when the view or
		// any of its ancestors is not visible.
		return " " + button.getResources().getResourceEntryName(button.getId()) + (button.isShown() ? "" : "(hidden)");
	}
}

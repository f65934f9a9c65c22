package com.welrara.org.stopcar;

import com.welrara.org.TestSupport;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.circle.view.pulltorefresh.grid.StaggeredGridView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the parking and pay tests share: sign-in, list cells and the two-button question. */
final class Parking {

	private Parking() {
	}

	/**
	 * The Intent as the receiving screen gets it on a device: written to a parcel and read back, so that the
	 * extras are copies (under Robolectric an Intent hands its extras over as the same objects).
	 */
	static Intent delivered(Intent intent) {
		// The Parcel is recycled after use, so the copy must hold no reference into it.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinds to the start; reading from the write position would find nothing.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// Lets extras holding the app's own classes, such as ParkModel, unpack.
		copy.setExtrasClassLoader(Parking.class.getClassLoader());
		return copy;
	}

	/** The rows the server keeps in a table whose column holds this value. */
	static List<Map<String, String>> rows(MallBackend backend, String table, String column, String value) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : backend.table(table)) {
			// Compared this way round, so rows without the column are skipped; value must not be
			// null.
			if (value.equals(row.get(column))) {
				rows.add(row);
			}
		}
		return rows;
	}

	static int count(MallBackend backend, String table, String column, String value) {
		return rows(backend, table, column, value).size();
	}

	/** The item views of a screen's list (grid rows split into their cells), as the adapter builds them. */
	static List<View> cells(Activity activity) {
		ListView lv = (ListView) ((PullToRefreshBase<?>) activity.findViewById(R.id.listView)).getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		List<View> cells = new ArrayList<View>();
		// Skips header and footer items, which the wrapped adapter counts too. A null adapter
		// gives no cells.
		for (int i = lv.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - lv.getFooterViewsCount(); i++) {
			// A new view for each item (no convertView), bound by the adapter with its listeners,
			// not the one on screen.
			View row = adapter.getView(i, null, lv);
			if (lv instanceof StaggeredGridView) {
				ViewGroup group = (ViewGroup) row;
				for (int c = 0; c < group.getChildCount(); c++) {
					// Plain View children only fill a row and are left out.
					if (group.getChildAt(c).getClass() != View.class) {
						cells.add(group.getChildAt(c));
					}
				}
			} else {
				cells.add(row);
			}
		}
		return cells;
	}

	/** The text of view id in each list item. */
	static List<String> texts(Activity activity, int id) {
		List<String> texts = new ArrayList<String>();
		for (View cell : cells(activity)) {
			texts.add(((TextView) cell.findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** The list item whose view id shows this text. */
	static View cell(Activity activity, int id, String text) {
		for (View cell : cells(activity)) {
			if (text.equals(((TextView) cell.findViewById(id)).getText().toString())) {
				return cell;
			}
		}
		// fail throws, so the return is never reached.
		fail("no row shows " + text);
		return null;
	}

	/** Presses the left (confirming) button of the showing two-button MessageDialog. */
	static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails at once when no question shows, instead of clicking into a closed dialog.
		assertTrue("no question showing", dialog != null && dialog.isShowing());
		dialog.findViewById(R.id.btn_double_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The title text of the showing MessageDialog. */
	static String question() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_title)).getText().toString();
	}
}

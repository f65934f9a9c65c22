package com.welrara.org.event;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welrara.org.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** What the event tests share: a signed-in member, list rows, the wheel and ask dialogs. */
public final class EventTesting {

	private EventTesting() {
	}

	/** Opens a screen and keeps its controller, for screens the test leaves and comes back to. */
	public static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
		// setup() takes the screen through create, start and resume. The controller lets a test
		// pause and resume it later.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/**
	 * Waits as a user would between two actions: the app drops a toast that follows another within a second
	 * (the same text within two), see CcViewInject.toast.
	 */
	public static void pauseForToast() {
		try {
			// 1100 ms, just past the one-second gap the app requires between toasts.
			Thread.sleep(1100);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching the exception clears.
			Thread.currentThread().interrupt();
		}
	}

	/** The row view the list's adapter makes at this position (header rows count). */
	public static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh view on each call, not the child on
		// screen.
		return list.getAdapter().getView(position, null, list);
	}

	public static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	/** Turns the wheels of the showing WheelDialog to these values (left to right) and presses 确定. */
	public static void chooseOnWheel(int... values) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("no wheel dialog showing", dialog != null && dialog.isShowing());
		List<NumberPicker> wheels = new ArrayList<NumberPicker>();
		collectWheels(dialog.getWindow().getDecorView(), wheels);
		// Values are applied to wheels in view-tree order. More values than wheels throws; with
		// fewer, the rest stay as they are.
		for (int i = 0; i < values.length; i++) {
			wheels.get(i).setValue(values[i]);
		}
		// button1 is the dialog's positive button.
		dialog.getWindow().getDecorView().findViewById(android.R.id.button1).performClick();
	}

	/** The wheels of the showing WheelDialog. */
	public static List<NumberPicker> wheels() {
		List<NumberPicker> wheels = new ArrayList<NumberPicker>();
		// Unlike chooseOnWheel, this does not check that a dialog is showing.
		collectWheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels);
		return wheels;
	}

	/**
	 * Depth-first through the children in order, so the wheels are found left to right as laid
	 * out.
	 */
	private static void collectWheels(View view, List<NumberPicker> found) {
		if (view instanceof NumberPicker) {
			found.add((NumberPicker) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectWheels(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	/** Presses the left (confirming) button of the showing two-button MessageDialog. */
	public static void confirmAsk() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("no question showing", dialog != null && dialog.isShowing());
		// The left button confirms in this two-button dialog.
		dialog.findViewById(R.id.btn_double_left).performClick();
	}
}

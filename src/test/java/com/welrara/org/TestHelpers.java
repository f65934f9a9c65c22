package com.welrara.org;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrara.backend.MallBackend;
import com.welrara.org.base.circle.view.gridview.CcPhotoGridView;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the base, photo and page tests. */
public final class TestHelpers {

	private TestHelpers() {
	}

	/**
	 * A fresh app start with this user logged in (null: nobody): the backend's seed data (TestSupport.backend).
	 */
	public static MallBackend start(String userId) {
		// The reset happens before login, so the login writes go into the fresh preferences and
		// the seed user table.
		MallBackend backend = TestSupport.backend();
		if (userId != null) {
			TestSupport.login(userId);
		}
		return backend;
	}

	/** Grants what the home screen and the camera ask for. */
	public static void grant() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
	}

	/** CcViewInject drops a toast shown within a second of another one. */
	public static void toastGap() throws InterruptedException {
		// This sleep is just over the 1 s throttle, so the next toast is shown.
		Thread.sleep(1100);
	}

	/** The list inside the screen's pull-to-refresh R.id.listView. */
	public static ListView list(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
	}

	/** The rows' own adapter (without the list's header views). */
	public static ListAdapter rows(Activity screen) {
		ListAdapter adapter = list(screen).getAdapter();
		// Unwrapping makes index 0 the first data row rather than a header view.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Row i, bound as the list binds it. */
	public static View row(Activity screen, int i) {
		return rows(screen).getView(i, null, list(screen));
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The last broadcast with this action, or null. */
	public static Intent lastBroadcast(String action) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Searches from the newest broadcast back, so an earlier one with the same action is
		// ignored.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (action.equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		return null;
	}

	/** Keeps what an upload of CcPhotoGridView answers. */
	public static class Upload implements CcPhotoGridView.OnUploadCallBack {
		public String result;

		public void onSuccess(String fileNames) {
			result = fileNames;
		}

		public void onFail(int state, String message) {
			// A failure also sets result, so await returns. Callers tell it apart by the "fail "
			// prefix.
			result = "fail " + message;
		}

		/** Waits out the grid's 1.5 s start delay and the upload. */
		public String await() {
			// This moves the looper clock past the grid's 1.5 s delay. The upload itself runs on a
			// real thread, so the wait below is on the wall clock.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			TestSupport.waitUntil("upload", new Callable<Boolean>() {
				public Boolean call() {
					return result != null;
				}
			});
			return result;
		}
	}
}

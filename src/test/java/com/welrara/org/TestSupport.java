package com.welrara.org;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welrara.backend.MallBackend;
import com.welrara.org.base.circle.util.CcPreferenceUtil;
import com.welrara.org.base.circle.app.CcViewInject;
import com.welrara.org.base.commom.AppConfig;
import com.welrara.org.base.commom.CommomUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the backend stand-in, waiting for background replies, login and navigation. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the backend stand-in (once per JVM) and restores its seed data. */
	public static MallBackend backend() {
		// Data written by an earlier test is wiped by reset on every call, even though the server
		// is only started once.
		MallBackend backend = MallBackend.start();
		backend.reset();
		freshApp();
		return backend;
	}

	/**
	 * Forgets what the app's singletons kept from an earlier test: CommomUtil's Application, and the last toast
	 * of CcViewInject's throttle (no toast within 1 s of another), which reads the wall clock.
	 */
	public static void freshApp() {
		// Robolectric makes a new Application for each test, while the CommomUtil singleton
		// outlives it, so it is pointed at the current one.
		CommomUtil.getIns().app = CirCleApplication.getIns();
		try {
			Field instance = CcViewInject.class.getDeclaredField("instance");
			instance.setAccessible(true);
			// Clears the static field named "instance", so the next use builds a throttle with no
			// last toast. Renaming that field fails every test here with an AssertionError.
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds (background requests post their replies there). */
	public static void waitUntil(String what, Callable<Boolean> condition) {
		// The limit is 10 s of wall clock, since replies come from real background threads.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				// Runs whatever the background threads posted, then checks. The 20 ms sleep gives
				// those threads time to post more.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the backend has received this opType n times in all. */
	public static void waitForOp(final MallBackend backend, final String opType, final int n) {
		waitUntil(opType, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Counts every call since the last reset, so n is a running total. The first
				// request, made on open, counts as 1.
				return java.util.Collections.frequency(backend.opTypes(), opType) >= n;
			}
		});
		// Reaching the count only means the request arrived, so settle lets its reply reach the
		// screen.
		settle();
	}

	/** Lets replies already on their way reach the screen. */
	public static void settle() {
		// Ten rounds of 30 ms, about 0.3 s in all. An interrupt ends the wait early.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Keeps this member as logged in, as the app does after login (CommomUtil.setUserInfo): the userId in the
	 * default preferences and the member's fields, as the stand-in keeps them, in the file named by the id.
	 */
	public static void login(String userId) {
		// The id goes into the shared preferences. The member's columns go into a preferences file
		// named after the id.
		CcPreferenceUtil.write(RuntimeEnvironment.getApplication(), AppConfig.SHAREPREFERENCES, "userId", userId);
		for (java.util.Map<String, String> row : MallBackend.get().table("users")) {
			if (row.get("userId").equals(userId)) {
				for (java.util.Map.Entry<String, String> e : row.entrySet()) {
					CcPreferenceUtil.write(RuntimeEnvironment.getApplication(), userId, e.getKey(), e.getValue());
				}
				return;
			}
		}
		// Only reached when the users table has no row with this id.
		fail("no user " + userId);
	}

	/** Waits until a toast with this text has been shown. */
	public static void waitForToast(final String text) {
		waitUntil("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** The Activity the app started last (null if none), with its Intent checked against the class. */
	public static Intent nextStarted(Class<? extends Activity> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Started Activities of other classes are taken off the queue and lost, so a later call
		// cannot see them.
		while (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(cls.getName()))) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return intent;
	}

	/** Builds, creates, starts and resumes the Activity with this Intent. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		// setup() runs create, start, postCreate, resume and makes the Activity visible.
		return controller.setup().get();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick returns false when no listener is set.
		if (!view.performClick()) {
			fail("nothing handles a click on " + activity.getResources().getResourceEntryName(id));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}

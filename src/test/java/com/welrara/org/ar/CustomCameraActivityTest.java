/*
 * Drives the AR camera screen under Robolectric against an in-process mall backend. Each test
 * opens the camera and makes its ArchitectView fire the checkDoBoss URL that the world's script
 * sends. It then waits for the backend to log the checkBoss operation. The outcome is read from
 * the next started intent, the latest dialog, a toast, or the backend's bossFights table. Which
 * member logs in decides the case, and one test runs with no member at all.
 */
package com.welrara.org.ar;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.ar.activity.CustomCameraActivity;
import com.welrara.org.ar.main.MainArActivity;
import com.welrara.org.ar.main.MainArBossActivity;
import com.wikitude.architect.ArchitectView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The boss check of the AR camera. */
@RunWith(RobolectricTestRunner.class)
public class CustomCameraActivityTest {

	/**
	 * Shared with the tests so they can read and edit backend rows directly to set up each case.
	 */
	MallBackend backend;

	@Before
	public void setUp() {
		// Fresh backend tables and a fresh app for every test, so fights recorded by one test
		// never reach another.
		backend = TestSupport.backend();
		TestSupport.freshApp();
	}

	/** Opens the camera and lets its AR world ask for a boss, as the world does. */
	private CustomCameraActivity checkDoBoss(int checks) {
		CustomCameraActivity camera = TestSupport.open(CustomCameraActivity.class, new Intent());
		ArchitectView world = (ArchitectView) camera.findViewById(R.id.architectView);
		// The first script call the camera makes is World.init with a JSON object naming the
		// tracker file.
		String init = world.javaScriptCalls.get(0);
		assertTrue(init, init.startsWith("World.init({") && init.endsWith("})"));
		// substring(11, length - 1) drops the 11-character "World.init(" prefix and the closing
		// ")", leaving only the {...} object for the JSON parser.
		assertTrue(init, json(init.substring(11, init.length() - 1)).endsWith("/.arZip/tracker.wtc"));
		world.fireUrl("architectsdk://checkDoBoss");
		// checks is the running total of checkBoss operations to wait for, so a second call in the
		// same test passes 2.
		TestSupport.waitForOp(backend, "checkBoss", checks);
		return camera;
	}

	private static String json(String object) {
		try {
			// A missing fileName key throws JSONException just like malformed text, and both
			// become an AssertionError so callers need no throws clause.
			return new JSONObject(object).getString("fileName");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails the test if the newest dialog was already dismissed, before its message text is
		// read.
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.dialog_title_msg)).getText().toString();
	}

	@Test
	public void bossOnOpensTheBattleOnceADay() {
		// Member 1 passes the first check; the second check in this test waits for the second
		// checkBoss and is refused.
		TestSupport.login("1");
		CustomCameraActivity camera = checkDoBoss(1);
		Intent battle = TestSupport.nextStarted(MainArBossActivity.class);
		assertTrue(battle.getStringExtra("fileName").endsWith("/.arZip/boss1.wt3"));
		assertEquals("idle", battle.getStringExtra("animationName"));
		assertEquals("attack", battle.getStringExtra("animationNameb"));
		assertEquals("1", battle.getStringExtra("bossId"));
		// facing north (no sensor change), the boss stands 10 ahead, at eye level -6
		assertEquals(10, Double.parseDouble(battle.getStringExtra("lat")), 1e-6);
		assertEquals(0, Double.parseDouble(battle.getStringExtra("lng")), 1e-6);
		assertEquals("-6", battle.getStringExtra("ali"));
		// A passed check hands over to the battle screen and finishes the camera.
		assertTrue(camera.isFinishing());
		// The first bossFights row records member 1's fight, which is what the later check is
		// refused on.
		Map<String, String> fight = backend.table("bossFights").get(0);
		assertEquals("1", fight.get("userId"));

		camera = checkDoBoss(2);
		assertEquals("您已经挑战过了..", dialogText());
		// Dismissing the refusal tells the world to update, and the camera stays open with no
		// battle started.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_single).performClick();
		ArchitectView world = (ArchitectView) camera.findViewById(R.id.architectView);
		assertEquals("World.update()", world.javaScriptCalls.get(world.javaScriptCalls.size() - 1));
		assertFalse(camera.isFinishing());
		assertNull(TestSupport.nextStarted(MainArBossActivity.class));
	}

	@Test
	public void backTappedTwiceLeavesOnce() {
		CustomCameraActivity camera = TestSupport.open(CustomCameraActivity.class, new Intent());
		camera.findViewById(R.id.back).performClick();
		camera.findViewById(R.id.back).performClick();
		// After the second tap a MainArActivity start is queued and the camera is finishing.
		assertNotNull(TestSupport.nextStarted(MainArActivity.class));
		assertTrue(camera.isFinishing());
	}

	@Test
	public void noBossNowSaysSo() {
		TestSupport.login("2");
		// A start time of 24:00 is past every time of day, so the check finds no running boss.
		backend.table("bosses").get(0).put("startTime", "24:00");
		checkDoBoss(1);
		assertEquals("BOSS战未开始或者已经结束..", dialogText());
		assertNull(TestSupport.nextStarted(MainArBossActivity.class));
	}

	@Test
	public void unknownMemberIsAServerError() {
		// No login here, so the check runs for no member and its reply is shown as the
		// server-error toast.
		checkDoBoss(1);
		TestSupport.waitForToast("服务器异常...");
		assertNull(TestSupport.nextStarted(MainArBossActivity.class));
	}

	@Test
	public void noNetworkSaysTheConnectionTimedOut() {
		TestSupport.login("1");
		// Opening the camera and firing the check both happen inside ArTesting.offline, so the
		// request cannot reach the backend.
		ArTesting.offline(new Runnable() {
			@Override
			public void run() {
				CustomCameraActivity camera = TestSupport.open(CustomCameraActivity.class, new Intent());
				((ArchitectView) camera.findViewById(R.id.architectView)).fireUrl("architectsdk://checkDoBoss");
				TestSupport.waitForToast("网络连接超时，请稍后重试");
			}
		});
		assertNull(TestSupport.nextStarted(MainArBossActivity.class));
		// The failed request wrote no fight row.
		assertTrue(backend.table("bossFights").isEmpty());
	}
}

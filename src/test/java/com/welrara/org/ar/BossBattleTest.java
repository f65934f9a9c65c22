package com.welrara.org.ar;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.ar.base.ArBossActivity;
import com.welrara.org.ar.base.SamplePoiDetailActivity;
import com.welrara.org.ar.main.MainArActivity;
import com.welrara.org.ar.main.MainArBossActivity;
import com.wikitude.architect.ArchitectView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The boss battle, driven by the calls of its AR world (MainArBossActivity, and
 * ArBossActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class BossBattleTest {

	MallBackend backend;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		TestSupport.freshApp();
		TestSupport.login("1");
	}

	/** The battle as the boss check of the camera opens it. */
	private MainArBossActivity battle() {
		// These extras are the values that the first script sent to the world must carry, as
		// checked in countdownAndTapsFollowTheWorld.
		Intent intent = new Intent().putExtra("fileName", "/sdcard/.arZip/boss1.wt3").putExtra("animationName", "idle")
				.putExtra("animationNameb", "attack").putExtra("bossId", "1").putExtra("lat", "10.0")
				.putExtra("lng", "0.0").putExtra("ali", "-6");
		return TestSupport.open(MainArBossActivity.class, intent);
	}

	private static ArchitectView world(Activity activity) {
		return (ArchitectView) activity.findViewById(R.id.architectView);
	}

	private static void waitForSound(final SoundPool soundPool, final int rawId) {
		TestSupport.waitUntil("sound " + rawId, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The shadow SoundPool records each resource played, so this holds once the sound
				// has been played at least once.
				return shadowOf(soundPool).wasResourcePlayed(rawId);
			}
		});
	}

	private static void tap(Activity activity) {
		long now = SystemClock.uptimeMillis();
		// The down and up events share one time and one point (100, 200), so they make a single
		// tap. Idling then runs whatever the touch posted.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 200, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog is checked to be showing before its title text is read.
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.dialog_title_msg)).getText().toString();
	}

	@Test
	public void countdownAndTapsFollowTheWorld() {
		MainArBossActivity boss = battle();
		String placed = world(boss).javaScriptCalls.get(0);
		// The first script places the boss by passing the Intent's extras as JSON to
		// World.roateResult.
		assertTrue(placed, placed.startsWith("World.roateResult({") && placed.contains("\"bossId\":\"1\"")
				&& placed.contains("\"animationNameb\":\"attack\"") && placed.contains("\"ali\":\"-6\""));
		waitForSound(boss.soundPool, R.raw.boss_load);

		// fireUrl acts as if the world had called this URL and starts the countdown.
		world(boss).fireUrl("architectsdk://startBossTime");
		final TextView time = (TextView) boss.findViewById(R.id.boss_time);
		TestSupport.waitUntil("countdown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each wait idles the main looper, so the posted ticks move the countdown on. Once
				// it reads this text, the progress bar is at 5.
				return "19 秒".equals(time.getText().toString());
			}
		});
		assertEquals(View.VISIBLE, time.getVisibility());
		assertEquals(5, ((ProgressBar) boss.findViewById(R.id.progress)).getProgress());

		View click = boss.findViewById(R.id.bossClickImg);
		tap(boss);
		// Before the world reports showClickAnimation, a tap plays no sound.
		assertFalse(shadowOf(boss.soundPool).wasResourcePlayed(R.raw.dianjichongwu));
		world(boss).fireUrl("architectsdk://showClickAnimation");
		TestSupport.settle();
		tap(boss);
		assertTrue(shadowOf(boss.soundPool).wasResourcePlayed(R.raw.dianjichongwu));
		assertEquals(View.VISIBLE, click.getVisibility());
		// After 630 ms on the looper's clock, the click image is gone again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(630));
		assertEquals(View.GONE, click.getVisibility());
	}

	@Test
	public void failDialogLeadsBackToTheArScreen() {
		MainArBossActivity boss = battle();
		world(boss).fireUrl("architectsdk://showFailDialog");
		shadowOf(Looper.getMainLooper()).idle();
		// The single button of this dialog leads back to the AR screen and finishes the battle.
		assertEquals("继续努力\n宝箱中什么也没有", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_single).performClick();
		assertNotNull(TestSupport.nextStarted(MainArActivity.class));
		assertTrue(boss.isFinishing());
	}

	@Test
	public void markerOpensItsDetailAndBackReturnsToTheArScreen() {
		MainArBossActivity boss = battle();
		// The query parameters of the marker URL become extras of the detail Intent.
		world(boss).fireUrl("architectsdk://markerselected?id=1&title=boss&description=lava");
		Intent poi = TestSupport.nextStarted(SamplePoiDetailActivity.class);
		assertEquals("1", poi.getStringExtra("id"));
		assertEquals("lava", poi.getStringExtra("description"));

		// The back button also returns to the AR screen and finishes the battle.
		boss.findViewById(R.id.back).performClick();
		assertNotNull(TestSupport.nextStarted(MainArActivity.class));
		assertTrue(boss.isFinishing());
	}

	@Test
	public void snapshotIsSavedAndSharedOnceStorageIsAllowed() {
		MainArBossActivity boss = battle();
		world(boss).fireUrl("architectsdk://button");
		// Without the storage permission, the button URL asks for it first.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(boss).getLastRequestedPermission().requestedPermissions[0]);
		// The test answers request code 3 with a denial, which produces the toast.
		boss.onRequestPermissionsResult(3, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });
		TestSupport.waitForToast("Please allow access to external storage, otherwise the screen capture can not be saved.");

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		world(boss).fireUrl("architectsdk://button");
		// With the permission granted, the capture is saved and shared through a chooser that
		// wraps an ACTION_SEND Intent.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		File shot = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The shared file must have the screenCapture_ prefix and must not be empty.
		assertTrue(shot.getName().startsWith("screenCapture_") && shot.length() > 0);
	}

	@Test
	public void cameraBattleChecksTheBossOncePerDay() {
		final ArBossActivity boss = TestSupport.open(ArBossActivity.class, new Intent());
		TestSupport.waitUntil("sounds loaded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The camera battle is ready once all four sounds have been loaded into soundMap.
				return boss.soundMap.size() == 4;
			}
		});
		// The first check of the day reaches the backend, plays the appearance sound and places
		// the boss with boss1.wt3.
		world(boss).fireUrl("architectsdk://checkDoBoss");
		TestSupport.waitForOp(backend, "checkBoss", 1);
		assertTrue(shadowOf(boss.soundPool).wasResourcePlayed(R.raw.chongwuchuxian));
		String placed = world(boss).javaScriptCalls.get(world(boss).javaScriptCalls.size() - 1);
		assertTrue(placed, placed.startsWith("World.roateResult({") && placed.contains("boss1.wt3")
				&& placed.contains("\"bossId\":\"1\""));

		world(boss).fireUrl("architectsdk://startBossTime");
		TestSupport.waitUntil("countdown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// This screen formats its countdown with no space before 秒.
				return "20秒".equals(((TextView) boss.findViewById(R.id.boss_time)).getText().toString());
			}
		});

		world(boss).fireUrl("architectsdk://checkDoBoss");
		// A second check on the same day is refused with a dialog.
		TestSupport.waitForOp(backend, "checkBoss", 2);
		assertEquals("您已经参加过今天的BOSS战了..", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_single).performClick();
		// After the refusal is dismissed, the fail dialog still opens when the world calls for it.
		world(boss).fireUrl("architectsdk://showFailDialog");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("继续努力\n宝箱中什么也没有", dialogText());
	}
}

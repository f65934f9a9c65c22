/*
 * Robolectric tests of the settings screen and the screens it leads to, each run as user 1. They
 * cover the cache size shown and its clearing, and the links to the about page and to feedback.
 * Feedback must be stored by the backend, and message switches must be saved locally and read back
 * by a new screen. The membership page's call button must pass a confirm dialog and the CALL_PHONE
 * permission before it dials, and must ask again after another screen's dialog.
 */
package com.welrara.org.mine;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.base.circle.util.CcPreferenceUtil;
import com.welrara.org.base.commom.AppConfig;
import com.welrara.org.web.CcWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (cache, about, feedback), the about screen, message settings and the membership page. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingActivityTest {

	MallBackend backend;
	Application app;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		app = RuntimeEnvironment.getApplication();
		TestSupport.freshApp();
		TestSupport.login("1");
	}

	/**
	 * Resource id the view's background was created from; the switch state is read from which
	 * picture it shows.
	 */
	private static int art(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void cacheSizeCleanAboutAndFeedbackRows() throws Exception {
		// One 2048-byte cache file shows as 2.0KB, that is 2048 / 1024 with one decimal.
		FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "img.cache"));
		out.write(new byte[2048]);
		out.close();
		MineSettingActivity a = TestSupport.open(MineSettingActivity.class, new Intent());
		assertEquals("2.0KB", TestSupport.text(a, R.id.app_ache));
		// Cleaning empties the cache directory, the label drops to 0.0KB and a toast confirms it.
		TestSupport.click(a, R.id.setting_ache);
		assertEquals("0.0KB", TestSupport.text(a, R.id.app_ache));
		assertEquals("缓存清除完成", ShadowToast.getTextOfLatestToast());
		assertEquals(0, app.getCacheDir().list().length);

		TestSupport.click(a, R.id.setting_about);
		// The about link carries the app version as a query value and is passed to CcWebActivity
		// as its url extra.
		assertEquals("http://203.0.113.10/data/html/about.php?v=1.8.0",
				TestSupport.nextStarted(CcWebActivity.class).getStringExtra("url"));
		TestSupport.click(a, R.id.setting_feedback);
		assertNotNull(TestSupport.nextStarted(MineFeedbackActivity.class));
	}

	@Test
	public void feedbackIsKeptByTheServer() {
		MineFeedbackActivity a = TestSupport.open(MineFeedbackActivity.class, new Intent());
		// Empty box: 0 of 500 characters, and submitting it is refused with a toast.
		assertEquals("0/500", TestSupport.text(a, R.id.save_text_num));
		TestSupport.click(a, R.id.title_right_button1);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.edit)).setText("停车场<B2>指示牌不清楚");
		// 13 characters: the brackets and letters count one each like the Chinese characters.
		assertEquals("13/500", TestSupport.text(a, R.id.save_text_num));
		TestSupport.freshApp();
		TestSupport.click(a, R.id.title_right_button1);
		// A success toast, after which the screen closes.
		TestSupport.waitForToast("提交成功");
		assertTrue(a.isFinishing());
		List<Map<String, String>> kept = backend.table("feedback");
		// The newest feedback row is the last one; it holds the logged-in user and the text
		// unchanged, brackets included.
		assertEquals("1", kept.get(kept.size() - 1).get("userId"));
		assertEquals("停车场<B2>指示牌不清楚", kept.get(kept.size() - 1).get("content"));
	}

	@Test
	public void aboutShowsTheVersion() {
		MineAboutActivity a = TestSupport.open(MineAboutActivity.class, new Intent());
		assertEquals("V1.0", TestSupport.text(a, R.id.version));
	}

	@Test
	public void messageSwitchesAreKeptLocally() {
		MineMessageSettingActivity a = TestSupport.open(MineMessageSettingActivity.class, new Intent());
		// first visit: every kind on, do-not-disturb off, and saved so
		assertEquals(R.mipmap.mine_open, art(a.findViewById(R.id.notification_talk)));
		assertEquals(R.mipmap.mine_close, art(a.findViewById(R.id.notification_time)));
		// The first visit already writes its defaults, so message_time reads 1 without any click.
		assertEquals("1", CcPreferenceUtil.readString(app, AppConfig.SHAREPREFERENCES, "message_time"));

		TestSupport.click(a, R.id.notification_talk);
		TestSupport.click(a, R.id.notification_time);
		assertEquals(R.mipmap.mine_close, art(a.findViewById(R.id.notification_talk)));
		assertEquals(R.mipmap.mine_open, art(a.findViewById(R.id.notification_time)));
		// Each click flips one switch and its picture; talk_message reads 1 after the talk switch
		// was turned off.
		assertEquals("1", CcPreferenceUtil.readString(app, AppConfig.SHAREPREFERENCES, "talk_message"));

		// A new instance reads the saved values back, so the flipped states persist.
		MineMessageSettingActivity again = TestSupport.open(MineMessageSettingActivity.class, new Intent());
		assertEquals(R.mipmap.mine_close, art(again.findViewById(R.id.notification_talk)));
		assertEquals(R.mipmap.mine_open, art(again.findViewById(R.id.notification_time)));
	}

	@Test
	public void membershipPageCallsAfterConfirm() {
		MineMemberActivity a = TestSupport.open(MineMemberActivity.class, new Intent());
		assertEquals("http://203.0.113.10/data/html/huiyuan.html",
				shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadedUrl());
		assertEquals("会员", TestSupport.text(a, R.id.title_center_text));

		TestSupport.click(a, R.id.title_right_imageView1);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("010-55501234", ((TextView) ask.findViewById(R.id.dialog_msg)).getText().toString());
		// The left button confirms the call; without CALL_PHONE it only shows a toast and starts
		// nothing.
		ask.findViewById(R.id.btn_double_left).performClick();
		assertEquals("请先在设置中打开呼叫权限", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		// Once the permission is granted, the same steps start an ACTION_CALL Intent for the shown
		// number.
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		TestSupport.click(a, R.id.title_right_imageView1);
		ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.btn_double_left).performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-55501234", call.getDataString());
	}

	@Test
	public void callAsksAgainAfterAnotherScreensDialog() {
		MineMemberActivity a = TestSupport.open(MineMemberActivity.class, new Intent());
		TestSupport.click(a, R.id.title_right_imageView1);
		Dialog ask = ShadowDialog.getLatestDialog();
		// The right button declines and hides the dialog; the same dialog object is checked again
		// at the end.
		ask.findViewById(R.id.btn_double_right).performClick();
		assertFalse(ask.isShowing());

		// the member centre asks about logging out in its own dialog, then is left
		MineActivity m = TestSupport.open(MineActivity.class, new Intent());
		TestSupport.click(m, R.id.exit);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_double_right).performClick();
		m.finish();

		// Tapping the call icon after MineActivity showed and closed its own dialog must show this
		// screen's dialog again.
		TestSupport.click(a, R.id.title_right_imageView1);
		assertTrue(ask.isShowing());
	}
}

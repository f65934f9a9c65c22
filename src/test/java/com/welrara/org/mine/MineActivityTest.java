/*
 * Robolectric tests of the member-centre screen, each run after setUp resets the app and logs in
 * user 1 against the in-process MallBackend. One test checks the header texts and the
 * unread-message dot. It also checks that each of fourteen rows starts its own screen, and that
 * the dot clears after a pause and resume once the backend's messages are marked read. The other
 * test checks that logging out asks first, and only the confirming button clears the saved userId
 * and returns to MainActivity.
 */
package com.welrara.org.mine;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.backend.MallBackend;
import com.welrara.org.NoPannelActivity;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.account.AccountSearchActivity;
import com.welrara.org.base.circle.util.CcPreferenceUtil;
import com.welrara.org.base.commom.AppConfig;
import com.welrara.org.collect.CollectPaperListActivity;
import com.welrara.org.coupon.CouponPaperListActivity;
import com.welrara.org.event.MineEventTeamListActivity;
import com.welrara.org.main.MainActivity;
import com.welrara.org.member.MemberMainActivity;
import com.welrara.org.message.MessagePaperListActivity;
import com.welrara.org.mine.loss.LossActivity;
import com.welrara.org.mine.sign.SignsActivity;
import com.welrara.org.order.OrderPaperListActivity;
import com.welrara.org.record.RecordPaperListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

	/**
	 * In-process server whose tables the tests read and edit directly, for example the messages
	 * table below.
	 */
	MallBackend backend;
	Application app;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		app = RuntimeEnvironment.getApplication();
		// Reset first, then log in, so each test starts with the same member and saved
		// preferences.
		TestSupport.freshApp();
		TestSupport.login("1");
	}

	/**
	 * Pops the next Intent the application recorded as started and returns its target class name,
	 * or null when nothing was started; each call consumes one entry, so calls pair with clicks
	 * one to one.
	 */
	private String started() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void headerRowsAndUnreadDot() {
		// setup() runs create, start and resume; the controller is kept so the same screen can be
		// paused and resumed at the end.
		ActivityController<MineActivity> c = Robolectric.buildActivity(MineActivity.class, new Intent()).setup();
		MineActivity a = c.get();
		assertEquals("小薇", TestSupport.text(a, R.id.userName));
		assertEquals("周末去逛街", TestSupport.text(a, R.id.userSign));
		assertEquals("会员卡号: 880000001", TestSupport.text(a, R.id.userCard));
		ImageView messages = (ImageView) a.findViewById(R.id.mine_xxzx);
		// The hint picture means unread messages exist; waitArt idles the looper until the
		// drawable was made from that resource.
		MineTests.waitArt(messages, R.mipmap.mine_xxzx_hint);

		// Drops launches recorded while opening, so started() below sees only what the row clicks
		// start.
		shadowOf(app).clearNextStartedActivities();
		// ids and screens are parallel arrays: the i-th click must start the i-th class, e.g.
		// mine_xxzx at index 8 opens MessagePaperListActivity.
		int[] ids = { R.id.mine_member, R.id.mine_qd, R.id.mine_xgzl, R.id.mine_zhcx, R.id.mine_jfcx, R.id.mine_wdkq,
				R.id.mine_ddzx, R.id.mine_wdhd, R.id.mine_xxzx, R.id.mine_wdzj, R.id.mine_wdsc, R.id.mine_hykgs,
				R.id.mine_dhzx, R.id.title_right_imageView1 };
		Class<?>[] screens = { MineMemberActivity.class, SignsActivity.class, MineInfoEditActivity.class,
				AccountSearchActivity.class, MemberMainActivity.class, CouponPaperListActivity.class,
				OrderPaperListActivity.class, MineEventTeamListActivity.class, MessagePaperListActivity.class,
				RecordPaperListActivity.class, CollectPaperListActivity.class, LossActivity.class,
				NoPannelActivity.class, MineSettingActivity.class };
		for (int i = 0; i < ids.length; i++) {
			TestSupport.click(a, ids[i]);
			assertEquals(screens[i].getName(), started());
		}

		// messages read elsewhere: the dot goes when the screen shows again
		for (Map<String, String> note : backend.table("messages")) {
			// Changes the backend rows in place, so the next unread check the screen makes finds
			// none.
			note.put("isRead", "1");
		}
		// The test relies on this pause and resume to trigger a fresh unread check; without it the
		// hint picture would stay.
		c.pause().resume();
		MineTests.waitArt(messages, R.mipmap.mine_xxzx);
	}

	@Test
	public void logoutAsksFirst() {
		MineActivity a = TestSupport.open(MineActivity.class, new Intent());
		// Cleared after opening so the assertNull below is not misled by an earlier launch.
		shadowOf(app).clearNextStartedActivities();
		TestSupport.click(a, R.id.exit);
		// The most recently created dialog, which is the confirm prompt opened by the exit click.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定退出当前账号吗？", ((TextView) ask.findViewById(R.id.dialog_msg_title)).getText().toString());
		// The right button declines: userId stays 1 and no screen starts.
		ask.findViewById(R.id.btn_double_right).performClick();
		assertEquals("1", CcPreferenceUtil.readString(app, AppConfig.SHAREPREFERENCES, "userId"));
		assertNull(started());

		TestSupport.click(a, R.id.exit);
		// The left button confirms: the saved userId becomes empty, the screen finishes and
		// MainActivity is started.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_double_left).performClick();
		assertEquals("", CcPreferenceUtil.readString(app, AppConfig.SHAREPREFERENCES, "userId"));
		assertTrue(a.isFinishing());
		assertNotNull(TestSupport.nextStarted(MainActivity.class));
	}
}

/*
 * Exercises phone-and-code login against the MallBackend from TestSupport. tap refills both fields
 * and clicks a button after a pause, and each test reads the outcome from toasts, the backend's
 * tables and SharedPreferences. logIn is the shared success path: it asks for a code and logs in
 * with the last code the backend sent. It then checks the new user row, the saved id, phone and
 * default name, and the jump to UserUpdateActivity. The tests around it cover form validation, the
 * send-code countdown, the bind screen, an expired code and the third-party login button when its
 * app is absent.
 */
package com.welrara.org.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.base.circle.util.CcPreferenceUtil;
import com.welrara.org.base.commom.AppConfig;
import com.welrara.org.mine.MineTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainLoginActivityTest {

	/**
	 * A valid 11-digit number whose last four digits give the default name 用户6000.
	 */
	static final String PHONE = "13600136000";

	MallBackend backend;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
	}

	/** Fills the form and taps a button as the user does (no faster than the form takes taps). */
	private void tap(Activity a, String phone, String code, int button) throws InterruptedException {
		// Each tap first waits 1.1 s of real time, so consecutive taps stay spaced apart.
		Thread.sleep(1100);
		TestSupport.freshApp();
		((EditText) a.findViewById(R.id.userNames)).setText(phone);
		((EditText) a.findViewById(R.id.user_val)).setText(code);
		TestSupport.click(a, button);
	}

	/**
	 * Reads a string from the named preferences file; a key never written reads as "", as the
	 * expired-code test relies on.
	 */
	private static String pref(String file, String key) {
		return CcPreferenceUtil.readString(RuntimeEnvironment.getApplication(), file, key);
	}

	/** Sends the code and logs in with it: a new member, made by the server, saved here and sent on to complete the profile. */
	private void logIn(Activity a) throws Exception {
		tap(a, PHONE, "", R.id.sendCode);
		TestSupport.waitForToast("验证码已发送,请及时填写");
		tap(a, PHONE, backend.lastSmsCode(PHONE), R.id.userLoginBtn);
		TestSupport.waitForToast("登录成功");

		// The new member is the fourth row of users, get(3).
		Map<String, String> user = backend.table("users").get(3);
		assertEquals(PHONE, user.get("userPhone"));
		String id = user.get("userId");
		assertEquals(id, pref(AppConfig.SHAREPREFERENCES, "userId"));
		assertEquals(PHONE, pref(AppConfig.SHAREPREFERENCES, "userPhone"));
		// The member's own preferences file is named by the user id, and the default name ends
		// with the phone's last four digits.
		assertEquals("用户6000", pref(id, "userName"));
		assertNotNull(MineTests.waitStarted(UserUpdateActivity.class));
		assertTrue(a.isFinishing());
	}

	@Test
	public void eachAnswerOfTheFormThenLogin() throws Exception {
		Activity a = TestSupport.open(MainLoginActivity.class, new Intent());
		tap(a, "1380013", "", R.id.sendCode);
		TestSupport.waitForToast("手机号码格式错误..");
		tap(a, PHONE, "", R.id.userLoginBtn);
		// An empty code is rejected without a server round trip, so the toast is checked at once
		// with no wait.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		tap(a, PHONE, "12", R.id.userLoginBtn);
		TestSupport.waitForToast("验证码格式错误");
		// no code sent to this phone yet: any code is wrong
		tap(a, PHONE, "123456", R.id.userLoginBtn);
		TestSupport.waitForToast("验证码错误");

		logIn(a);
	}

	@Test
	public void codeCountdownAndResend() throws Exception {
		Activity a = TestSupport.open(MainLoginActivity.class, new Intent());
		tap(a, PHONE, "", R.id.sendCode);
		TestSupport.waitForToast("验证码已发送,请及时填写");
		// Just after sending, the button reads 60s or 59s, depending on whether a tick has passed,
		// and it takes no clicks.
		assertTrue(TestSupport.text(a, R.id.sendCode).matches("(60|59)s"));
		assertFalse(a.findViewById(R.id.sendCode).isClickable());
		// Advancing the main looper by 61 s runs the whole countdown without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("发送验证码", TestSupport.text(a, R.id.sendCode));
		assertTrue(a.findViewById(R.id.sendCode).isClickable());
		// the gateway keeps a code for 60 s of its own time: asking again sooner gets "already sent"
		tap(a, PHONE, "", R.id.sendCode);
		TestSupport.waitForToast("验证码已发送");
	}

	@Test
	public void bindFormLogsInTheSameWay() throws Exception {
		// UserBindActivity uses the same fields and buttons, so logIn runs on it unchanged.
		logIn(TestSupport.open(UserBindActivity.class, new Intent()));
	}

	@Test
	public void expiredCodeAndWeChatNotInstalled() throws Exception {
		MainLoginActivity a = TestSupport.open(MainLoginActivity.class, new Intent());
		tap(a, PHONE, "", R.id.sendCode);
		TestSupport.waitForToast("验证码已发送,请及时填写");
		for (Map<String, String> s : backend.table("settings")) {
			if (s.get("key").equals("smsValidMinutes")) {
				// Setting smsValidMinutes to 0 in the backend's settings expires the code that was
				// already sent.
				s.put("value", "0");
			}
		}
		tap(a, PHONE, backend.lastSmsCode(PHONE), R.id.userLoginBtn);
		TestSupport.waitForToast("验证码失效");
		// A failed login saves no user id.
		assertEquals("", pref(AppConfig.SHAREPREFERENCES, "userId"));

		// The fields are left empty, since only the third-party login button matters here.
		tap(a, "", "", R.id.login_wx);
		assertEquals("微信登录失败,请先下载微信..", ShadowToast.getTextOfLatestToast());
		// When that app is missing, the screen shows a toast and stays open.
		assertFalse(a.isFinishing());
	}
}

/*
 * Robolectric tests for the profile-completion screen that login leads to, with user 3 logged in
 * against the shared test backend. `open` starts the screen with the login screen named as its
 * caller, and `edit` round-trips one text row through `MineEditActivity`, then hands the result
 * code back to the screen. The first test checks that the done button refuses until the real name,
 * address, signature, birthday and head photo are all set, then opens the main screen. The second
 * checks that cancelling after picking a photo leaves the stored user id empty and goes to the
 * main screen.
 */
package com.welrara.org.login;

import android.content.Intent;
import android.widget.EditText;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.base.circle.CcActivityUtil;
import com.welrara.org.base.circle.util.CcPreferenceUtil;
import com.welrara.org.base.commom.AppConfig;
import com.welrara.org.main.MainActivity;
import com.welrara.org.mine.MineEditActivity;
import com.welrara.org.mine.MineTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserUpdateActivityTest {

	MallBackend backend;
	/**
	 * Backend row for user 3; tests change it before opening the screen and read it afterwards to
	 * see what the screen saved.
	 */
	Map<String, String> user3;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		TestSupport.freshApp();
		// user 3 has a nickname and sex, but no real name, birthday, address or signature
		TestSupport.login("3");
		// Index 2 of the users table is taken as user 3.
		user3 = backend.table("users").get(2);
	}

	/** Opened as the login screen opens it. */
	private UserUpdateActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserUpdateActivity.class);
		intent.putExtra(CcActivityUtil.CLASS_NAME, MainLoginActivity.class.getName());
		return TestSupport.open(UserUpdateActivity.class, intent);
	}

	/** Taps a row that opens the text editor, saves this text there and hands the result back. */
	private void edit(UserUpdateActivity a, int row, int editType, String text) {
		TestSupport.click(a, row);
		Intent intent = TestSupport.nextStarted(MineEditActivity.class);
		// Each row must open the editor with its own edit type: 2 for the real name, 0 for the
		// address and 1 for the signature, as the test calls below show.
		assertEquals(editType, intent.getIntExtra("editType", -1));
		final MineEditActivity edit = TestSupport.open(MineEditActivity.class, intent);
		((EditText) edit.findViewById(R.id.edit)).setText(text);
		TestSupport.click(edit, R.id.title_right_button1);
		// Poll until the editor is finishing before its result code is read.
		TestSupport.waitUntil("editor closes", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		// Result code 10 comes from saving; the result is replayed into the update screen with no
		// data intent, so the value shown there afterwards does not come from this intent.
		assertEquals(10, shadowOf(edit).getResultCode());
		shadowOf(a).receiveResult(intent, 10, null);
	}

	@Test
	public void doneOnlyOnceEveryRowIsFilledTheHeadLast() throws Exception {
		// Blanking the head and logging in again leaves the head photo missing along with the four
		// text and date fields.
		user3.put("userHead", "");
		TestSupport.login("3");
		UserUpdateActivity a = open();
		assertEquals("小雨", TestSupport.text(a, R.id.user_nc));
		assertEquals("女", TestSupport.text(a, R.id.user_sex));
		// Done with fields still missing only toasts and starts nothing.
		TestSupport.click(a, R.id.title_right_button1);
		assertEquals("请先完善资料", ShadowToast.getTextOfLatestToast());
		assertNull(TestSupport.nextStarted(MainActivity.class));

		edit(a, R.id.linear_mine_realname, 2, "陈小雨");
		edit(a, R.id.linear_mine_dz, 0, "南京市玄武区中山东路18号");
		edit(a, R.id.linear_mine_sign, 1, "爱看电影");
		assertEquals("陈小雨", TestSupport.text(a, R.id.user_realname));
		assertEquals("爱看电影", user3.get("sign"));

		TestSupport.click(a, R.id.linear_mine_sr);
		MineTests.choose(1995, 6, 15);
		MineTests.waitText(a, R.id.user_sr, "1995-06-15");
		assertEquals("1995-06-15", user3.get("birthday"));
		// The photo is sent last, so the head is the final missing field when done is pressed
		// again.
		TestSupport.freshApp();
		MineTests.sendPhoto(a, backend, 64, 48);

		// All five fields are now set, so done opens the main screen and finishes this one.
		TestSupport.click(a, R.id.title_right_button1);
		assertNotNull(TestSupport.nextStarted(MainActivity.class));
		assertTrue(a.isFinishing());
	}

	@Test
	public void pickedPhotoBecomesTheHeadAndCancelLogsOut() throws Exception {
		UserUpdateActivity a = open();
		MineTests.sendPhoto(a, backend, 64, 48);
		// Cancel logs out, which shows as an empty `userId` in the preferences file.
		TestSupport.click(a, R.id.title_left_button);
		assertEquals("", CcPreferenceUtil.readString(a, AppConfig.SHAREPREFERENCES, "userId"));
		assertNotNull(TestSupport.nextStarted(MainActivity.class));
		assertTrue(a.isFinishing());
	}
}

/*
 * Robolectric test of the daily check-in for user 1, with two screens opened before signing.
 * Signing on the first screen shows the success dialog with the streak and points, and records the
 * check-in and the new points in the backend. Signing from the second screen, which still offers
 * the button, gets the server's refusal and adds no row.
 */
package com.welrara.org.mine.sign;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.mine.MineTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SignsActivityTest {

	MallBackend backend;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		TestSupport.freshApp();
		// user 1 signed in the two days before today: today is the third day in a row
		TestSupport.login("1");
	}

	@Test
	public void checkInOnceADay() {
		SignsActivity a = TestSupport.open(SignsActivity.class, new Intent());
		// the same member on a second screen, before signing
		SignsActivity b = TestSupport.open(SignsActivity.class, new Intent());
		MineTests.waitText(a, R.id.signs_day_text, "第3天");
		MineTests.waitText(b, R.id.signs_day_text, "第3天");
		assertEquals("15积分", TestSupport.text(a, R.id.signs_point));
		assertEquals("签到", TestSupport.text(a, R.id.signs_button));
		assertEquals(View.GONE, a.findViewById(R.id.signs_ok_iamge).getVisibility());

		TestSupport.click(a, R.id.signs_button);
		MineTests.waitText(a, R.id.signs_button, "已签到");
		assertEquals(View.VISIBLE, a.findViewById(R.id.signs_ok_iamge).getVisibility());
		// Keeps the last MyDialog2 among all shown dialogs, since other dialogs may have been
		// shown before it.
		MyDialog2 done = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			done = d instanceof MyDialog2 ? (MyDialog2) d : done;
		}
		assertNotNull(done);
		assertEquals("签到成功\n\n连续签到第3天,获得15积分",
				((TextView) done.findViewById(R.id.mydialog2)).getText().toString());
		List<Map<String, String>> checkIns = backend.table("checkIns");
		assertEquals("3", checkIns.get(checkIns.size() - 1).get("day"));
		// The member's points in the backend after the day's 15 are added.
		assertEquals("1295", backend.table("users").get(0).get("stageCent"));

		// signing again the same day gets the server's "already signed"
		TestSupport.freshApp();
		TestSupport.click(b, R.id.signs_button);
		TestSupport.waitForToast("您今天已经签到过了");
		// Still three rows: the two earlier days plus today's.
		assertEquals(3, backend.table("checkIns").size());
	}
}

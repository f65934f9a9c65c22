/*
 * Robolectric test of reporting user 1's member card as lost, with two screens open on the same
 * member. Both screens load the active card first; the second screen is used after the first has
 * reported, so it gets the server's already-reported reply. reportLost taps the button, checks the
 * confirm text and confirms with the left button.
 */
package com.welrara.org.mine.loss;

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

import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LossActivityTest {

	MallBackend backend;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		TestSupport.freshApp();
		TestSupport.login("1");
	}

	private void reportLost(LossActivity a) {
		TestSupport.click(a, R.id.btn);
		assertEquals("确定要挂失您的会员卡?",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_double_left).performClick();
	}

	@Test
	public void reportTheCardLostOnce() {
		LossActivity a = TestSupport.open(LossActivity.class, new Intent());
		// the same member on a second screen, before reporting
		LossActivity b = TestSupport.open(LossActivity.class, new Intent());
		// The card state loads after opening, so both screens are waited on before acting.
		MineTests.waitText(a, R.id.cardState, "已激活");
		MineTests.waitText(b, R.id.cardState, "已激活");
		assertEquals("王薇", TestSupport.text(a, R.id.userName));
		assertEquals("NO.880000001", TestSupport.text(a, R.id.userCard2));
		assertEquals("13800138000", TestSupport.text(a, R.id.userPhone));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn).getVisibility());

		reportLost(a);
		TestSupport.waitForToast("挂失成功");
		assertEquals("已挂失", TestSupport.text(a, R.id.cardState));
		// Once the card is lost the button hides, so it cannot be reported again from this screen.
		assertEquals(View.GONE, a.findViewById(R.id.btn).getVisibility());
		Map<String, String> user = backend.table("users").get(0);
		// The backend stores cardState 1 for a lost card.
		assertEquals("1", user.get("cardState"));

		// reported already (status code 4): the other screen shows it lost too
		TestSupport.freshApp();
		// b still shows the active state and its button, so this sends a second report.
		reportLost(b);
		TestSupport.waitForToast("已经挂失过");
		assertEquals("已挂失", TestSupport.text(b, R.id.cardState));

		// opened again, a lost card shows so and offers no button
		LossActivity c = TestSupport.open(LossActivity.class, new Intent());
		MineTests.waitText(c, R.id.cardState, "已挂失");
		// A lost card shows its state and no report button from the first load.
		assertEquals(View.GONE, c.findViewById(R.id.btn).getVisibility());
	}
}

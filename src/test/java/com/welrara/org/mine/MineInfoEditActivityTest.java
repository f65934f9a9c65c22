/*
 * Robolectric tests of the profile editor and its single-field text editor, run as user 1. user1
 * holds that member's backend row, so writes can be checked directly. Sex is changed through the
 * wheel dialog, the nickname through MineEditActivity whose result is handed back by hand, and the
 * head picture through a picked photo. count() tallies backend operations to prove that saving an
 * unchanged value sends no request.
 */
package com.welrara.org.mine;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineInfoEditActivityTest {

	MallBackend backend;
	/**
	 * Row map from the users table that the assertions read after each save, so the backend's
	 * updates show here without fetching again.
	 */
	Map<String, String> user1;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		TestSupport.freshApp();
		TestSupport.login("1");
		user1 = backend.table("users").get(0);
	}

	/**
	 * Number of times the backend's operation log holds this operation type.
	 */
	private int count(String op) {
		return Collections.frequency(backend.opTypes(), op);
	}

	@Test
	public void sexByWheelAndNicknameWithinItsLimit() {
		MineInfoEditActivity a = TestSupport.open(MineInfoEditActivity.class, new Intent());
		assertEquals("小薇", TestSupport.text(a, R.id.user_nc));
		assertEquals("王薇", TestSupport.text(a, R.id.user_realname));
		assertEquals("1992-05-18", TestSupport.text(a, R.id.user_sr));
		assertEquals("女", TestSupport.text(a, R.id.user_sex));

		TestSupport.click(a, R.id.linear_mine_sex);
		// Wheel value 1 gives 男 on the row and sex 1 in the backend.
		MineTests.choose(1);
		MineTests.waitText(a, R.id.user_sex, "男");
		assertEquals("1", user1.get("sex"));
		// choosing what is already set sends nothing
		TestSupport.click(a, R.id.linear_mine_sex);
		MineTests.choose(1);
		// Lets any request finish before counting, so a stray second update would be caught.
		TestSupport.settle();
		assertEquals(1, count("updateUserSex"));

		TestSupport.click(a, R.id.linear_mine_nc);
		Intent intent = TestSupport.nextStarted(MineEditActivity.class);
		final MineEditActivity edit = TestSupport.open(MineEditActivity.class, intent);
		EditText text = (EditText) edit.findViewById(R.id.edit);
		assertEquals("小薇", text.getText().toString());
		// The counter is current length over limit: two characters of 15.
		assertEquals("2/15", TestSupport.text(edit, R.id.save_text_num));
		text.setText("");
		TestSupport.freshApp();
		TestSupport.click(edit, R.id.title_right_button1);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// the field takes at most 15 characters
		text.setText("一二三四五六七八九十一二三四五六七八九十");
		// The 20-character text is cut to 15, so the counter reads 15/15 and only the first 15
		// characters reach the backend.
		assertEquals("15/15", TestSupport.text(edit, R.id.save_text_num));
		TestSupport.click(edit, R.id.title_right_button1);
		// Saving is asynchronous; waitUntil idles the looper until the editor finishes after the
		// server answers.
		TestSupport.waitUntil("editor closes", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		assertEquals("一二三四五六七八九十一二三四五", user1.get("userName"));
		// Robolectric does not deliver the editor's result by itself, so it is passed to the
		// profile screen with the same request Intent and the editor's result code.
		shadowOf(a).receiveResult(intent, shadowOf(edit).getResultCode(), null);
		assertEquals("一二三四五六七八九十一二三四五", TestSupport.text(a, R.id.user_nc));

		// an unchanged text closes the editor without a request
		MineEditActivity again = TestSupport.open(MineEditActivity.class, intent);
		TestSupport.click(again, R.id.title_right_button1);
		assertTrue(again.isFinishing());
		// Still one updateUserName in total, so the second save sent nothing.
		assertEquals(1, count("updateUserName"));
	}

	@Test
	public void eachEditorHasItsTitleAndLimit() {
		// Both arrays are indexed by editType 0 to 3: each type sets the title and the counter's
		// starting length and limit, e.g. type 0 is the address at 14 of 40 characters.
		String[] titles = { "修改地址", "修改签名", "修改真实姓名", "修改昵称" };
		String[] counters = { "14/40", "5/15", "2/15", "2/15" };
		for (int type = 0; type < 4; type++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineEditActivity.class);
			intent.putExtra("editType", type);
			MineEditActivity edit = TestSupport.open(MineEditActivity.class, intent);
			assertEquals(titles[type], TestSupport.text(edit, R.id.title_center_text));
			assertEquals(counters[type], TestSupport.text(edit, R.id.save_text_num));
		}
	}

	@Test
	public void pickedPhotoIsShrunkTurnedUploadedAndSavedOnce() throws Exception {
		// opened from the member centre, which stays behind it
		TestSupport.open(MineActivity.class, new Intent());
		MineInfoEditActivity a = TestSupport.open(MineInfoEditActivity.class, new Intent());
		// the head row offers the photo menu (picking is the photo picker's job)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestSupport.click(a, R.id.linear_mine_userHead);
		// Only the menu is checked here; sendPhoto then delivers the picked file by the broadcast
		// the picker uses.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		String head = MineTests.sendPhoto(a, backend, 1000, 600);
		TestSupport.settle();
		// Exactly one updateUserHead for the one upload.
		assertEquals(1, Collections.frequency(backend.opTypes(), "updateUserHead"));
		// 1000x600 fitted into 480x800, then turned a quarter as the picked file's EXIF says
		BufferedImage sent = ImageIO.read(new URL(head));
		// Fitting 1000x600 into 480x800 scales by 0.48 to 480x288, and the 90-degree turn swaps
		// that to 288 wide and 480 high.
		assertEquals(288, sent.getWidth());
		assertEquals(480, sent.getHeight());
	}
}

package com.welrara.org.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.welrara.backend.MallBackend;
import com.welrara.org.TestSupport;
import com.welrara.org.base.circle.util.CcPreferenceUtil;
import com.welrara.org.base.commom.AppConfig;

import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the home, login and member-centre tests: toasts, the wheel chooser and a picked photo. */
public final class MineTests {

	private MineTests() {
	}

	/** Waits (idling the main looper) until the view shows this text. */
	public static void waitText(final Activity a, final int id, final String text) {
		TestSupport.waitUntil(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(TestSupport.text(a, id));
			}
		});
	}

	/** Waits until the image view shows this picture. */
	public static void waitArt(final ImageView view, final int resId) {
		TestSupport.waitUntil("picture " + resId, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(view.getDrawable()).getCreatedFromResId() == resId;
			}
		});
	}

	/** Waits until the app starts this screen, and returns its Intent. */
	public static Intent waitStarted(final Class<? extends Activity> cls) {
		// A one-slot array, because the anonymous class can only read final locals.
		final Intent[] found = new Intent[1];
		TestSupport.waitUntil("start of " + cls.getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				found[0] = TestSupport.nextStarted(cls);
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The wheels of the WheelDialog on show, left to right. */
	public static List<NumberPicker> wheels() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails at once rather than searching a missing or closed dialog.
		assertTrue("no wheel dialog", dialog != null && dialog.isShowing());
		List<NumberPicker> wheels = new ArrayList<NumberPicker>();
		collect(dialog.getWindow().getDecorView(), wheels);
		return wheels;
	}

	/**
	 * Depth-first in child order, so wheels come out in the order they are laid out.
	 */
	private static void collect(View view, List<NumberPicker> out) {
		if (view instanceof NumberPicker) {
			out.add((NumberPicker) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Turns the wheels of the dialog on show to these values and presses 确定. */
	public static void choose(int... values) {
		List<NumberPicker> wheels = wheels();
		// Only as many wheels as values are set, and the rest keep their value. More values than
		// wheels throws IndexOutOfBoundsException.
		for (int i = 0; i < values.length; i++) {
			wheels.get(i).setValue(values[i]);
		}
		// button1 is the dialog's positive button. Idling the main looper lets its handler and any
		// posted work finish before returning.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Hands the screen a picked w x h photo as the photo picker does (broadcast refreshUserHead with
	 * picPath), waits for the upload and updateUserHead, and returns the head the server now keeps
	 * for the member, checked to be an uploaded file and saved on the phone too.
	 */
	public static String sendPhoto(Activity a, MallBackend backend, int w, int h) throws Exception {
		File photo = photo(a.getCacheDir(), w, h);
		a.sendBroadcast(new Intent("refreshUserHead").putExtra("picPath", photo.getAbsolutePath()));
		TestSupport.waitForToast("上传头像成功!");
		String userId = CcPreferenceUtil.readString(a, AppConfig.SHAREPREFERENCES, "userId");
		String head = null;
		// The last users row with this id wins. If there is none, head stays null and the check
		// below throws NullPointerException.
		for (Map<String, String> u : backend.table("users")) {
			head = u.get("userId").equals(userId) ? u.get("userHead") : head;
		}
		assertTrue(head, head.startsWith("http://203.0.113.10/data/upload/app/"));
		// The phone keeps the head in a preferences file named by the userId.
		assertEquals(head, CcPreferenceUtil.readString(a, userId, "userHead"));
		return head;
	}

	/** Writes a w x h JPEG as a camera would, its EXIF saying to turn it by 90 degrees. */
	private static File photo(File dir, int w, int h) throws Exception {
		File file = new File(dir, "picked.jpg");
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				// The left half is red and the right half blue, so a turn shows in the pixels.
				img.setRGB(x, y, x < w / 2 ? 0xcc3333 : 0x3333cc);
			}
		}
		ImageIO.write(img, "jpg", file);
		// The EXIF tag is added to the JPEG after ImageIO has written it, and saveAttributes
		// rewrites the file in place.
		ExifInterface exif = new ExifInterface(file.getAbsolutePath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		return file;
	}
}

/*
 * Walks through single-photo picking from PopBottomPhoto mode 0 on a host screen under
 * Robolectric. An album pick goes through ImageSingleChooseActivity, which holds one picture, and
 * then through ImageCropActivity. The cropped file's path arrives in the broadcast named by
 * setReturn. A camera photo taken with setCut(false, ...) is broadcast as taken, and a cancelled
 * camera finishes the screen without a broadcast.
 */
package com.welrara.org.imageutil;

import android.app.Activity;
import android.content.Intent;

import com.welrara.org.playground.PlayGroundNoPannelActivity;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.imageutil.activity.ImagePopActivity;
import com.welrara.org.imageutil.activity.choose.ImageSingleChooseActivity;
import com.welrara.org.imageutil.edit.util.ImageCropActivity;
import com.welrara.org.imageutil.popup.PopBottomPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static com.welrara.org.TestHelpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Picking one photo (PopBottomPhoto mode 0): album with crop, camera without, the path broadcast to returnName. */
@RunWith(RobolectricTestRunner.class)
public class SinglePhotoTest {

	@Test
	public void albumPickIsCroppedAndCameraPhotoReturned() throws Exception {
		start("1");
		grant();
		Photos.setUp();
		PlayGroundNoPannelActivity host = TestSupport.open(PlayGroundNoPannelActivity.class, new Intent());
		// setReturn names the broadcast that lastBroadcast looks up afterwards.
		new PopBottomPhoto(host, 0).setReturn("refreshUserHead").show(host.getWindow().getDecorView());
		Photos.menu(R.id.pop_l2_btn);
		ImagePopActivity pop = TestSupport.open(ImagePopActivity.class, TestSupport.nextStarted(ImagePopActivity.class));
		ShadowActivity.IntentForResult choose = shadowOf(pop).getNextStartedActivityForResult();
		ImageSingleChooseActivity chooser = Photos.openChooser(ImageSingleChooseActivity.class, choose.intent);
		// The chooser opens on the folder of all pictures, which holds the three that MediaStore
		// lists.
		assertEquals("所有图片 3张", TestSupport.text(chooser, R.id.id_choose_dir) + " " + TestSupport.text(chooser, R.id.id_total_count));
		Photos.pick(chooser, 1);
		assertEquals("1", TestSupport.text(chooser, R.id.photo_choose_num));
		Photos.pick(chooser, 2);
		// A second pick is refused with a toast, since this chooser holds a single picture.
		TestSupport.waitForToast("只能选择1张");
		TestSupport.click(chooser, R.id.id_bottom_choose);
		// The chooser's result code goes back to the pop screen, which then starts the crop.
		shadowOf(pop).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), null);

		// crop (ImageCropActivity answers 100); the cut picture is returned
		ShadowActivity.IntentForResult crop = shadowOf(pop).getNextStartedActivityForResult();
		ImageCropActivity cropper = TestSupport.open(ImageCropActivity.class, crop.intent);
		TestSupport.click(cropper, R.id.photo_ok1);
		// The crop's own result code and intent reach the pop screen, which then broadcasts the
		// cut file.
		shadowOf(pop).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		String cut = lastBroadcast("refreshUserHead").getStringExtra("picPath");
		// The broadcast path must be an existing file other than the picked camera2, i.e. the
		// cropped copy.
		assertTrue(cut, new File(cut).isFile() && !cut.equals(Photos.camera2.getPath()));
		assertTrue(pop.isFinishing());

		// camera, no crop: the new photo's own path
		new PopBottomPhoto(host, 0).setReturn("refreshHead2").setCut(false, 300, 300).show(host.getWindow().getDecorView());
		Photos.menu(R.id.pop_l1_btn);
		ImagePopActivity camera = TestSupport.open(ImagePopActivity.class, TestSupport.nextStarted(ImagePopActivity.class));
		assertEquals(Photos.takePhoto(camera, 0x884422), lastBroadcast("refreshHead2").getStringExtra("picPath"));

		// the camera cancelled: nothing comes back
		new PopBottomPhoto(host, 0).setReturn("refreshHead3").show(host.getWindow().getDecorView());
		Photos.menu(R.id.pop_l1_btn);
		ImagePopActivity cancelled = TestSupport.open(ImagePopActivity.class, TestSupport.nextStarted(ImagePopActivity.class));
		// The camera is answered with RESULT_CANCELED and no data.
		shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
		// lastBroadcast yields null because no broadcast of that name was sent.
		assertNull(lastBroadcast("refreshHead3"));
	}
}

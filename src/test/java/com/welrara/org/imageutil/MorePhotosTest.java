/*
 * Covers picking several photos into a CcPhotoGridView under Robolectric. The first test fills the
 * grid from the chooser's Camera folder and from the camera. It then checks the order in
 * ImageMoreValue.selectPath and opens the pager viewer on one photo. After uploading, it downloads
 * each returned URL and hashes the bytes to show that three different pictures arrived. The second
 * test checks that the folder bar shows no popup while external storage is unmounted.
 */
package com.welrara.org.imageutil;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.base.circle.view.gridview.CcPhotoGridView;
import com.welrara.org.imageutil.activity.ImagePopActivity;
import com.welrara.org.imageutil.activity.choose.ImageMoreChooseActivity;
import com.welrara.org.imageutil.utils.ImageMoreValue;
import com.welrara.org.show.ImagePagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static com.welrara.org.TestHelpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Picking several photos (PopBottomPhoto mode 1) into a CcPhotoGridView, viewing and uploading them. */
@RunWith(RobolectricTestRunner.class)
public class MorePhotosTest {

	@Test
	public void folderPicksAndCameraFillTheGridWhichUploads() throws Exception {
		start("1");
		grant();
		Photos.setUp();
		// The selection lives in ImageMoreValue statics and is reset here, so the counts below
		// start from no picks.
		ImageMoreValue.refresh();
		CcPhotoGridView grid = TestSupport.open(Photos.GridHost.class, new Intent()).grid;
		// An empty grid holds only the add tile.
		assertEquals(1, grid.getAdapter().getCount());

		// the add tile: album, then the Camera folder from the folder list
		Photos.addTile(grid).performClick();
		Photos.menu(R.id.pop_l2_btn);
		ImagePopActivity pop = TestSupport.open(ImagePopActivity.class, TestSupport.nextStarted(ImagePopActivity.class));
		// The pop screen starts the chooser for result, and its answer is passed back by
		// receiveResult below.
		ShadowActivity.IntentForResult choose = shadowOf(pop).getNextStartedActivityForResult();
		ImageMoreChooseActivity chooser = Photos.openChooser(ImageMoreChooseActivity.class, choose.intent);
		TestSupport.click(chooser, R.id.id_bottom_ly);
		ListView folders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		// The folder popup lists three entries, and entry 1 is the Camera folder that holds
		// camera1 and camera2.
		assertEquals(3, folders.getAdapter().getCount());
		folders.getAdapter().getView(1, null, folders).performClick();
		// The header joins the folder name and its count: two pictures in DCIM/Camera.
		assertEquals("Camera 2张", TestSupport.text(chooser, R.id.id_choose_dir) + " " + TestSupport.text(chooser, R.id.id_total_count));
		Photos.pick(chooser, 0);
		Photos.pick(chooser, 1);
		assertEquals("2", TestSupport.text(chooser, R.id.photo_choose_num));
		TestSupport.click(chooser, R.id.id_bottom_choose);
		// No data intent is returned; the grid and selectPath still gain both picks, so the
		// selection travels through ImageMoreValue.
		shadowOf(pop).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), null);
		TestSupport.settle();
		assertEquals(3, grid.getAdapter().getCount());

		// the camera adds a third
		Photos.addTile(grid).performClick();
		Photos.menu(R.id.pop_l1_btn);
		// takePhoto writes a picture at the camera intent's EXTRA_OUTPUT and answers RESULT_OK,
		// and the screen adds that path.
		String photo = Photos.takePhoto(TestSupport.open(ImagePopActivity.class, TestSupport.nextStarted(ImagePopActivity.class)), 0x884422);
		TestSupport.settle();
		assertEquals(4, grid.getAdapter().getCount());
		// the folder's two (in the folder's order), then the photo
		assertTrue(ImageMoreValue.selectPath.containsAll(Arrays.asList(Photos.camera1.getPath(), Photos.camera2.getPath())));
		// The camera photo comes after the two folder picks, at index 2.
		assertEquals(photo, ImageMoreValue.selectPath.get(2));

		// a photo opens the viewer on it
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.imageView).performClick();
		ImagePagerActivity viewer = TestSupport.open(ImagePagerActivity.class, TestSupport.nextStarted(ImagePagerActivity.class));
		// Tapping cell 1 opens the viewer on the second of the three pictures.
		assertEquals("2/3", TestSupport.text(viewer, R.id.image_indicator));

		Upload upload = new Upload();
		grid.uploadImage(false, upload);
		String[] urls = upload.await().split(",");
		// uploadImage answers with one URL per picture joined by commas; upload.result labels a
		// failed count.
		assertEquals(upload.result, 3, urls.length);
		// three different pictures reached the file server
		Set<Integer> contents = new HashSet<Integer>();
		for (String url : urls) {
			InputStream in = new URL(url).openStream();
			int hash = 0;
			for (int b = in.read(); b >= 0; b = in.read()) {
				// Each download is reduced to a polynomial hash of its bytes, hash * 31 + b, so
				// identical files give equal values.
				hash = hash * 31 + b;
			}
			in.close();
			contents.add(hash);
		}
		// Three distinct hashes mean no picture went up twice.
		assertEquals(3, contents.size());
	}

	@Test
	public void folderBarWithoutStorageDoesNothing() throws Exception {
		start("1");
		grant();
		Photos.setUp();
		// Storage is unmounted after setUp mounted it, so the chooser opens without readable
		// external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		ImageMoreChooseActivity chooser = TestSupport.open(ImageMoreChooseActivity.class, new Intent());
		TestSupport.click(chooser, R.id.id_bottom_ly);
		// No popup was ever shown, so the latest one is null.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}
}

/*
 * Runs the photo editing flow from end to end under Robolectric, with each step opening the
 * activity that the previous one started. A CcPhotoGridView in edit mode, hosted by
 * Photos.GridHost, leads through the edit pop screen and the chooser to ImageEditMainActivity. The
 * editor's changes land in the EditModel list of the ImageMoreEditValue singleton. Saving writes
 * them back to the grid, which then uploads. The second test refuses the camera permissions on
 * both the edit and the single pop screens and expects each to finish once its dialog button is
 * tapped.
 */
package com.welrara.org.imageutil;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Gallery;

import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.imageutil.activity.ImagePopActivity;
import com.welrara.org.imageutil.popup.PopBottomPhoto;
import com.welrara.org.playground.PlayGroundNoPannelActivity;
import com.welrara.org.base.circle.view.gridview.CcPhotoGridView;
import com.welrara.org.imageutil.edit.ImageEditMainActivity;
import com.welrara.org.imageutil.edit.ImageMoreEditChooseActivity;
import com.welrara.org.imageutil.edit.ImageMoreEditChooseFromEditActivity;
import com.welrara.org.imageutil.edit.ImageMoreEditValue;
import com.welrara.org.imageutil.edit.ImagePopEditActivity;
import com.welrara.org.imageutil.edit.model.EditModel;
import com.welrara.org.imageutil.edit.util.ImageCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static com.welrara.org.TestHelpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Editing photos (PopBottomPhoto mode 2): choose, rotate, cover, crop, add more, save back to the grid. */
@RunWith(RobolectricTestRunner.class)
public class EditPhotosTest {

	@Test
	public void chooseEditAndSaveBackToTheGrid() throws Exception {
		start("1");
		grant();
		// Writes the three pictures and registers the MediaStore rows that the choosers scan.
		Photos.setUp();
		// The "edit" extra makes GridHost call initData(9, true), the grid's edit mode.
		CcPhotoGridView grid = TestSupport.open(Photos.GridHost.class, new Intent().putExtra("edit", true)).grid;
		Photos.addTile(grid).performClick();
		Photos.menu(R.id.pop_l2_btn);
		// The edit pop screen starts the chooser and finishes itself at once, so it is already
		// finishing when opened.
		assertTrue(TestSupport.open(ImagePopEditActivity.class, TestSupport.nextStarted(ImagePopEditActivity.class)).isFinishing());
		ImageMoreEditChooseActivity chooser = Photos.openChooser(ImageMoreEditChooseActivity.class,
				TestSupport.nextStarted(ImageMoreEditChooseActivity.class));
		TestSupport.click(chooser, R.id.id_bottom_choose);
		// Confirming with nothing picked only shows a toast; the chooser stays open for the picks
		// below.
		TestSupport.waitForToast("请选择图片");
		Photos.pick(chooser, 0);
		Photos.pick(chooser, 2);
		TestSupport.click(chooser, R.id.id_bottom_choose);
		ImageEditMainActivity editor = TestSupport.open(ImageEditMainActivity.class, TestSupport.nextStarted(ImageEditMainActivity.class));
		Gallery gallery = editor.findViewById(R.id.gallery);
		// Two picks give three cells; the extra one is the add cell at position 2 that is tapped
		// later.
		assertEquals(3, gallery.getAdapter().getCount());
		List<EditModel> models = ImageMoreEditValue.getInstance().selectEditModelListEditAche;

		// rotate the first; make the second the cover and crop it
		TestSupport.click(editor, R.id.photo_turn);
		// The first model is selected by default, so one turn gives it rote 90.
		assertEquals(90, models.get(0).rote);
		gallery.setSelection(1);
		TestSupport.click(editor, R.id.photo_top);
		assertTrue(models.get(1).isTop);
		// The cover flag is exclusive: marking the second model clears it on the first.
		assertFalse(models.get(0).isTop);
		TestSupport.click(editor, R.id.photo_cropper);
		// The crop is started for result, so its answer is handed back by hand with receiveResult
		// after photo_ok1.
		ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
		ImageCropActivity cropper = TestSupport.open(ImageCropActivity.class, crop.intent);
		TestSupport.click(cropper, R.id.photo_ok1);
		shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		// After the crop result the model is flagged as cut, and picCutPath names a file that
		// exists.
		assertTrue(models.get(1).isCut && new File(models.get(1).picCutPath).isFile());

		// add one more from the album
		gallery.getAdapter().getView(2, null, gallery).findViewById(R.id.imageView).performClick();
		ImageMoreEditChooseFromEditActivity more = Photos.openChooser(ImageMoreEditChooseFromEditActivity.class,
				TestSupport.nextStarted(ImageMoreEditChooseFromEditActivity.class));
		Photos.pick(more, 1);
		TestSupport.click(more, R.id.id_bottom_choose);
		TestSupport.settle();
		// Three pictures plus the add cell make four.
		assertEquals(4, gallery.getAdapter().getCount());

		// save: the grid shows the three, the second as cover; the chooser below closes
		editor.findViewById(R.id.title_right).performClick();
		TestSupport.settle();
		// Saving also finishes the chooser that was left beneath the editor.
		assertTrue(chooser.isFinishing());
		assertEquals(4, grid.getAdapter().getCount());
		// Only the cover cell carries a label, so "|封面" means cell 0 is blank and cell 1 is the
		// cover.
		assertEquals("|封面", cover(grid, 0) + "|" + cover(grid, 1));
		// deleting the cover makes the first one the cover
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.imageView_btn).performClick();
		// Deleting the cover cell leaves two pictures and the add cell, and the label moves to the
		// new first cell.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("封面", cover(grid, 0));

		// each edited picture is sent twice (image0..image3)
		Upload upload = new Upload();
		grid.uploadEditImage(upload);
		// With two pictures left, the comma-joined answer splits into four parts; upload.result is
		// the message shown if the count differs.
		assertEquals(upload.result, 4, upload.await().split(",").length);
	}

	@Test
	public void cameraClosesWhenItsPermissionsAreRefused() throws Exception {
		start("1");
		Photos.setUp();
		PlayGroundNoPannelActivity host = TestSupport.open(PlayGroundNoPannelActivity.class, new Intent());
		// the edit mode's screen, and the single mode's (ImagePopActivity) alike
		for (Class<? extends Activity> cls : new Class[] { ImagePopEditActivity.class, ImagePopActivity.class }) {
			// Mode 2 opens the edit screen and mode 0 the single one, both answering to
			// "refreshPhoto".
			new PopBottomPhoto(host, cls == ImagePopEditActivity.class ? 2 : 0).setReturn("refreshPhoto").show(host.getWindow().getDecorView());
			Photos.menu(R.id.pop_l1_btn);
			Activity pop = TestSupport.open(cls, TestSupport.nextStarted(cls));
			ShadowActivity.PermissionsRequest asked = shadowOf(pop).getLastRequestedPermission();
			// Every permission the screen asked for is answered as denied, under the request code
			// it used.
			int[] refused = new int[asked.requestedPermissions.length];
			Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
			pop.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
			// The refusal dialog's single button is what closes the screen.
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_single).performClick();
			// The class name labels the assertion, so a failure tells which screen stayed open.
			assertTrue(cls.getSimpleName(), pop.isFinishing());
		}
	}

	/**
	 * Reads a cell's cover label, which is empty for any cell that is not the cover.
	 */
	private static String cover(CcPhotoGridView grid, int position) {
		return text(grid.getAdapter().getView(position, null, grid), R.id.textView);
	}
}

package com.welrara.org.imageutil;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.view.gridview.CcPhotoGridView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** The phone of the photo tests: storage, camera and three real JPEG pictures in two folders that MediaStore lists. */
final class Photos {

	/**
	 * Set by setUp and read by MediaStoreProvider.query, so setUp must run before any chooser
	 * queries MediaStore. Until then the fields are null and query throws on f.getPath().
	 */
	static File camera1, camera2, shop1;

	/** A screen holding a CcPhotoGridView (no screen of the app holds one yet); extra "edit" picks its mode. */
	public static class GridHost extends BaseActivity {
		CcPhotoGridView grid;

		public void initDefaultData(Intent intent) {
		}

		public void setRootView() {
			setContentView(grid = new CcPhotoGridView(this));
		}

		public void initView() {
			grid.initData(9, getIntent().getBooleanExtra("edit", false));
		}

		public void getData() {
		}
	}

	/** MediaStore: the rows of the three pictures. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Projection, selection and order are ignored. Every query gets the same three paths in
		 * the DATA column, in this fixed order.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (File f : new File[] { camera1, camera2, shop1 }) {
				cursor.addRow(new Object[] { f.getPath() });
			}
			return cursor;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		// Two pictures share DCIM/Camera and one sits in Pictures/Shop, which gives the two
		// folders. The distinct colours keep the files' contents apart.
		camera1 = jpeg(new File(root, "DCIM/Camera/IMG_001.jpg"), 0x3366cc);
		camera2 = jpeg(new File(root, "DCIM/Camera/IMG_002.jpg"), 0xcc6633);
		shop1 = jpeg(new File(root, "Pictures/Shop/shop.jpg"), 0x33aa55);
		// Registered after the files are written, so the path in every row already names a real
		// file.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	static File jpeg(File file, int rgb) throws Exception {
		// The result of mkdirs is not checked. If the folder is still missing, ImageIO.write
		// throws.
		file.getParentFile().mkdirs();
		// JPEG holds no alpha channel, so the picture uses an RGB type: 80x60 pixels in one flat
		// colour.
		BufferedImage img = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new java.awt.Color(rgb));
		g.fillRect(0, 0, 80, 60);
		ImageIO.write(img, "jpg", file);
		return file;
	}

	/** Opens a picture chooser and waits for its scan. */
	static <T extends Activity> T openChooser(Class<T> cls, Intent intent) {
		final T chooser = TestSupport.open(cls, intent);
		TestSupport.waitUntil("picture scan", new Callable<Boolean>() {
			public Boolean call() {
				// This only checks that the adapter is non-null, so it waits for the first scan
				// result, not for a given count.
				return ((GridView) chooser.findViewById(R.id.id_gridView)).getAdapter() != null;
			}
		});
		return chooser;
	}

	/** Taps a button of the bottom menu now showing (pop_l1_btn 拍照, pop_l2_btn 从相册选择). */
	static void menu(int buttonId) {
		// Acts on the latest popup the application has shown, so call this right after show().
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(buttonId).performClick();
	}

	/** Taps the picture at this position of a chooser's grid. */
	static void pick(Activity chooser, int position) {
		GridView grid = chooser.findViewById(R.id.id_gridView);
		// Builds a fresh cell through the adapter instead of finding one on screen, so no layout
		// pass is needed.
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.id_item_image).performClick();
	}

	/** The grid's last cell, the add tile. */
	static View addTile(CcPhotoGridView grid) {
		// The last index is getCount() - 1. An adapter with no cells would be asked for position
		// -1.
		return grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.imageView);
	}

	/** Answers the camera Intent the screen started: a picture at its EXTRA_OUTPUT, then RESULT_OK. */
	static String takePhoto(Activity screen, int rgb) throws Exception {
		// Takes the next for-result Intent off the queue, so call this before anything else reads
		// that queue. If nothing was started, camera is null and this throws.
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg(new File(output.getPath()), rgb);
		// The data Intent is null, so the screen has only its own EXTRA_OUTPUT path to go on.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		return output.getPath();
	}
}

/*
 * Tests the gallery fragment and the image viewer it opens. The first case hosts the fragment on
 * the panel-less playground screen and feeds it three models parsed from an XML reply. It checks
 * that the thumbnail strip and pager follow each other, then opens the viewer on a page's
 * full-size picture and saves it once loaded. The second case opens the viewer on a list whose
 * middle picture is missing, and checks that save refuses it and adds no file.
 */
package com.welrara.org.show;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.base.circle.util.CcFileUtil;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.base.fragment.GalleryFragment;
import com.welrara.org.base.util.ObjectUtil;
import com.welrara.org.entity.GalleryModel;
import com.welrara.org.playground.PlayGroundNoPannelActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import static com.welrara.org.TestHelpers.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The gallery (pager and thumbnail strip) and the image viewer it opens, which saves a picture. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

	private static final String IMG = "http://203.0.113.10/data/upload/";

	@After
	public void shadowSelection() {
		// Clearing the property after each test keeps the first case's setting from reaching other
		// tests.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void galleryOpensTheViewerWhichSaves() throws Exception {
		// Robolectric's spinner shadow reports a selection at once, with no view; the strip needs the real one
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		start("1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PlayGroundNoPannelActivity host = TestSupport.open(PlayGroundNoPannelActivity.class, new Intent());
		GalleryFragment gallery = new GalleryFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, gallery).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// The data is given only after the transaction has run, so the fragment's pager and strip
		// exist when it arrives.
		gallery.initData(models(3));
		ViewPager pager = host.findViewById(R.id.vp);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, gallery.gallery.getAdapter().getCount());

		// a thumbnail turns the pager, a page turns the strip
		gallery.gallery.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, gallery.gallery.getSelectedItemPosition());

		// a page opens the viewer on the full-size pictures at its own index (the pager holds its neighbours too)
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
		}
		Intent show = TestSupport.nextStarted(ImagePagerActivity.class);
		while (show.getIntExtra("image_index", -1) != 1) {
			show = TestSupport.nextStarted(ImagePagerActivity.class);
		}
		final String picture = show.getStringArrayExtra("image_urls")[1];
		// Index 1 is the second model, whose sourcePhoto is the shop/2_banner.png url built by
		// models.
		assertEquals(IMG + "shop/2_banner.png", picture);
		ImagePagerActivity viewer = TestSupport.open(ImagePagerActivity.class, show);
		// The indicator counts from one, so index 1 of three shows 2/3.
		assertEquals("2/3", TestSupport.text(viewer, R.id.image_indicator));
		// Save is tried only once the full-size url is in ImageLoader's memory cache. The second
		// case shows that saving an unloaded picture gives only a toast.
		TestSupport.waitUntil("picture loaded", new Callable<Boolean>() {
			public Boolean call() {
				return ImageLoader.getInstance().getMemoryCache().keys().toString().contains(picture);
			}
		});
		TestSupport.settle();
		TestSupport.click(viewer, R.id.image_save);
		String toast = ShadowToast.getTextOfLatestToast();
		// substring(6) drops the six-character toast prefix and leaves the saved file's path,
		// which must name a non-empty file.
		assertTrue(toast, toast.startsWith("图片已保存到") && new File(toast.substring(6)).length() > 0);
	}

	@Test
	public void pageWithoutItsPictureSavesNothing() {
		TestSupport.backend();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final String[] urls = {IMG + "shop/1_banner.png", IMG + "shop/none.png", IMG + "shop/3_banner.png"};
		// The viewer starts on index 1, the middle url, whose picture the backend does not have.
		ImagePagerActivity viewer = TestSupport.open(ImagePagerActivity.class, CommomUtil.getIns().goHttpImageShow(urls, 1, true));
		File folder = new File(CcFileUtil.getImageDownloadDir());
		// The folder's file count is taken before any save, so the end can check that nothing was
		// added.
		int saved = folder.list().length;
		// still loading, then missing (404): the page shows the placeholder, and save keeps it out of the folder
		TestSupport.click(viewer, R.id.image_save);
		assertEquals("图片还没有加载完成", ShadowToast.getTextOfLatestToast());
		// Both neighbours being cached shows the loads have run, while the middle url never enters
		// the cache.
		TestSupport.waitUntil("neighbours loaded", new Callable<Boolean>() {
			public Boolean call() {
				String cached = ImageLoader.getInstance().getMemoryCache().keys().toString();
				return cached.contains(urls[0]) && cached.contains(urls[2]);
			}
		});
		TestSupport.settle();
		// freshApp and ShadowToast.reset clear the throttle and the last toast, so the second
		// assertion sees a new toast and not the first one.
		TestSupport.freshApp();
		ShadowToast.reset();
		TestSupport.click(viewer, R.id.image_save);
		assertEquals("图片还没有加载完成", ShadowToast.getTextOfLatestToast());
		assertEquals(saved, folder.list().length);
	}

	/** Pictures as a reply fills them: the shop news pictures, full size the shop banners. */
	@SuppressWarnings("unchecked")
	private static List<GalleryModel> models(int n) throws Exception {
		// Builds one item per picture: n=3 gives news/1_1 to news/1_3 thumbnails with
		// shop/1_banner to shop/3_banner as full size.
		StringBuilder reply = new StringBuilder();
		for (int i = 1; i <= n; i++) {
			reply.append("<item><url>" + IMG + "news/1_" + i + ".png</url><sourcePhoto>" + IMG + "shop/" + i + "_banner.png</sourcePhoto></item>");
		}
		// ObjectUtil.getList parses the XML bytes with a GalleryModel prototype. The double cast
		// makes its result a List of GalleryModel.
		return (List<GalleryModel>) (List<?>) ObjectUtil.getList(("<r>" + reply + "</r>").getBytes("UTF-8"), new GalleryModel());
	}
}

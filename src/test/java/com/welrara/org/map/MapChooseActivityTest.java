/*
 * Single Robolectric test of the map chooser. It installs a third-party package, waits for the
 * chooser's text listing to name it, then opens the parking map and the indoor map from the two
 * buttons. Last, it waits for the indoor map to load its theme and models.
 */
package com.welrara.org.map;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.fengmap.android.map.FMMap;
import com.fengmap.android.map.FMMapView;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.stopcar.StopCarMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

import static com.welrara.org.TestHelpers.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The map chooser: installed apps, the indoor map and the parking map page. */
@RunWith(RobolectricTestRunner.class)
public class MapChooseActivityTest {

	@Test
	public void listsAppsAndOpensBothMaps() {
		start("1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PackageInfo navi = new PackageInfo();
		navi.packageName = "com.example.navi";
		navi.versionName = "2.1";
		// The label and package name fill the listing line checked below; no flags are set on the
		// application info, and the line reports the package as third-party.
		navi.applicationInfo = new ApplicationInfo();
		navi.applicationInfo.packageName = navi.packageName;
		navi.applicationInfo.nonLocalizedLabel = "导航";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(navi);

		final MapChooseActivity chooser = TestSupport.open(MapChooseActivity.class, new Intent());
		// The listing fills in after the open, so the package name is polled for before the full
		// line is checked.
		TestSupport.waitUntil("app list", new Callable<Boolean>() {
			public Boolean call() {
				return TestSupport.text(chooser, R.id.text).contains("com.example.navi");
			}
		});
		assertTrue(TestSupport.text(chooser, R.id.text).contains("程序名 ='导航', 包名 ='com.example.navi', 是否第三方应用 =是, 版本号 ='2.1'"));
		TestSupport.click(chooser, R.id.btn2);
		assertNotNull(TestSupport.nextStarted(StopCarMapActivity.class));
		TestSupport.click(chooser, R.id.btn1);
		// Robolectric only records the start, so the map screen is opened by hand from the
		// recorded intent.
		MapMainActivity map = TestSupport.open(MapMainActivity.class, TestSupport.nextStarted(MapMainActivity.class));
		assertEquals("地图", TestSupport.text(map, R.id.title_center_text));
		final FMMap fmMap = ((FMMapView) map.findViewById(R.id.mapview)).getFMMap();
		// A non-null theme path marks the map load as done; the models are checked only after it.
		TestSupport.waitUntil("map", new Callable<Boolean>() {
			public Boolean call() {
				return fmMap.getThemePath() != null;
			}
		});
		assertTrue(fmMap.getThemePath().endsWith("/fengmap/theme_mall01.txt"));
		assertFalse(fmMap.getModels().isEmpty());
	}
}

/*
 * initView must run before getData, because getData uses the mFMMap that initView obtains and
 * makes this activity the map's init listener. getData copies the files, shows a loading dialog
 * and opens the map by path. The init callbacks then close that dialog; after a successful init
 * the theme is loaded.
 */
package com.welrara.org.map;

import android.app.Dialog;
import android.content.Intent;

import com.fengmap.android.map.FMMap;
import com.fengmap.android.map.FMMapUpgradeInfo;
import com.fengmap.android.map.FMMapView;
import com.fengmap.android.map.event.OnFMMapInitListener;
import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.fengmap.util.FileUtils;

/**
 * 商场室内地图: copies the map data and theme shipped in assets/fengmap/ to external storage
 * (ResourcesUtils, once) and shows them in the map view.
 */
public class MapMainActivity extends BaseActivity implements OnFMMapInitListener {

	/**
	 * Each file name is used twice: as the asset path under fengmap/ and as the copy's name in
	 * mapDir.
	 */
	private static final String MAP_FILE = "map_" + FileUtils.DEFAULT_MAP_ID + ".txt";
	private static final String THEME_FILE = "theme_" + FileUtils.DEFAULT_THEME_ID + ".txt";

	FMMapView mapView;
	FMMap mFMMap;
	Dialog dialog = null;
	String mapDir;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_map_main);
	}

	@Override
	public void initView() {
		initTitleView();
		titleLayout.setDefault("地图");
		mapView = (FMMapView) findViewById(R.id.mapview);
		mFMMap = mapView.getFMMap();
		mFMMap.setOnFMMapInitListener(this);
	}

	@Override
	public void getData() {
		String sdPath = ResourcesUtils.getSDPath();
		// Without a storage path, the method returns before any dialog is created or the map is
		// opened.
		if (sdPath == null) {
			showToast("暂无内存卡");
			return;
		}
		mapDir = sdPath + "/fengmap";
		ResourcesUtils.writeRc(this, mapDir, MAP_FILE, "fengmap/" + MAP_FILE);
		ResourcesUtils.writeRc(this, mapDir, THEME_FILE, "fengmap/" + THEME_FILE);
		// showLoadDialog is given the current dialog and returns the one to keep, which the
		// callbacks dismiss.
		dialog = commomUtil.showLoadDialog(dialog);
		mFMMap.openMapByPath(mapDir + "/" + MAP_FILE);
	}

	@Override
	public void initDefaultData(Intent intent) {
	}

	@Override
	public void onMapInitSuccess(String path) {
		// The callbacks assume getData created the dialog.
		dialog.dismiss();
		// The theme is applied only after the map has opened, from the copy written in getData.
		mFMMap.loadThemeByPath(mapDir + "/" + THEME_FILE);
		mFMMap.showCompass();
	}

	@Override
	public void onMapInitFailure(String path, int errorNo) {
		dialog.dismiss();
		showToast("地图加载失败");
	}

	@Override
	public boolean onUpgrade(FMMapUpgradeInfo upgradeInfo) {
		return false;
	}

	/**
	 * Releases the map before the screen closes.
	 */
	@Override
	public void finish() {
		// The map is released on every close that goes through finish.
		mFMMap.onDestroy();
		super.finish();
	}
}

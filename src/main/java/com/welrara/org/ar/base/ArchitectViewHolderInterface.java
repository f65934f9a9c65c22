package com.welrara.org.ar.base;

import android.location.LocationListener;

import com.wikitude.architect.ArchitectView;

/**
 * What a screen holding an ArchitectView tells CloudAbstractArchitectCamActivity: its layout,
 * the AR world to load and the listeners to register.
 */
public interface ArchitectViewHolderInterface {

	/**
	 * 位置提供者: started in onResume and stopped in onPause of the AR screen.
	 */
	interface ILocationProvider {

		/**
		 * Called after the view's onResume, and onPause after the view's onPause. Both are called
		 * only when a provider was returned.
		 */
		void onResume();

		void onPause();
	}

	/** 标题 */
	String getActivityTitle();

	/** AR世界的地址 (a path in assets or a URL), loaded once the view is created */
	String getARchitectWorldPath();

	/** AR世界回调app的监听, or null */
	ArchitectView.ArchitectUrlListener getUrlListener();

	/** 布局 */
	int getContentViewId();

	/** 布局中ArchitectView的id */
	int getArchitectViewId();

	/**
	 * Passed to the StartupConfiguration when setRootView creates the view.
	 */
	String getWikitudeSDKLicenseKey();

	/** 罗盘精度变化的监听, or null */
	ArchitectView.SensorAccuracyChangeListener getSensorAccuracyListener();

	/** 位置提供者 that reports to locationListener; only asked when the screen uses Geo */
	ILocationProvider getLocationProvider(LocationListener locationListener);

	/** 可见距离(米), 0 or less keeps the view's default */
	float getInitialCullingDistanceMeters();
}

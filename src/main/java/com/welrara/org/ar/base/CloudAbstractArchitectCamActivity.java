/*
 * Base of the AR screens. setRootView inflates the layout, starts the ArchitectView with the
 * features the subclass asks for, and keeps the subclass's listeners in the protected fields. Each
 * lifecycle method below passes its step on to the view. The world is loaded in onPostCreate,
 * after the view exists. The sensor-accuracy listener and the location provider are active only
 * between onResume and onPause, and callJavaScript is how subclasses send data into the loaded
 * world.
 */
package com.welrara.org.ar.base;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.welrara.org.base.activity.BaseActivity;
import com.wikitude.architect.ArchitectView;
import com.wikitude.architect.StartupConfiguration;

import java.io.IOException;

/**
 * AR界面基类: shows the ArchitectView of getContentViewId and runs it with the activity.
 * setRootView builds the view, so subclasses may use architectView from initView on; the world
 * (getARchitectWorldPath) is loaded in onPostCreate.
 */
public abstract class CloudAbstractArchitectCamActivity extends BaseActivity implements ArchitectViewHolderInterface {

	protected ArchitectView architectView;
	protected ArchitectView.SensorAccuracyChangeListener sensorAccuracyListener;
	protected ArchitectView.ArchitectUrlListener urlListener;
	protected ILocationProvider locationProvider;
	protected LocationListener locationListener;

	/** 是否使用地理位置 */
	protected abstract boolean hasGeo();

	/** 是否使用图像识别 */
	protected abstract boolean hasIR();

	protected abstract StartupConfiguration.CameraPosition getCameraPosition();

	@Override
	public void setRootView() {
		setContentView(getContentViewId());
		setTitle(getActivityTitle());
		architectView = (ArchitectView) findViewById(getArchitectViewId());

		// Features is a bit mask: hasGeo false and hasIR true give only Tracking2D, and both false
		// give 0.
		int features = (hasGeo() ? StartupConfiguration.Features.Geo : 0)
				| (hasIR() ? StartupConfiguration.Features.Tracking2D : 0);
		architectView.onCreate(new StartupConfiguration(getWikitudeSDKLicenseKey(), features, getCameraPosition()));

		urlListener = getUrlListener();
		if (urlListener != null) {
			architectView.registerUrlListener(urlListener);
		}
		sensorAccuracyListener = getSensorAccuracyListener();

		if (hasGeo()) {
			// Each new position goes to the AR world.
			locationListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					// A fix without altitude uses the three-value overload, so no altitude value
					// is sent for it.
					if (location.hasAltitude()) {
						architectView.setLocation(location.getLatitude(), location.getLongitude(),
								location.getAltitude(), location.getAccuracy());
					} else {
						architectView.setLocation(location.getLatitude(), location.getLongitude(),
								location.getAccuracy());
					}
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			// Only screens with Geo get a provider; for the others locationProvider stays null and
			// onResume and onPause skip it.
			locationProvider = getLocationProvider(locationListener);
		}
	}

	/**
	 * Subclasses find their other views here and call super.initView().
	 */
	@Override
	public void initView() {
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		architectView.onPostCreate();
		try {
			// A failed load is only logged, and the activity stays open without a world.
			architectView.load(getARchitectWorldPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (getInitialCullingDistanceMeters() > 0) {
			architectView.setCullingDistance(getInitialCullingDistanceMeters());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		architectView.onResume();
		// Registered here and removed in onPause, so accuracy changes are reported only while the
		// screen is in front.
		if (sensorAccuracyListener != null) {
			architectView.registerSensorAccuracyChangeListener(sensorAccuracyListener);
		}
		if (locationProvider != null) {
			locationProvider.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		architectView.onPause();
		if (sensorAccuracyListener != null) {
			architectView.unregisterSensorAccuracyChangeListener(sensorAccuracyListener);
		}
		if (locationProvider != null) {
			locationProvider.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is destroyed after the activity's own onDestroy, so a subclass that still needs
		// architectView in onDestroy must use it before calling super.
		architectView.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		architectView.onLowMemory();
	}

	/**
	 * 调用AR世界中的方法: callJavaScript("World.init", new String[]{json}) runs
	 * World.init(json) in the world; the arguments are written as given, joined by commas.
	 */
	protected void callJavaScript(String methodName, String[] arguments) {
		// Arguments are inserted as raw JavaScript, so string values must carry their own quotes:
		// ("World.f", {"1", "'a'"}) gives World.f(1,'a'), and an empty array gives World.f().
		StringBuilder js = new StringBuilder(methodName).append("(");
		for (int i = 0; i < arguments.length; i++) {
			if (i > 0) {
				js.append(",");
			}
			js.append(arguments[i]);
		}
		js.append(")");
		architectView.callJavascript(js.toString());
	}
}

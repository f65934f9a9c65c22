/*
 * Boss camera AR screen: runs the world with 2D tracking only, no location and no sensor listener,
 * and turns each URL the world invokes into a customCreame broadcast for other screens to react
 * to.
 */
package com.welrara.org.ar.base;

import android.content.Intent;
import android.location.LocationListener;
import android.net.Uri;

import com.welrara.org.R;
import com.wikitude.architect.ArchitectView;
import com.wikitude.architect.StartupConfiguration;

/**
 * 相机AR界面 (sample_cam_boss with the boss world) for the camera screens CustomCameraActivity and
 * ArBossActivity. The world's calls come back as "customCreame" broadcasts whose type is the
 * called host, except roateResult, which is sent as checkDoBoss (as in MainArBossActivity).
 */
public class SampleCamActivity extends CloudAbstractArchitectCamActivity {

	@Override
	public void initDefaultData(Intent intent) {
	}

	@Override
	public void getData() {
	}

	@Override
	public String getActivityTitle() {
		return "Custom Camera";
	}

	@Override
	public String getARchitectWorldPath() {
		return "samples/10_Plugins$API_3_Custom$Camera/index.html";
	}

	@Override
	public ArchitectView.ArchitectUrlListener getUrlListener() {
		return new ArchitectView.ArchitectUrlListener() {
			@Override
			public boolean urlWasInvoked(String uriString) {
				// Example: a URL whose host is roateResult, in any letter case, sends type
				// checkDoBoss, and host foo sends type foo. Returning true marks the URL as
				// handled.
				String host = Uri.parse(uriString).getHost();
				Intent intent = new Intent("customCreame");
				intent.putExtra("type", "roateResult".equalsIgnoreCase(host) ? "checkDoBoss" : host);
				sendBroadcast(intent);
				return true;
			}
		};
	}

	@Override
	public int getContentViewId() {
		return R.layout.sample_cam_boss;
	}

	@Override
	public int getArchitectViewId() {
		return R.id.architectView;
	}

	@Override
	public String getWikitudeSDKLicenseKey() {
		return WikitudeSDKConstants.WIKITUDE_SDK_KEY;
	}

	@Override
	public ArchitectView.SensorAccuracyChangeListener getSensorAccuracyListener() {
		// Null, so the base class registers no sensor-accuracy listener.
		return null;
	}

	@Override
	public ArchitectViewHolderInterface.ILocationProvider getLocationProvider(LocationListener locationListener) {
		// Never called, since hasGeo is false.
		return null;
	}

	@Override
	public float getInitialCullingDistanceMeters() {
		return 0;
	}

	@Override
	protected boolean hasGeo() {
		return false;
	}

	@Override
	protected boolean hasIR() {
		// Gives the Tracking2D feature alone, since hasGeo is false.
		return true;
	}

	@Override
	protected StartupConfiguration.CameraPosition getCameraPosition() {
		return StartupConfiguration.CameraPosition.DEFAULT;
	}
}

/*
 * Feeds one LocationListener from both the GPS and the network provider while the AR screen is
 * resumed, registering in onResume and removing in onPause.
 */
package com.welrara.org.ar.base;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * 位置提供者: while resumed, passes the positions of the enabled GPS and network providers to
 * the listener.
 */
public class LocationProvider implements ArchitectViewHolderInterface.ILocationProvider {

	/** 最短更新间隔(毫秒) */
	private static final long LOCATION_UPDATE_MIN_TIME_MS = 1000;

	private final LocationManager locationManager;
	private final LocationListener locationListener;

	public LocationProvider(Context context, LocationListener locationListener) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.locationListener = locationListener;
	}

	@Override
	public void onResume() {
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// With a minimum distance of 0, only the one-second interval limits updates; a
			// provider that is disabled at resume stays unused until the next onResume.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					LOCATION_UPDATE_MIN_TIME_MS, 0, locationListener);
		}
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					LOCATION_UPDATE_MIN_TIME_MS, 0, locationListener);
		}
	}

	@Override
	public void onPause() {
		// One call removes the listener from every provider it was registered with.
		locationManager.removeUpdates(locationListener);
	}
}

package com.welrara.org.ar;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.welrara.org.CirCleApplication;
import com.welrara.org.ar.service.WKZipService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** What the AR, pet and map tests share. */
public final class ArTesting {

	private ArTesting() {
	}

	/** A phone with BLE on which the user has granted the AR gate's permissions. */
	public static void arPhone() {
		// Both the BLE feature flag and the three permissions are set on the shadows, so the
		// screen finds them already granted and no permission request is needed.
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.BLUETOOTH);
	}

	/** Starts WKZipService as the home screen does and waits until it has finished or failed. */
	public static WKZipService.VersionCode loadResources() {
		// startCommand can return before the resources are ready, so the caller has to wait below
		// rather than read the state at once.
		Robolectric.buildService(WKZipService.class).create().startCommand(0, 1);
		com.welrara.org.TestSupport.waitUntil("AR resources", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Any value other than LOADING ends the wait, including a failure. Callers must
				// check the returned value.
				return CirCleApplication.getIns().versionCode != WKZipService.VersionCode.LOADING;
			}
		});
		return CirCleApplication.getIns().versionCode;
	}

	/** A file of the AR resources on external storage. */
	public static File arFile(String name) {
		return new File(new File(Environment.getExternalStorageDirectory(), WKZipService.AR_DIR), name);
	}

	/** Points the JVM proxy (and so every request) at a closed port for the run of body. */
	public static void offline(Runnable body) {
		String port = System.getProperty("http.proxyPort");
		// The previous value is put back in the finally block, so later tests in the same JVM
		// reach the backend even when body throws.
		System.setProperty("http.proxyPort", "1");
		try {
			body.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}

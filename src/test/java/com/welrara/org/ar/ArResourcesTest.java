/*
 * Tests how the AR resources are loaded and how the AR gate screen reacts. ArTesting.loadResources
 * starts WKZipService and runs the main looper until the application's shared versionCode leaves
 * LOADING. The tests read that field and the application's error field, which the service and
 * GoToMainArActivity share. The gate checks BLE and Bluetooth support, the resource state and the
 * permissions it is granted. Depending on the outcome, it either starts MainArActivity or shows a
 * toast or dialog and finishes. Between toasts, freshApp is called again because CcViewInject
 * drops a toast shown within a second of another one.
 */
package com.welrara.org.ar;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.welrara.backend.MallBackend;
import com.welrara.org.CirCleApplication;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.ar.db.StepDBManager;
import com.welrara.org.ar.main.GoToMainArActivity;
import com.welrara.org.ar.main.MainArActivity;
import com.welrara.org.ar.model.AddrModel;
import com.welrara.org.ar.service.WKZipService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The AR resources (WKZipService) and the AR gate (GoToMainArActivity). */
@RunWith(RobolectricTestRunner.class)
public class ArResourcesTest {

	MallBackend backend;
	CirCleApplication app;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		TestSupport.freshApp();
		// The application singleton holds versionCode and error, which is how the service reports
		// to the test and to the gate.
		app = CirCleApplication.getIns();
	}

	@Test
	public void resourcesAreUnzippedAndLoadedThenTheGateOpensTheArScreen() {
		// A successful load unpacks the resource files onto external storage and fills the local
		// StepDBManager database.
		assertEquals(WKZipService.VersionCode.ISFINISH, ArTesting.loadResources());
		assertTrue(ArTesting.arFile("tracker.wtc").isFile());
		assertTrue(ArTesting.arFile("boss1.wt3").isFile());

		StepDBManager db = new StepDBManager(RuntimeEnvironment.getApplication());
		// The database holds one row per row of the backend's beacons table.
		assertEquals(backend.table("beacons").size(), db.query().size());
		List<String> f2 = new ArrayList<String>();
		for (AddrModel shop : db.queryByShopFloor("F2")) {
			f2.add(shop.remark);
		}
		// The test sorts the names because it does not rely on the order the query returns.
		Collections.sort(f2);
		assertEquals("[简衣, 跃动运动]", f2.toString());
		db.closeDB();

		// This gives the phone BLE and the gate's permissions, so the gate passes its checks and
		// starts the AR screen.
		ArTesting.arPhone();
		GoToMainArActivity gate = TestSupport.open(GoToMainArActivity.class, new Intent());
		assertNotNull(TestSupport.nextStarted(MainArActivity.class));
		assertTrue(gate.isFinishing());

		// a later start with the version installed finds nothing to download
		assertTrue(ArTesting.arFile(WKZipService.DATA_FILE).delete());
		// Resetting versionCode to DEFAULT makes the service run its version check again. The
		// DATA_FILE deleted above stays missing, which shows nothing was downloaded.
		app.versionCode = WKZipService.VersionCode.DEFAULT;
		assertEquals(WKZipService.VersionCode.ISFINISH, ArTesting.loadResources());
		// The count is two getArVersion requests in all, one for each call to loadResources.
		assertEquals(2, Collections.frequency(backend.opTypes(), "getArVersion"));
		assertFalse(ArTesting.arFile(WKZipService.DATA_FILE).exists());
	}

	@Test
	public void unreachableServerIsANetworkErrorThatTheGateReportsAndRetries() {
		// offline points the JVM's HTTP proxy port at 1 for the run of the body, so every request
		// fails while it runs.
		ArTesting.offline(new Runnable() {
			@Override
			public void run() {
				assertEquals(WKZipService.VersionCode.ERROR, ArTesting.loadResources());
			}
		});
		// A failed load ends with versionCode ERROR and the NETWORK error kept on the application.
		assertEquals(WKZipService.ERROR.NETWORK, app.error);
		assertFalse(ArTesting.arFile("tracker.wtc").exists());

		TestSupport.freshApp(); // the user comes later: the timeout toast no longer holds back the next one
		ArTesting.arPhone();
		GoToMainArActivity gate = TestSupport.open(GoToMainArActivity.class, new Intent());
		TestSupport.waitForToast("当前网络连接异常,请检查您的网络并稍后重试");
		assertEquals(WKZipService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// The gate sets versionCode back to DEFAULT.
		assertEquals(WKZipService.VersionCode.DEFAULT, app.versionCode);
		assertTrue(gate.isFinishing());
	}

	@Test
	public void gateWithoutResourcesOffersTheDownloadAndWhileLoadingAsksToWait() {
		ArTesting.arPhone();
		GoToMainArActivity gate = TestSupport.open(GoToMainArActivity.class, new Intent());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("需要下载必要的资源文件,是否更新?", ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
		// The left button accepts the download and starts the service.
		dialog.findViewById(R.id.btn_double_left).performClick();
		assertEquals(WKZipService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertTrue(gate.isFinishing());

		// While a load is marked as running, the gate shows a wait toast instead of offering a
		// download again.
		app.versionCode = WKZipService.VersionCode.LOADING;
		gate = TestSupport.open(GoToMainArActivity.class, new Intent());
		TestSupport.waitForToast("正在加载必要的资源数据,请稍后再试...");
		assertTrue(gate.isFinishing());
	}

	@Test
	public void gateClosesWithoutBleOrBluetooth() {
		// arPhone is not called here, so the package manager reports no BLE feature.
		GoToMainArActivity gate = TestSupport.open(GoToMainArActivity.class, new Intent());
		TestSupport.waitForToast("设备不支持BLE");
		assertTrue(gate.isFinishing());

		// This clears the toast throttle, so the second toast is not dropped.
		TestSupport.freshApp();
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		gate = TestSupport.open(GoToMainArActivity.class, new Intent());
		TestSupport.waitForToast("设备不支持蓝牙");
		assertTrue(gate.isFinishing());
	}

	@Test
	public void gateAsksForThePermissionsAndClosesWhenTheyAreRefused() {
		// The resources are marked ready and BLE is present, but no permission is granted, so the
		// gate has to ask for them.
		app.versionCode = WKZipService.VersionCode.ISFINISH;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
		GoToMainArActivity gate = TestSupport.open(GoToMainArActivity.class, new Intent());
		String[] asked = shadowOf(gate).getLastRequestedPermission().requestedPermissions;
		assertEquals(3, asked.length);

		gate.onRequestPermissionsResult(shadowOf(gate).getLastRequestedPermission().requestCode, asked,
				new int[] { 0, -1, 0 });
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString().startsWith("如果您不授予相机、定位、蓝牙权限"));
		dialog.findViewById(R.id.btn_single).performClick();
		assertTrue(gate.isFinishing());
		// After the refusal, no AR screen is started.
		assertEquals(null, TestSupport.nextStarted(MainArActivity.class));
	}
}

package com.welrara.org.main;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.ar.service.WKZipService;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	MallBackend backend;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
	}

	@Test
	public void startShowsBannersAndGridAfterPermissions() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
		MainActivity main = TestSupport.open(MainActivity.class, new Intent());
		TestSupport.waitForOp(backend, "getBannerList", 2);

		Intent service = shadowOf(app).getNextStartedService();
		assertNotNull(service);
		assertEquals(WKZipService.class.getName(), service.getComponent().getClassName());

		ListView list = ((PullToRefreshListView) main.findViewById(R.id.listView)).getRefreshableView();
		assertEquals(1, list.getHeaderViewsCount());
		// the three type-2 banners are the rows below the header
		assertEquals(4 + list.getFooterViewsCount(), list.getAdapter().getCount());
		for (int i = 1; i <= 8; i++) {
			assertNotNull(main.findViewById(main.getResources().getIdentifier("homebtn" + i, "id", main.getPackageName())));
		}
		ViewPager header = (ViewPager) main.findViewById(R.id.vp);
		// the looping pager holds the three type-1 banners plus one page at each end
		assertEquals(3 + 2, header.getAdapter().getCount());
	}
}

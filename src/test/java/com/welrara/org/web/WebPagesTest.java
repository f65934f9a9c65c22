package com.welrara.org.web;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.ar.activity.ARWebActivity;
import com.welrara.org.shop.ShopDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static com.welrara.org.TestHelpers.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** CcWebActivity, WebActivity and ARWebActivity: title and page from the extras, shop links, share. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	MallBackend backend;

	@Before
	public void setUp() {
		backend = start("1");
	}

	@Test
	public void ccWebShowsPageAndSharesOnlyWithShareUrl() {
		CcWebActivity plain = TestSupport.open(CcWebActivity.class, new Intent().putExtra(CcWebActivity.WEB_TITLE, "商城导览")
				.putExtra(CcWebActivity.WEB_URL, "http://203.0.113.10/data/html/guide.html"));
		assertEquals("商城导览", TestSupport.text(plain, R.id.title_center_text));
		assertEquals("http://203.0.113.10/data/html/guide.html", web(plain).getLastLoadedUrl());
		assertEquals(View.GONE, plain.findViewById(R.id.title_right_imageView1).getVisibility());

		// a share the server refuses (no such outing): the popup opens, sharing reports the failure
		CcWebActivity shared = TestSupport.open(CcWebActivity.class, new Intent()
				.putExtra(CcWebActivity.SHARE_URL, "<opType>getShareActivity</opType><eventId>99</eventId>"));
		TestSupport.click(shared, R.id.title_right_imageView1);
		TestSupport.waitForOp(backend, "getShareActivity", 1);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.share_wechat).performClick();
		TestSupport.waitForToast("抱歉,分享信息失败,请检查您的网络设置");
	}

	@Test
	public void webAndArWebOpenShopLinksAndShare() {
		for (Class<? extends Activity> cls : new Class[] { WebActivity.class, ARWebActivity.class }) {
			Activity page = TestSupport.open(cls, new Intent().putExtra("title", "美食地图")
					.putExtra("url", "http://203.0.113.10/data/html/event/4.html").putExtra("canShare", 1));
			assertEquals("美食地图", TestSupport.text(page, R.id.title_center_text));
			assertEquals("http://203.0.113.10/data/html/event/4.html", web(page).getLastLoadedUrl());
			WebView view = page.findViewById(R.id.web);
			web(page).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.shop-link.example?linkType=10&storeId=3");
			assertEquals("3", TestSupport.nextStarted(ShopDetailActivity.class).getStringExtra("shopId"));
			web(page).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.shop-link.example/?linkType=10&storeId=8");
			assertEquals("8", TestSupport.nextStarted(ShopDetailActivity.class).getStringExtra("shopId"));
			// any other link loads in the page itself
			assertFalse(web(page).getWebViewClient().shouldOverrideUrlLoading(view, "http://203.0.113.10/data/html/guide.html"));
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			TestSupport.click(page, R.id.title_right_imageView1);
			assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		}
	}

	@Test
	public void ccWebGivesAPageNoLocationUnasked() {
		CcWebActivity page = TestSupport.open(CcWebActivity.class, new Intent().putExtra(CcWebActivity.WEB_URL, "http://203.0.113.10/data/html/guide.html"));
		final boolean[] allowed = { true };
		web(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://203.0.113.10/", new GeolocationPermissions.Callback() {
			@Override
			public void invoke(String origin, boolean allow, boolean retain) {
				allowed[0] = allow;
			}
		});
		assertFalse(allowed[0]);
	}

	private static ShadowWebView web(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.web));
	}
}

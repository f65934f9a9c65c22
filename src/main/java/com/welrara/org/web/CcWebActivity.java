/*
 * Generic in-app browser screen. It reads the title, URL and share string from the launching
 * intent and falls back to the overridable getWebTitle, getWebUrl and getWebShareUrl when an extra
 * is empty. initView then sets the title, adds a share button only when a share string exists,
 * installs the clients and settings, and loads the URL. Subclasses can swap the clients, settings
 * or cache mode through the protected hooks.
 */
package com.welrara.org.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.popup.PopShare;

@SuppressLint("SetJavaScriptEnabled")
public class CcWebActivity extends BaseActivity {
    /**
     * Intent extra keys; ListTravelAdapter fills all three when it opens this screen.
     */
    public static final String WEB_URL = "url";
    public static final String WEB_TITLE = "title";
    public static final String SHARE_URL = "share_url";
    ProgressBar progress;
    protected WebView webView;
    protected String title;
    protected String url;
    protected String share_url;
    /**
     * Created in initView only when sharing is possible, so it stays null otherwise.
     */
    private PopShare popShare = null;

    /**
     * Both clients are built as fields and only attached in initWebCline, so a subclass can
     * replace either one before initView runs.
     */
    protected WebViewClient webClient = new CcWewViewClient();
    protected WebChromeClient webChromeClient = new CcWebChromeClient();

    @Override
    public void initDefaultData(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            title = extras.getString(WEB_TITLE);
            url = extras.getString(WEB_URL);
            share_url = extras.getString(SHARE_URL);
        }

        // Each empty value is replaced by its hook. The default hooks return empty strings, so
        // without extras or overrides the page loads an empty URL and no share button appears.
        if (!CcStringUtil.checkNotEmpty(title)) {
            title = getWebTitle();
        }

        if (!CcStringUtil.checkNotEmpty(url)) {
            url = getWebUrl();
        }

        if (!CcStringUtil.checkNotEmpty(share_url)) {
            share_url = getWebShareUrl();
        }

    }

    protected String getWebTitle() {
        return "";
    }

    protected String getWebUrl() {
        return "";
    }

    protected String getWebShareUrl() {
        return "";
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_web);
    }

    protected boolean isCanShare() {
        return CcStringUtil.checkNotEmpty(share_url);
    }

    @Override
    public void initView() {
        initTitleView();
        titleLayout.setDefault(title);

        if (isCanShare()) {
            popShare = new PopShare(baseContext);
            titleLayout.initRightImageView1(R.mipmap.user_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getShareModel();
                }
            });

        }
        progress = (ProgressBar) findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        webView = (WebView) findViewById(R.id.web);


        // The clients and settings are applied before loadUrl, so the first load already uses
        // them.
        initWebCline();
        initWebSetting();
        webView.loadUrl(url);
    }


    @Override
    public void getData() {

    }

    @Override
    public void registerReceivers() {

    }

    @SuppressLint("JavascriptInterface")
    protected void initWebSetting() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        // 设置可以访问文件
        settings.setAllowFileAccess(true);
        // Plain file access stays on, but pages loaded from file URLs may not read other files or
        // other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDomStorageEnabled(true);
        // The cache mode comes from the overridable getCacheModes, which by default always fetches
        // from the network.
        settings.setCacheMode(getCacheModes());

    }

    public int getCacheModes() {
        return WebSettings.LOAD_NO_CACHE;
    }

    ;

    @Override
    public void doAction() {

    }

    ;

    protected void initWebCline() {
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(webChromeClient);
    }


    protected void getShareModel() {
        // Passes an empty first argument, the resolved share_url, the popShare built in initView,
        // and the title bar to the shared helper.
        commomUtil.getShareModel("", share_url, popShare, titleLayout);
    }


    public class CcWewViewClient extends WebViewClient {
        protected CcWewViewClient() {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A load error only shows a toast; the page stays open.
            showToast("网页加载失败,请稍后重试");
        }
    }

    public class CcWebChromeClient extends WebChromeClient {
        protected CcWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            progress.setProgress(newProgress);
            // Only a report of exactly 100 hides the bar, and this code never shows it again for
            // later navigations.
            if (newProgress == 100) {
                progress.setVisibility(View.GONE);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Every origin is refused without being remembered, and then the default handling
            // runs.
            callback.invoke(origin, false, false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

}

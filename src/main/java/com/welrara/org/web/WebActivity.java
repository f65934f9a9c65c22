/*
 * Browser screen that takes a title, URL, mode, canShare flag and optional share model from the
 * intent. When sharing is on, the title bar gets a button that builds one PopShare from that model
 * and reuses it. initView loads the URL, then installs a client that turns links with either of
 * two shop-link prefixes into ShopDetailActivity launches and closes the screen on load errors. It
 * also applies the settings and a chrome client that tracks progress.
 */
package com.welrara.org.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.model.CcShareModel;
import com.welrara.org.base.circle.view.popup.PopShare;
import com.welrara.org.shop.ShopDetailActivity;

public class WebActivity extends BaseActivity {
    public final static int MODE_DEFAULT = 0;
    public final static int MODE_SHARE = 1;

    ProgressBar progress;
    protected WebView webView;
    protected String title;
    protected String url;
    /**
     * Either canShare equal to 1 or mode equal to MODE_SHARE turns sharing on; any other pair
     * leaves MODE_DEFAULT.
     */
    public int canShare = 0;
    private PopShare popShare = null;
    private CcShareModel shareModel = null;
    public int mode = MODE_DEFAULT;
    private String type = "";


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void getData() {

    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void initDefaultData(Intent intent) {
        Bundle extras = intent.getExtras();
        // The intent must carry extras; title and url are read from them directly.
        title = extras.getString("title");
        url = extras.getString("url");
        mode = extras.getInt("mode", MODE_DEFAULT);
        canShare = extras.getInt("canShare", 0);

        // For example, canShare=1 with mode 0 forces MODE_SHARE. shareModel is only read in this
        // case, so it stays null otherwise.
        if (canShare == 1 || mode == MODE_SHARE) {
            mode = WebActivity.MODE_SHARE;
            shareModel = (CcShareModel) intent.getSerializableExtra("shareModel");
        }
    }

    @Override
    public void initView() {
        initTitleView();
        titleLayout.setDefault(title);

        switch (mode) {
            case MODE_SHARE:
                titleLayout.initRightImageView1(R.mipmap.user_share, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is built on the first tap only, and later taps show the same
                        // instance with the same share model.
                        if (popShare == null) {
                            // 创建对象
                            popShare = new PopShare(baseContext);
                            // 设置内容
                            popShare.setShareModel(shareModel);
                        }
                        // 显示对象
                        popShare.show(titleLayout);
                    }
                });
                break;

            default:
                break;
        }


        progress = (ProgressBar) findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);

        webView = (WebView) findViewById(R.id.web);
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urls) {
                // Two prefixes are matched, with and without a slash before the query. replace
                // strips the fixed text up to storeId=, so a link ending in storeId=42 opens shop
                // 42. If storeId= does not follow the prefix, nothing is stripped and the whole
                // URL becomes the id.
                if (urls.startsWith("http://www.shop-link.example?linkType=10&")) {
                    String storeId = urls.replace("http://www.shop-link.example?linkType=10&storeId=", "");
                    Intent intent = new Intent(baseContext, ShopDetailActivity.class);
                    intent.putExtra("shopId", storeId);
                    startActivity(intent);
                } else if (urls.startsWith("http://www.shop-link.example/?linkType=10&")) {
                    String storeId = urls.replace("http://www.shop-link.example/?linkType=10&storeId=", "");
                    Intent intent = new Intent(baseContext, ShopDetailActivity.class);
                    intent.putExtra("shopId", storeId);
                    startActivity(intent);
                } else {
                    // Returning false lets the WebView load any other URL itself; the true below
                    // means the link was handled here.
                    return false;
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showToast("网页加载失败,请稍后重试");
                // Unlike CcWebActivity, a load error here also closes the screen.
                finish();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        // These match CcWebActivity's settings, except that no file-access or DOM storage calls
        // are made and the cache is always bypassed.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                // The bar is hidden at exactly 100 and never shown again by this code.
                if (newProgress == 100) {
                    progress.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void doAction() {


    }

}

/*
 * WebView screen that shows a page with a title and can offer a share button. initDefaultData
 * reads title, url, mode, canShare and shareModel from the intent, and initView relies on those
 * fields, so they must be set before initView runs. Links to the shop site open ShopDetailActivity
 * instead of loading, a load error shows a toast and closes the screen, and the progress bar hides
 * once loading reaches 100.
 */
package com.welrara.org.ar.activity;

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
import com.welrara.org.base.circle.util.CcViewUtil;
import com.welrara.org.base.circle.view.popup.PopShare;
import com.welrara.org.shop.ShopDetailActivity;

public class ARWebActivity extends BaseActivity {

    protected WebView webView;
    //1.定义一些控件
    protected String title;
    protected String url;
    /**
     * A value of 1 forces MODE_SHARE in initDefaultData.
     */
    public int canShare = 0;
    ProgressBar progress;
    private PopShare popShare = null;
    private CcShareModel shareModel = null;
    
    
    	
    	public static final int MODE_DEFAULT = 0; // 通用
        public static final int MODE_SHARE = 1;//分享
        public int mode = MODE_DEFAULT;
        
        
	//2.设置布局
	@Override  
	public void setRootView() {
	    setContentView( R.layout.activity_web);
	    CcViewUtil.scaleContentView(baseContext, R.id.all_bg);
	}    
  
	//5.设置界面
	@Override  
	public void initView() {
	    initTitleView(0, null);
	    titleLayout.setDefault(title);
	    
	    // Only MODE_SHARE adds the share icon. Any other mode value leaves the title bar as it is.
	    switch (mode) {
	    	   default:
	    	   break;
	           case MODE_SHARE:
	        	   titleLayout.initRightImageView1(R.mipmap.user_share, new View.OnClickListener() {
	 				
	 				@Override
	 				public void onClick(View v) {
	 					// The popup is built on the first tap and then reused, so it keeps the
	 					// shareModel it got at that moment.
	 					if(popShare == null){
	 			        	popShare = new PopShare(baseContext);
	 			        	popShare.setShareModel(shareModel);
	 			        }
	 					popShare.show(titleLayout);
	 				}
	 			});
	       break;
	    }
		
	    progress = (ProgressBar) findViewById(R.id.progress);
	    progress.setVisibility(View.VISIBLE);

	    webView = (WebView) findViewById(R.id.web);
	    webView.loadUrl(url);
	    webView.setWebViewClient(new WebViewClient(){
	        @Override

	        public boolean shouldOverrideUrlLoading(WebView view, String urls) {
	        	// The two prefixes differ only by the slash before '?'. The storeId is whatever
	        	// follows "storeId=", so "…?linkType=10&storeId=42" gives "42". If that exact text
	        	// is absent, replace changes nothing and the whole URL is passed as shopId.
	        	if(urls.startsWith("http://www.shop-link.example?linkType=10&")){
					String storeId = urls.replace("http://www.shop-link.example?linkType=10&storeId=", "");
	                Intent intent = new Intent(baseContext, ShopDetailActivity.class);  
	                intent.putExtra("shopId",storeId);
	                startActivity(intent);
				}
	        	else if(urls.startsWith("http://www.shop-link.example/?linkType=10&")){
					String storeId = urls.replace("http://www.shop-link.example/?linkType=10&storeId=", "");
	                Intent intent = new Intent(baseContext, ShopDetailActivity.class);  
	                intent.putExtra("shopId",storeId);
	                startActivity(intent);
				}
	        	else {
	        		// Any other link, or a server redirect, loads in the page itself.
	        		return false;
	        	}
	            // Shop links are consumed: they open the shop, not a page.
	            return true;   
	        }

	        @Override
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	            super.onReceivedError(view, errorCode, description, failingUrl);
	            showToast("网页加载失败,请稍后重试");
	            finish();
	        }

	    });

	    // JavaScript is on and zoom works by pinch only, because the on-screen zoom buttons are
	    // hidden.
	    final WebSettings settings = webView.getSettings();
	    settings.setJavaScriptEnabled(true);
	    settings.setSupportZoom(true); // 支持缩放
	    settings.setBuiltInZoomControls(true); // 启用内置缩放装置
	    settings.setUseWideViewPort(true); // 使用宽视口
	    settings.setDisplayZoomControls(false); // 不显示缩放按钮
	    // Pages always come from the network and never from the WebView cache.
	    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不用缓存

	    webView.setWebChromeClient(new WebChromeClient() {
	        @Override
	        public void onProgressChanged(WebView view, int newProgress) {
	            progress.setProgress(newProgress);
	            // The bar is only hidden, never shown again, so later page loads run without a
	            // visible bar.
	            if (newProgress == 100) {
	                progress.setVisibility(View.GONE);
	            }
	        }

	    });
	    
	}
 
    
	//6.请求
	@Override
	public void getData() {
	}


	@Override
	public void initDefaultData(Intent intent) {
	    //1.初始化传递数据
	    Bundle bundle = intent.getExtras();
	    // The intent must carry extras; without them bundle is null and this call throws.
	    title = bundle.getString("title");
	    url = bundle.getString("url");
	    // 下面是分享模式的数据
    	mode = bundle.getInt("mode", MODE_DEFAULT);
    	canShare = bundle.getInt("canShare", 0);
    	// Either flag switches to share mode. shareModel is read only in that case and otherwise
    	// stays null.
    	if (canShare == 1 || mode == MODE_SHARE) {
    		mode = MODE_SHARE;
	    	shareModel = (CcShareModel) intent.getSerializableExtra("shareModel");
		}
	}
	
	//7.加载广播接收器
	@Override
	public void registerReceivers() {
	}
	
	//8.初始化委托
	@Override
	public void doAction() {

	}
	
	 /**
	  * Only calls super. onReceivedError also ends the screen through this method.
	  */
	 @Override
	public void finish() { 
		super.finish();
		
	}
   
}

/*
 * Parking navigation screen that loads a local HTML map and exchanges points with it through
 * JavaScript. The park's x, y and floor come from a ParkModel intent extra. The page asks for them
 * by calling jsObj.HtmlGetEndPoint, and the reply is sent by evaluating getEndPositionFromAndroid.
 * The title-bar button sends a fixed start point through getCurPositionFromAndroid, and page
 * alerts are shown as a native dialog.
 */
package com.welrara.org.stopcar;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.welrara.org.R;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.stopcar.model.ParkModel;
import com.welrara.org.web.CcWebActivity;

@SuppressLint("SetJavaScriptEnabled")
public class StopCarMapActivity extends CcWebActivity {

	ParkModel parkModel;
	/**
	 * Stays 0, like y and floorId, when no parkModel extra is present.
	 */
	double x ;
	double y ;
	int floorId;
	
	/**
	 * Fixed point, with startY and startFloor, sent as the current position when the title-bar
	 * button is tapped.
	 */
	double startX = 13217673.5936184;
	double startY = 3766895.5221715;
	int startFloor = 2;
	
	
	@Override
	public void initDefaultData(Intent intent) {
		super.initDefaultData(intent);
		parkModel = (ParkModel) intent.getSerializableExtra("parkModel");
		if (parkModel != null) {
			x = CcStringUtil.toDouble(parkModel.getX());
			y = CcStringUtil.toDouble(parkModel.getY());
			floorId = CcStringUtil.toInt(parkModel.getFloorId());
		}
	}
	
	@Override
	public void initView() {
		super.initView();
		titleLayout.initRightImageView1(R.mipmap.more, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCurPoint(startX+"", startY+"", startFloor);
			}
		});
	}

	@Override
	protected void initWebCline() {
		webClient = new CcWewViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView instead of being handed to another
				// app.
				view.loadUrl(url);
				return true;
			};
		};
		webChromeClient = new CcWebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(baseContext).setTitle("提示").setMessage(message)
						.setPositiveButton("ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Confirming releases the page's JavaScript, which waits on the
								// alert until its JsResult is confirmed or cancelled.
								result.confirm();
							}
						});
				// Not cancelable, so the OK button is the only way to close it and confirm() is
				// reached.
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}
		};
		super.initWebCline();
	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected void initWebSetting() {
		super.initWebSetting();
		webView.addJavascriptInterface(getHtmlObject(), "jsObj");
	}

	private Object getHtmlObject() {
		return new Object() {
			/**
			 * 此处的命名必须和h5代码中调用的方法名相同，否则调用时会出错
			 */
			@JavascriptInterface
			public void HtmlGetEndPoint() {
				Log.e("hahahahahahaha","javascript:getEndPositionFromAndroid("+x+","+y+","+floorId+")");
				// Bridge methods run on a WebView background thread, so loadUrl is posted to the
				// UI thread; e.g. x 120.5, y 30.25 and floor 2 evaluate
				// getEndPositionFromAndroid(120.5,30.25,2).
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript:getEndPositionFromAndroid("+x+","+y+","+floorId+")");
					}
				});
			}
		};
	}
	
	private void showCurPoint(String x,String y,int floorId){
		// The strings go straight into the script call, followed by a fixed true argument.
		webView.loadUrl("javascript:getCurPositionFromAndroid("+x+","+y+","+floorId+",true)");
	}

	@Override
	protected String getWebTitle() {
		return "停车导航";
	}

	@Override
	protected String getWebUrl() {
		return "file:///android_asset/map/LookForStopCarMap.html";

	}

}

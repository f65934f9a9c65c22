/*
 * Application subclass that, on startup, stores itself in a static field, loads a shared typeface
 * from assets, sets up screen-size auto layout, gives the shared CommomUtil an image loader, and
 * starts TalkingData with logging and crash reporting on. getIns returns the stored instance, and
 * it only builds one with new if it is called before onCreate has run.
 */
package com.welrara.org;

import android.app.Application;
import android.graphics.Typeface;

import com.welrara.org.ar.service.WKZipService;
import com.welrara.org.base.circle.util.CcImageLoaderUtil;
import com.welrara.org.base.commom.CommomUtil;
import com.tendcloud.tenddata.TCAgent;
import com.zhy.autolayout.config.AutoLayoutConifg;

public class CirCleApplication extends Application {

    
    public static CirCleApplication getIns(){
		if(app == null){
			app = new CirCleApplication();
		}
		return app;
	}
	
    public Typeface fontFace;
    public CcImageLoaderUtil imageLoaderUtil; 
    public WKZipService.VersionCode versionCode = WKZipService.VersionCode.DEFAULT;
    public WKZipService.ERROR error = WKZipService.ERROR.NETWORK;
    static CirCleApplication app;
    
    
    CommomUtil commomUtil;
    
    
    
    @Override
    public void onCreate() {
    	super.onCreate();
    	// Set first, so getIns hands back this system-created instance and not a bare one made
    	// with new.
    	app = this;
    	if(fontFace == null)
    	fontFace = Typeface.createFromAsset(getAssets(), "Haettenschweiler.TTF");
		
		AutoLayoutConifg.getInstance().useDeviceSize().init(this);

		commomUtil = CommomUtil.getIns();
		commomUtil.imageLoaderUtil = CcImageLoaderUtil.getIns(getApplicationContext());
		//初始化TalkingData
		TCAgent.init(this);
		//log开关
		TCAgent.LOG_ON=true;
		//设置是否上报Crashes
		TCAgent.setReportUncaughtExceptions(true);
    }

    
}

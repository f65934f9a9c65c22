/*
 * Shows the about screen, with the title set and the app's version name read from PackageManager
 * for the running package. If that lookup throws, the label falls back to a bare "V".
 */
package com.welrara.org.mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;

public class MineAboutActivity extends BaseActivity{

	TextView version;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_about);
	}
	
	@Override
	public void initView() {
		initTitleView();
		titleLayout.setDefault("关于乐基");
		version = (TextView) findViewById(R.id.version);
		version.setText("V"+getVersion());
	}
	/**
	 * Asks PackageManager for this package's PackageInfo with no extra flags and returns its
	 * versionName. Any exception is logged and turned into an empty string, so initView never gets
	 * null.
	 */
	public String getVersion() { 
	     try { 
	         PackageManager manager = this.getPackageManager(); 
	         PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0); 
	         return info.versionName; 
	     } catch (Exception e) { 
	         e.printStackTrace(); 
	         return ""; 
	     }
	 }


	@Override
	public void getData() {
		
	}

	@Override
	public void initDefaultData(Intent intent) {
		
	}

}

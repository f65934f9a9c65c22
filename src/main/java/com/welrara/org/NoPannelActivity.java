/*
 * Placeholder screen: it shows the activity_nopannel layout with the title 暂无内容 and a toast saying
 * the feature is under construction, and it loads no data.
 */
package com.welrara.org;

import android.content.Intent;

import com.welrara.org.base.activity.BaseActivity;

public class NoPannelActivity extends BaseActivity {

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_nopannel);
	}

	@Override
	public void getData() {
		
	}

	@Override
	public void initView() {
		initTitleView();
		titleLayout.setDefault("暂无内容");
		showToast("功能正在建设中...");
	}

	@Override
	public void initDefaultData(Intent intent) {

	}
	
	

}

/*
 * Settings screen with three rows handled in onLinearClick. The about row opens CcWebActivity with
 * title and url extras, the cache row clears app data and resets the size label, and the feedback
 * row opens MineFeedbackActivity. getData fills the cache size label from DataCleanManager.
 */
package com.welrara.org.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.view.viewgroup.CcLinearLayout;
import com.welrara.org.base.util.DataCleanManager;
import com.welrara.org.web.CcWebActivity;

/** 设置
 * 
 *
 */
public class MineSettingActivity extends BaseActivity{
	CcLinearLayout settingabout;
	TextView appache;
	CcLinearLayout settingache;
	CcLinearLayout settingfeedback;
	@Override
	public void initDefaultData(Intent intent) {
		
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_mine_setting);
	}

	@Override
	public void initView() {
		initTitleView();
		titleLayout.setDefault("设置");
		settingabout = (CcLinearLayout) findViewById(R.id.setting_about);
		appache = (TextView) findViewById(R.id.app_ache);
		settingache = (CcLinearLayout) findViewById(R.id.setting_ache);
		settingfeedback = (CcLinearLayout) findViewById(R.id.setting_feedback);
	}

	public void onLinearClick(View view) {
		// Built for the about row; the feedback row replaces it, and the cache row does not use
		// it.
		Intent intent = new Intent(baseContext, CcWebActivity.class);
		switch (view.getId()) {
			case R.id.setting_about:
				intent.putExtra("title", "关于乐基");
				intent.putExtra("url", "http://203.0.113.10/data/html/about.php?v=1.8.0");
				startActivity(intent);
				break;
			case R.id.setting_ache:
				DataCleanManager.cleanApplicationData(baseContext);
				showToast("缓存清除完成");
				// The label is set to fixed text rather than measured again after cleaning.
				appache.setText("0.0KB");
				break;
			case R.id.setting_feedback:
				intent = new Intent(baseContext,MineFeedbackActivity.class);
				startActivity(intent);
				break;
		}
	}



	@Override
	public void getData() {
		// If reading the cache size throws, the exception is logged and the label keeps its layout
		// text.
		try {
			appache.setText(DataCleanManager.getTotalCacheSize(baseContext));
		}catch (Exception e){
			e.printStackTrace();
		}
	}


}

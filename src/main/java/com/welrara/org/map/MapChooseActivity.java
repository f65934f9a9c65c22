/*
 * Shows the installed apps as plain text and opens one of two map screens from buttons. getData
 * calls initAppList, which scans the installed apps on a new thread and posts the joined text back
 * through mHandler, created with the activity, before setting the TextView. onBtnClick picks the
 * screen by the clicked view's id.
 */
package com.welrara.org.map;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.model.CcAppInfo;
import com.welrara.org.base.circle.util.CcApkTool;
import com.welrara.org.stopcar.StopCarMapActivity;

import java.util.List;

public class MapChooseActivity extends BaseActivity {
	 Dialog dialog = null;
	 Handler mHandler=new Handler();
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_map_choose);
	}
	private TextView text;
	@Override
	public void initView() {
		text =(TextView) initView(R.id.text);
		
		
	}
	
    private void initAppList()
    {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The package scan runs off the main thread so the screen stays responsive while
                // it works.
                final List<CcAppInfo> appInfos = CcApkTool.scanLocalInstallAppList(getPackageManager());
                // Views may only be changed on the thread that owns them, so the text is set
                // inside a post to mHandler rather than on the scan thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    	String str="";
                    	for(CcAppInfo appInfo:appInfos){
                    		// Each app takes one line, ending with a newline, and an empty list
                    		// leaves the text empty.
                    		str=str+appInfo.toString()+"\n";
                    	}
                    	text.setText(str);
                    }
                });
            }
        }.start();
    }

	@Override
	public void getData() {
		initAppList();
		
	}

	@Override
	public void initDefaultData(Intent intent) {
		
	}

	@Override
	public void registerReceivers() {
		
	}

	@Override
	public void doAction() {
		
	}
	
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.btn1:
			startActivity(new Intent(baseContext,MapMainActivity.class));
			break;
		case R.id.btn2:
			startActivity(new Intent(baseContext,StopCarMapActivity.class));
			break;
		// Any id other than btn1 or btn2 does nothing.
		default:
			break;
		}
	}
}

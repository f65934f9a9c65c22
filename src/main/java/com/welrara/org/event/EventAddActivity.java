/*
 * Collects a name, a phone number and a sex choice, then sends a sign-up request for the eventId
 * passed in the starting intent. On success it broadcasts "refreshDefaultEventList", sets result
 * code 101 and closes, and DefaultEventDetailActivity uses that result to raise its participant
 * count. On failure the form stays open so the user can try again.
 */
package com.welrara.org.event;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.button.CcButton;
import com.welrara.org.base.circle.view.dialog.WheelDialog;
import com.welrara.org.base.circle.view.viewgroup.CcLinearLayout;

public class EventAddActivity extends BaseActivity {

	CcButton btn;
	EditText userNameText,userPhoneText;
	TextView  userSexText;
	CcLinearLayout userSexlin;
	
	
	@Override
	public void initDefaultDatas(Intent intent) {
		super.initDefaultDatas(intent);
		// eventId is read in initDefaultDatas. The initDefaultData override below does nothing.
		eventId = intent.getStringExtra("eventId");
	}
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_event_add);
	}

	@Override
	public void initView() {
		initTitleView();
		titleLayout.setDefault("报名");
		userNameText = (EditText) findViewById(R.id.userNameText);
		userSexText = (TextView) findViewById(R.id.userSexText);
		userSexlin = (CcLinearLayout) findViewById(R.id.userSex_lin);
		userPhoneText = (EditText) findViewById(R.id.userPhoneText);
		btn = (CcButton) findViewById(R.id.btn);
	}

	WheelDialog wheelDialog;

	@Override
	public void getData() {
		
	}

	String eventId = "";
	@Override
	public void initDefaultData(Intent intent) {
		
	}

	String userSex = "";
	Dialog dialog = null;
	public void onBtnClick(View view){
		switch (view.getId()) {
		case R.id.btn:
			send();
			break;
		case R.id.userSex_lin:
			// WheelDialog.getIns receives the previous dialog, so repeated taps can reuse one
			// instance. The chosen wheel position, 0 or 1, is stored as text in userSex.
			wheelDialog = WheelDialog.getIns(baseContext, wheelDialog)
					.setTextWheel(new String[] { "女", "男" })
					.setOnSingleChooseCallBack(new WheelDialog.OnSingleChooseCallBack() {
						@Override
						public void onResult(String result, int position) {
							userSexText.setText(result);
							userSex = position + "";
						}
					}); // 0,女 1，男
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 报名
	 */
	private void send() {
		// The checks short-circuit in order (name, phone, sex), so only the first missing field's
		// prompt appears. userSex is "" until the wheel is used, so the request cannot be sent
		// before a sex is chosen.
		if (CcStringUtil.checkNotEmpty(userNameText.getText(), "请输入姓名")
				&& CcStringUtil.checkNotEmpty(userPhoneText.getText(),
						"请输入电话号码")&& CcStringUtil.checkNotEmpty(userSex,
								"请选择性别")) {
			// user input is escaped so it cannot break the XML request
			String params = "<opType>doActivityApply</opType>"
					+"<userId>"+userId+"</userId>"
					+"<id>"+eventId+"</id>"
					+"<name>"+TextUtils.htmlEncode(userNameText.getText().toString())+"</name>"
					+"<phone>"+TextUtils.htmlEncode(userPhoneText.getText().toString())+"</phone>"
					+"<sex>"+userSex+"</sex>";
			dialog = commomUtil.showLoadDialog(dialog);
			baseInterface.getCcStringResult("", params, new CcHandler(dialog) {

				@Override
				public void hasNoNet() {
					
				}

				@Override
				public void dealMessage(Message msg) {
					
					switch (msg.what) {
					case 0:
						showToast("报名成功");
						sendBroadcast(new Intent("refreshDefaultEventList"));
						// Code 101 is the value DefaultEventDetailActivity checks to mark the
						// event as signed.
						setResult(101);
						finish();
						break;
					default:
						showToast("报名失败");
						break;
					}
				}
			});
		}
	}
}

/*
 * Collects free-text feedback and submits it to the server. The title bar's submit button rejects
 * empty text, then save sends the HTML-encoded content with the user id under opType feedback. A
 * what of 0 closes the screen. Any other result leaves the text in place and shows a failure
 * toast. A live counter shows the current length against 500.
 */
package com.welrara.org.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;

public class MineFeedbackActivity extends BaseActivity {

	@Override
	public void initDefaultData(Intent intent) {

	}

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_mine_feedback);
		initHead_button(this);
	}

	protected void initHead_button(Activity activitys) {
		initTitleView();
		titleLayout.setDefault("意见反馈");
		titleLayout.initRightButton1("提交", 0, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String feedback = editText.getText().toString();
				if (CcStringUtil.checkNotEmpty(feedback, "内容不能为空")) {
					save(feedback);
				}
			}

		});
	}

	/**
	 * The loading dialog is passed into CcHandler, which owns it for the request. The content is
	 * HTML-encoded so it cannot break the surrounding tags.
	 */
	private void save(final String feedback) {
		Dialog dialog = commomUtil.showLoadDialog();
		String param = "<opType>feedback</opType>"
				+ "<userId>"+userId+"</userId><content>"+TextUtils.htmlEncode(feedback)+"</content>";
		baseInterface.getCcStringResult("", param, new CcHandler(dialog) {

			@Override
			public void hasNoNet() {
			}

			@Override
			public void dealMessage(Message msg) {
				switch (msg.what) {
				case 0:
					showToast("提交成功");
					finish();
					break;
				default:
					showToast("提交失败");
					break;
				}
			}
		});
	}

	@Override
	public void initView() {
		editText = (EditText) initView(R.id.edit);
		textNum = (TextView) initView(R.id.save_text_num);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				String feedback = editText.getText().toString();
				textNum.setText(feedback.length() + "/500");
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		// Starts the counter at "0/500" because the watcher only fires on later edits and the box
		// begins empty.
		textNum.setText("0/500");
		commomUtil.showkeyboard(editText);
	}

	@Override
	public void getData() {
	
	}

	private EditText editText;
	private TextView textNum;

	@Override
	public void registerReceivers() {

	}

	@Override
	public void doAction() {

	}
}

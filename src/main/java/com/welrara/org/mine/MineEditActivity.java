/*
 * Edits one profile text field, chosen by the "editType" extra: address, signature, real name or
 * nickname, with nickname as the default. initHead_button maps the type to a title, a length cap,
 * the server opType, the request tag, the cache key and the current value. initView then uses the
 * cap and the value to configure the input box. Saving posts the new value and, on success, writes
 * it into the cached user and returns result code 10. The code needs initDefaultData to have set
 * type and userInfo before setRootView runs, since setRootView calls initHead_button.
 */
package com.welrara.org.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.model.UserInfo;

public class MineEditActivity extends BaseActivity {

	@Override
	public void initDefaultData(Intent intent) {
		userInfo = commomUtil.getUserInfo();
		type = intent.getIntExtra("editType", TYPE_USERNAME);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_edit);
		initHead_button(this);
	}

	/**
	 * Sets the per-type fields that save and initView read later. For example, TYPE_USERSIGN gives
	 * Max 15, opType "updateSign" and the tag <sign>. Address allows 40 characters; the other
	 * three types allow 15. An unrecognised type changes nothing, so the title stays "" and Max
	 * stays at 12.
	 */
	protected void initHead_button(Activity activitys) {
		initTitleView();
		switch (type) {
		case TYPE_USERADRESS:
			title = "修改地址";
			Max = 40;
			min = 1;
			opType = "updateAddress";
			itemName = "address";
			filedName = "address";
			content = userInfo.getAddress();
			break;

		case TYPE_USERSIGN:
			title = "修改签名";
			Max = 15;
			min = 1;
			opType = "updateSign";
			itemName = "sign";
			filedName = "sign";
			content = userInfo.getSign();
			break;
		case TYPE_USERREALNAME:
			title = "修改真实姓名";
			Max = 15;
			min = 1;
			opType = "updateRealName";
			itemName = "realName";
			filedName = "realName";
			content = userInfo.getRealName();
			break;
		case TYPE_USERNAME:
			title = "修改昵称";
			Max = 15;
			min = 1;
			opType = "updateUserName";
			itemName = "userName";
			filedName = "userName";
			content = userInfo.getUserName();
			break;

		default:
			break;
		}
		titleLayout.setDefault(title);
		titleLayout.initRightButton1("保存",0,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = editText.getText().toString();
				// min is 1 for every type set above, so save runs only when
				// CcStringUtil.checkNotEmpty accepts the text.
				if (min>0) {
					if (CcStringUtil.checkNotEmpty(s, "内容不能为空")) {
						save(s);
					}
				} else {
					save(s);
				}
			}

			
		});
	}

	/**
	 * Unchanged text closes the screen without a request. Otherwise the value is HTML-encoded
	 * before it goes into the tagged parameter string, so characters such as < or & cannot break
	 * the tags; for example "a<b" is sent as "a&lt;b". A result with what 0 updates the cache and
	 * finishes. Any other result shows a toast and stays, so the user can retry.
	 */
	private void save(final String str) {
		if (str.equals(content)) {
			finish();
		} else {
			Dialog dialog = commomUtil.showLoadDialog();
			String param = "<opType>"+opType+"</opType>" + "<userId>"+userId+"</userId>"+"<"+itemName+">" + TextUtils.htmlEncode(str)+ "</"+itemName+">";
			baseInterface.getCcStringResult("",param, new CcHandler(dialog) {

						@Override
						public void hasNoNet() {
						}

						@Override
						public void dealMessage(Message msg) {
							switch (msg.what) {
							case 0:
								showToast("修改成功");
								commomUtil.setUserInfoValue(filedName, str);
								setResult(10);
								finish();
								break;
							default:
								showToast("修改失败");
								break;
							}
						}
					});
		}
	}

	@Override
	public void initView() {
		editText = (EditText) initView(R.id.edit);
		textNum = (TextView) initView(R.id.save_text_num);
		// LengthFilter stops input beyond Max characters, so the counter tops out at, for example,
		// "15/15".
		InputFilter[] filters = { new InputFilter.LengthFilter(Max) };
		editText.setFilters(filters);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				String s = editText.getText().toString();
				textNum.setText(s.length() + "/" + Max);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		// The initial text and counter are set here. The cursor goes to the end, so typing appends
		// to the current value.
		editText.setText(content);
		editText.setSelection(content.length());
		textNum.setText(content.length() + "/" + Max);
		commomUtil.showkeyboard(editText);
	}

	@Override
	public void getData() {

	}

	private EditText editText;
	private TextView textNum;
	public static final int TYPE_USERADRESS = 0;
	public static final int TYPE_USERSIGN = 1;
	public static final int TYPE_USERREALNAME =2;
	public static final int TYPE_USERNAME = 3;
	public int type = TYPE_USERNAME;
	UserInfo userInfo;
	String opType;
	String itemName;
	String filedName;
	String title = "";
	String content = "";
	public int min = 1;
	public int Max = 12;

	@Override
	public void registerReceivers() {
		
	}

	@Override
	public void doAction() {
		
	}
}

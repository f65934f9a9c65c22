/*
 * Screen for writing a comment or a reply, set up by the launching Intent. initDefaultData reads
 * the type, the broadcast actions and the target id. setRootView then maps the type to a title,
 * length limits and a server comment type code, and adds a save button. initView applies the
 * maximum length as an input filter and keeps a live character count. Saving sends an addComment
 * request; on success it broadcasts every action in editBrList, or editBr when that list is null
 * or empty, and then closes the screen.
 */
package com.welrara.org.base.activity;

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
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;

public class DefaultCommentActivity extends BaseActivity {
	public static final String EDIT_TYPE = "editType";// Intent type key
	public static final String EDIT_BR = "editBr";// Intent 广播接收Action
	public static final String EDIT_BRLIST = "editBrList";// Intent 广播列表接收Action
	public static final String EDIT_ID = "commentId";//id 回复时 回复的id
	public static final int TYPE_COMENT_SHOP = 0;// 对店评论
	public static final int TYPE_COMMENT_TOUSER_SHOP = 1;// 回复商店评论
	public static final int TYPE_COMENT_EVENT = 2;// 对活动评论
	public static final int TYPE_COMMENT_TOUSER_EVENT = 3;// 回复活动评论
	public static final int TYPE_COMENT_EVENT_TEAM = 4;// 常规活动入组评价
	public static final int TYPE_COMMENT_TOUSER_EVENT_TEAM = 5;// 常规活动入组回复

	private EditText editText;
	private TextView textNum;
	public int type = TYPE_COMENT_SHOP;// 0是评论商店 1是回复 2是评论活动 3是回复活动 4常规活动入组评价 5常规活动入组回复
	public String editBr;
	String[] editBrList;
	String title = "";
	String content = "";
	public int min = 1;//最小输入数
	public int Max = 12;//最大输入数
	String commentType = "1";
	public String commentId = "";

	@Override
	public void initDefaultData(Intent bundle) {
		// A missing type falls back to TYPE_COMENT_SHOP, and absent string extras leave editBr,
		// editBrList and commentId null.
		type = bundle.getIntExtra(EDIT_TYPE, TYPE_COMENT_SHOP);
		editBr = bundle.getStringExtra(EDIT_BR);
		editBrList = bundle.getStringArrayExtra(EDIT_BRLIST);
		commentId = bundle.getStringExtra(EDIT_ID);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_edit);
		// initView builds its length filter from Max, so this must run before it, and type must
		// already be set by initDefaultData.
		initHead_button();
	}

	protected void initHead_button() {
		initTitleView();
		// Every listed type sets Max to 50 and min to 1. Only the title and commentType differ:
		// "2" for a shop comment, "4" for an event comment, "5" for an event-team comment and "1"
		// for any reply. An unlisted type keeps an empty title, Max 12 and commentType "1".
		switch (type) {
			case TYPE_COMENT_SHOP:
				title = "评论";
				Max = 50;
				min = 1;
				commentType = "2";
				break;
			case TYPE_COMMENT_TOUSER_SHOP:
			case TYPE_COMMENT_TOUSER_EVENT:
			case TYPE_COMMENT_TOUSER_EVENT_TEAM:
				title = "回复评论";
				Max = 50;
				min = 1;
				commentType = "1";
				break;
			case TYPE_COMENT_EVENT:
				title = "评论";
				Max = 50;
				min = 1;
				commentType = "4";
				break;
			case TYPE_COMENT_EVENT_TEAM:
				title = "评论";
				Max = 50;
				min = 1;
				commentType = "5";
				break;
		}
		titleLayout.setDefault(title);
		titleLayout.initRightButton1("保存", 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String string = editText.getText().toString();
						// When min is positive, checkNotEmpty rejects empty text with the given
						// message. The text length itself is never compared with min.
						if (min > 0) {
							if (CcStringUtil.checkNotEmpty(string,
									"内容不能为空"))
								save(string);
						} else {
							save(string);
						}
					}
				});
	}

	/**
	 * 保存
	 *
	 * @param str
	 */
	private void save(String str) {
		Dialog dialog = commomUtil.showLoadDialog();
		// The content is HTML-escaped before it is placed between the request tags, so characters
		// such as < and & in the text cannot break the tag structure.
		String params = "<opType>addComment</opType><userId>" + userId
				+ "</userId><content>" + TextUtils.htmlEncode(str) + "</content><type>"
				+ commentType + "</type><id>" + commentId + "</id>";
		baseInterface.getCcStringResult("", params, new CcHandler(
				dialog) {
			@Override
			public void hasNoNet() {
			}

			@Override
			public void dealMessage(Message msg) {
				// A what of 0 means success. Any other value shows the failure toast and leaves
				// the screen open so the user can try again.
				switch (msg.what) {
					case 0:
						showToast("评论成功");
						if (editBrList != null && editBrList.length > 0) {
							for (String str : editBrList) {
								sendBroadcast(new Intent(str));
							}
						} else {
							sendBroadcast(new Intent(editBr));
						}
						finish();
						break;

					default:
						showToast("评论失败");
						break;
				}
			}
		});

	}

	@Override
	public void initView() {
		editText = (EditText) initView(R.id.edit);
		textNum = (TextView) initView(R.id.save_text_num);

		// Limits input to Max characters, which is 50 for every listed type, so the counter reads
		// at most 50/50.
		InputFilter[] filters = {new InputFilter.LengthFilter(Max)};
		editText.setFilters(filters);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Reads the whole field instead of the change arguments, so the count is always
				// the full length after each edit.
				String string = editText.getText().toString();
				textNum.setText(string.length() + "/" + Max);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Seeds the field and the counter from content. An empty string, for example, gives 0/50.
		editText.setText(content);
		textNum.setText(content.length() + "/" + Max);
		commomUtil.showkeyboard(editText);
	}

	@Override
	public void getData() {

	}

	@Override
	public void registerReceivers() {

	}

	@Override
	public void doAction() {

	}

}

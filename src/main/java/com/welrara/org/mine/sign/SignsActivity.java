/*
 * Daily check-in screen. initView registers the button listener and calls sign, which requests the
 * user's check-in state by phone number. checkInInfoHandler stores the reply in num, day and
 * checkgold and calls getData to draw it. Pressing the button calls checkin; a successful reply
 * shows MyDialog2 and then calls sign again, so the screen redraws from the server's new state.
 * The request handlers are fields reused across calls, and num, day and checkgold stay null until
 * the first successful info reply.
 */
package com.welrara.org.mine.sign;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.button.CcButton;

/**
 * 签到页面
 */
public class SignsActivity extends BaseActivity {

	/** 背景 */
	ImageView signsimagebackground;
	/** 已签到标记 */
	ImageView signsokiamge;
	/** 签到天数 */
	TextView signsdaytext;
	/** 签到积分 */
	TextView signspoint;
	/** 签到按钮 */
	CcButton signbutton;
	/** 获得服务器json，是否已签到 */
	String num;
	/** 获得服务器json，第几天 */
	String day;
	/** 获得服务器json，奖励积分 */
	String checkgold;
	/** 获取签到积分列表 */
	String goldlist;
	String title;
	/** 提示语句 */
	String msg;
	/** 加载对话框 */
	Dialog signdialog, dia;
	/** 自定义的dialog */
	MyDialog myDialog;
	/**
	 * Result dialog for check-in replies; a new one is created for each reply.
	 */
	MyDialog2 mydialog2;

	@Override
	public void setRootView() {
		setContentView(R.layout.acticity_signs);
	}

	@Override
	public void initView() {
		initTitleView();
		titleLayout.setDefault("签到");

		signsimagebackground = (ImageView) findViewById(R.id.signs_image_background);
		signsokiamge = (ImageView) findViewById(R.id.signs_ok_iamge);
		signspoint = (TextView) findViewById(R.id.signs_point);
		signsdaytext = (TextView) findViewById(R.id.signs_day_text);
		signbutton = (CcButton) findViewById(R.id.signs_button);
		signbutton.setOnClickListener(new MyOnClickListener());
		// 获取签到信息
		sign();
	}

	@Override
	public void getData() {
		// Before the first info reply, num is null and falls to the last branch, which shows the
		// plain check-in button.
		if ("0".equals(num)) {

			signsimagebackground.setImageResource(R.mipmap.signs_point1);
			signsdaytext.setText("第" + day + "天");
			signspoint.setText(checkgold + "积分");
			signbutton.setBackgroundResource(R.mipmap.btn_long_bg1);
			signbutton.setTextColor(getResources().getColor(R.color.text_btn));
			signbutton.setText("签到");

		} else if ("1".equals(num)) {

			signsimagebackground.setImageResource(R.mipmap.signs_point5);
			signsokiamge.setVisibility(View.VISIBLE);
			signspoint.setText(checkgold + "积分");
			signsdaytext.setText("第" + day + "天");
			signbutton.setBackgroundResource(R.mipmap.btn_long_bg3);
			signbutton.setTextColor(getResources().getColor(R.color.text_sign2));
			signbutton.setText("已签到");
			// Removing the listener stops further check-in requests from this button once the user
			// has checked in.
			signbutton.setOnClickListener(null);
		} else {

			signbutton.setBackgroundResource(R.mipmap.btn_long_bg1);
			signbutton.setTextColor(getResources().getColor(R.color.text_btn));
			signbutton.setText("签到");

		}
	}

	@Override
	public void initDefaultData(Intent intent) {

	}

	/**
	 * 获取签到信息的异步请求
	 */
	private void sign() {
		signdialog = commomUtil.showLoadDialog();
		String param = "<opType>getCheckInInfo</opType><phone>"
				+ commomUtil.getUserInfoValue("userPhone") + "</phone>";
		// The handler object is shared, so the current loading dialog is attached to it before
		// every request.
		checkInInfoHandler.setDialog(signdialog);
		baseInterface.getCcObjectInfo("", param, new SignsModel(), checkInInfoHandler);
	}

	private CcHandler checkInInfoHandler = new CcHandler() {

		@Override
		public void hasNoNet() {
		}

		@Override
		public void dealMessage(Message msg) {
			SignsModel signs = (SignsModel) msg.obj;
			if (signs != null) {
				// rt is converted with toInt, which takes 3 as its second argument. Code 0 stores
				// the state and redraws, codes 1 and 3 show a failure toast, and any other code
				// reports a missing user.
				switch (CcStringUtil.toInt(signs.getRt(), 3)) {
				case 0:
					num = signs.getIsCheckIn();
					day = signs.getCheckInDay();
					checkgold = signs.getCheckInGold();
					getData();
					break;
				case 1:
					commomUtil.showToast("请求失败");
					break;
				case 3:
					commomUtil.showToast("请求失败！");
					break;
				default:
					commomUtil.showToast("该用户不存在");
					break;
				}
			} else {
				commomUtil.showToast("请求失败!");
			}
		}
	};

	/**
	 * 点击事件的监听器
	 */
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.signs_button:
				checkin();// 签到的异步请求
				break;
			case R.id.signs_button2:
				// 关闭积分列表对话框
				myDialog.dismiss();
				break;
			}

		}
	}

	/**
	 * 用户签到
	 */
	public void checkin() {
		dia = commomUtil.showLoadDialog();
		String params = "<opType>checkIn</opType>" + "<phone>"
				+ commomUtil.getUserInfoValue("userPhone") + "</phone>";
		checkInHandler.setDialog(dia);
		baseInterface.getCcObjectInfo("", params, new SignsModel(), checkInHandler);
	}

	// 签到的接收结果
	private CcHandler checkInHandler = new CcHandler() {

		@Override
		public void hasNoNet() {

		}

		@Override
		public void dealMessage(Message msg) {
			SignsModel signs = (SignsModel) msg.obj;
			if (signs != null) {
				// Codes 0, 1, 2, 4 and 5 each get a response; any other code, including 3, shows
				// nothing.
				switch (CcStringUtil.toInt(signs.getRt(), 3)) {
				case 0:
					String connt = signs.getMsg();
					// 该判断用来控制签到弹出窗口
					// 第一步示签到等待框的消失，第二步，获取签到积分成功并且显示
					// 第三步，异步请求的监听
					// 第四步，签到按钮的点击事件
					dia.dismiss();
					mydialog2 = new MyDialog2(SignsActivity.this,
							R.style.dialog_untran, "签到成功\n\n" + connt);
					mydialog2.show();
					// Fetching the state again lets getData redraw the day, the points and the
					// button from the server's new values.
					sign();
					// Clicks are blocked at once, before the refreshed state arrives.
					signbutton.setClickable(false);
					break;
				case 1:
					mydialog2 = new MyDialog2(SignsActivity.this,
							R.style.dialog_untran, "签到失败");
					mydialog2.show();
					break;
				case 2:
					commomUtil.showToast("用户不存在");
					break;
				case 4:
					commomUtil.showToast("您今天已经签到过了");
					break;
				case 5:
					commomUtil.showToast("签到失败");
					break;
				}
			} else {
				commomUtil.showToast("请求失败!");
			}
		}
	};

	/**
	 * 获取签到积分列表
	 */
	private void instructions() {
		// The gold-list request carries only the operation, with no user.
		String param = "<opType>getGoldList</opType>";
		baseInterface.getCcObjectInfo("", param, new SignsModel(),
				instructionsHandler);
	}

	private CcHandler instructionsHandler = new CcHandler() {

		@Override
		public void hasNoNet() {
		}

		@Override
		public void dealMessage(Message msg) {
			SignsModel signs = (SignsModel) msg.obj;
			if (signs != null) {
				switch (CcStringUtil.toInt(signs.getRt(), 3)) {
				case 0:
					goldlist = signs.getGoldList();
					// An empty list only shows a toast; otherwise MyDialog splits the list into
					// its four labels.
					if ("".equals(goldlist)) {
						commomUtil.showToast("没有数据");
					} else {
						myDialog = new MyDialog(SignsActivity.this,
								R.style.dialog_untran, goldlist);
						myDialog.show();
					}

					break;
				default:
					commomUtil.showToast("请求失败");
					break;
				}
			} else {
				commomUtil.showToast("请求失败!");
			}
		}
	};

}

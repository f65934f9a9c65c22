/*
 * Shows the signed-in member's card details and lets the member report the card lost. The fixed
 * fields come from the cached UserInfo in initByUser. The card state is fetched by getLossInfo and
 * drawn by initByValue. State "0" shows the report button, whose confirmation dialog calls loss. A
 * success or already-lost reply sets the cached state to "1" and redraws, which hides the button.
 * stateModel is shared by the fetch and report paths, and initDefaultData must load userInfo
 * before initView runs.
 */
package com.welrara.org.mine.loss;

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
import com.welrara.org.base.circle.view.dialog.MessageDialog;
import com.welrara.org.base.model.UserInfo;
import com.welrara.org.base.model.pub.StateModel;

/**
 * 卡片挂失
 */
public class LossActivity extends BaseActivity{

	/**会员卡图片*/
	ImageView cardImg;
	/**会员卡No*/
	TextView userCard2;
	/**卡号*/
	TextView userCard;
	/**用户名*/
	TextView userName;
	/**注册日期*/
	TextView regTime;
	/**卡片状态*/
	TextView cardState;
	/**电话*/
	TextView userPhone;
	/**挂失按钮*/
	CcButton btn;
	/** 消息*/
	MessageDialog messageDialog;
	/** 进度条对话框*/
	Dialog dialogInfo, dialogloss;
	/** 服务器返回*/
	StateModel stateModel;
	/** 用户信息*/
	UserInfo userInfo;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_loss);
	}

	@Override
	public void initView() {
		initTitleView();
		titleLayout.setDefault("挂失中心");
		
		cardImg = (ImageView)findViewById(R.id.cardImg);
		userCard2 = (TextView)findViewById(R.id.userCard2);
		userCard = (TextView)findViewById(R.id.userCard);
		userName = (TextView)findViewById(R.id.userName);
		regTime = (TextView)findViewById(R.id.regTime);
		cardState = (TextView)findViewById(R.id.cardState);
		userPhone = (TextView)findViewById(R.id.userPhone);
		btn = (CcButton)findViewById(R.id.btn);
		
		// Only the locally known fields are filled here; the state label and the button wait for
		// getLossInfo's reply.
		initByUser();
	}

	@Override
	public void getData() {
		getLossInfo();
	}

	@Override
	public void initDefaultData(Intent intent) {
		// initByUser dereferences this value, so it has to be set before initView.
		userInfo = commomUtil.getUserInfo();
	}
	
	/**获取用户挂失信息*/
	private void getLossInfo() {
		dialogInfo = commomUtil.showLoadDialog(dialogInfo);
		// The request body is an XML fragment naming the operation and userId, and the reply is
		// parsed into a fresh StateModel.
		String params = "<opType>getLostMsgState</opType><userId>"+userId+"</userId>";
		baseInterface.getCcObjectInfo("", params, new StateModel(), new CcHandler(dialogInfo) {
			@Override
			public void hasNoNet() {
			}
			@Override
			public void dealMessage(Message msg) {
				stateModel = getObject(msg);
				// A null model or a rejected rt leaves the label and the button as they were and
				// only shows a toast.
				if (stateModel != null && CcStringUtil.checkRt(stateModel.getRt(), "0")) {
					initByValue();
				} else {
					showToast("获取卡片信息失败,请稍候重试");
				}
			}
		});
	}
	
	/**根据用户信息，加载界面*/
	private void initByUser() {
		userName.setText(userInfo.getRealName());
		userCard.setText(userInfo.getCardCode());
		userCard2.setText("NO."+userInfo.getCardCode());
		regTime.setText(userInfo.getRegTime());
		userPhone.setText(userInfo.getUserPhone());
		imageViewUtil.display(userInfo.getCardImg(), cardImg);
	}

	/**根据卡片状态，加载界面*/
	private void initByValue() {
		// Only "0" (active) and "1" (lost) change the screen; any other state leaves the layout
		// defaults.
		switch (stateModel.getState()) {
		case "0":
			btn.setVisibility(View.VISIBLE);
			cardState.setText("已激活");
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					messageDialog = MessageDialog.getIns(baseContext,messageDialog).setDialogTitle("提示").setDialogMsg("确定要挂失您的会员卡?").setDoubleBtn(null,null,new MessageDialog.OnDoubleBtnClick() {
						
						@Override
						public void onClickLeft(View v) {
							// The left button confirms the report; the right button's handler does
							// nothing.
							loss();
						}
						
						@Override
						public void onClickRight(View v) {
							
						}
					});
				}
			});
			break;
		case "1":
			btn.setVisibility(View.GONE);
			cardState.setText("已挂失");
			break;

		default:
			break;
		}
	}
	
	/**挂失*/
	private void loss() {
		dialogloss = commomUtil.showLoadDialog(dialogloss);
		// This call returns a string result, not a parsed model, so the handler decides by
		// msg.what alone.
		String params = "<opType>addLostMsgState</opType><userId>"+userId+"</userId>";
		baseInterface.getCcStringResult("", params, new CcHandler(dialogloss) {
			@Override
			public void hasNoNet() {
			}
			@Override
			public void dealMessage(Message msg) {
				switch (msg.what) {
				case 0:
					showToast("挂失成功");
					// Updating the cached state and redrawing hides the button without another
					// fetch.
					stateModel.setState("1");
					initByValue();
					break;
				// Code 4 means the card is already recorded as lost, so the screen moves to the
				// same lost state as on success.
				case 4:
					showToast("已经挂失过");
					stateModel.setState("1");
					initByValue();
					break;

				// Other codes keep state "0" and the visible button, so the member can try again.
				default:
					showToast("挂失失败");
					break;
				}
			}
		});
	}
	
}

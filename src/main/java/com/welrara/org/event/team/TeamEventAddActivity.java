/*
 * Sign-up screen for a team event. On load it requests the teams the user may join for eventId and
 * fills in the user's name, sex, age and phone from stored user info. Tapping a team marks it as
 * the only selected one and stores its groupId in teamId. The button sends applyGroupActivity with
 * eventId and teamId. On success it broadcasts refreshEventTeamList so the event list reloads,
 * sets result 101 and finishes.
 */
package com.welrara.org.event.team;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.circle.util.CcDateUtil;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.button.CcButton;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.base.model.UserInfo;
import com.welrara.org.event.model.TeamListModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class TeamEventAddActivity extends BaseActivity {
	TextView userNameText, userSexText, userAgeText, userPhoneText;
	CcButton btn;
	ListView listView;
	LinearLayout userSexlin;
	/**
	 * teamId stays empty until a team row is tapped, and send refuses to submit while it is empty.
	 */
	String eventId = "", teamId = "";
	UserInfo userInfo = null;
	/**
	 * Each request has its own dialog field. The field is passed to showLoadDialog, reassigned
	 * from its return value and handed to that request's handler.
	 */
	Dialog dialog = null, dialogTeamList;
	List<TeamListModel> listModelList = new ArrayList<>();
	
	@Override
	public void initDefaultDatas(Intent intent) {
		super.initDefaultDatas(intent);
		eventId = intent.getStringExtra("eventId");
		userInfo = commomUtil.getUserInfo();
	}
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_event_team_add);
	}

	@Override
	public void initView() {
		initTitleView();
		titleLayout.setDefault("报名");
		userNameText = (TextView) findViewById(R.id.userNameText);
		userSexText = (TextView) findViewById(R.id.userSexText);
		userSexlin = (LinearLayout) findViewById(R.id.userSex_lin);
		userAgeText = (TextView) findViewById(R.id.userAgeText);
		userPhoneText = (TextView) findViewById(R.id.userPhoneText);
		listView = (ListView) findViewById(R.id.listView);
		btn  = (CcButton) findViewById(R.id.btn);

	}

	@Override
	public void getData() {
		getGroupList();
		if(userInfo != null){
			userNameText.setText(userInfo.getRealName());
			// "0" shows the female label; any other value, including null, shows the male label.
			userSexText.setText("0".equals(userInfo.getSex()) ? "女" : "男");
			// Age is computed from the stored birthday. If the date cannot be parsed, the stack
			// trace is printed and the age field keeps its layout text.
			try {
				userAgeText.setText(""
						+ CcDateUtil.getAgeByBirthday(CcDateUtil.convertStringToDate(userInfo.getBirthday())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			userPhoneText.setText(userInfo.getUserPhone());
		}
	}

	@Override
	public void initDefaultData(Intent intent) {

	}

	public void onBtnClick(View view){
		// Only the submit button's id is handled; any other view id does nothing.
		switch (view.getId()) {
		case R.id.btn:
			send();
			break;
		}
	}
	 
	/**
	 * 提交报名……
	 */
	private void send(){
		// The check carries the "choose a team" prompt, and the request is built only when it
		// passes.
		if(CcStringUtil.checkNotEmpty(teamId, "请选择要参加的战队")){
			String params = "<opType>applyGroupActivity</opType>"
					+ "<userId>"+userId+"</userId>"
					+ "<actId>" + eventId + "</actId>"
					+ "<groupId>" + teamId + "</groupId>";
			dialog = commomUtil.showLoadDialog(dialog);
			baseInterface.getCcStringResult("", params, new CcHandler(dialog) {
				@Override
				public void hasNoNet() {
				}

				@Override
				public void dealMessage(Message msg) {
					// Code 0 is success. Codes 2 through 7 each map to a specific message, and
					// anything else gets a generic failure toast.
					switch (msg.what) {
					case 0:
						showToast("报名成功");
						sendBroadcast(new Intent("refreshEventTeamList"));
						// Result 101 tells the calling screen that sign-up succeeded.
						setResult(101);
						finish();
						break;
					case 3:
						showToast("没有对应组队");
						break;
					case 4:
						showToast("组队和活动不匹配");
						break;
					case 5:
						showToast("人数已满");
						break;
					case 6:
						showToast("报名已截止");
						break;
					case 7:
						showToast("已结参加该活动");
						break;
					case 2:
						showToast("参数错误"); 
						break;  
					default:
						showToast("报名失败");
						break;
					}
				}
			});
			 
		}
	}
	
	
	/**
	 * 获取拥有可报名组队列表
	 */
	private void getGroupList(){
		dialogTeamList = commomUtil.showLoadDialog(dialogTeamList);
		String params = "<opType>getGroupActivityTeam</opType>"
				+ "<actId>"+eventId+"</actId>"
				+ "<userId>"+userId+"</userId>";
		baseInterface.getCcObjectList("", params, new TeamListModel(), new CcHandler(dialogTeamList) {
			@Override
			public void hasNoNet() {		
			}
			@Override
			public void dealMessage(Message msg) {
				// Each response replaces listModelList and installs a new adapter built from it,
				// dropping any earlier selection.
				listModelList = getList(msg);
				listView.setAdapter(new TeamAdpter(baseContext, commomUtil, listModelList) );
			}
		});
		
	}


	/**
	 * 可参加报名的团队列表
	 *
	 */
	class TeamAdpter extends CcBaseAdapter<TeamListModel>{ 

		public TeamAdpter(Context context, CommomUtil commomUtil, List<TeamListModel> list) {
			super(context, R.layout.item_event_group_team, commomUtil);		
			// addAll copies the element references, so listModelList and mDatas hold the same
			// model objects at the same positions.
			mDatas.addAll(list);		
		}

		@Override
		public void convert(CcViewHolder helper, final TeamListModel item) {
			// For example, name "A", num 3 and maxNum 10 display as "A (3/10)".
			helper.setText(R.id.team_info, item.getName() + " ("+item.getNum()+"/"+item.getMaxNum()+")");
			helper.setImageResource(R.id.imageView, 
			item.isSelect()? R.mipmap.pictures_selected : R.mipmap.pictures_unselected);
			final int position = helper.getPosition();
			// The divider line is hidden under the last team only.
			helper.setViewVisible(R.id.item_line, position == mDatas.size()-1 ? View.GONE : View.VISIBLE);
			
			helper.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// All flags are cleared before the tapped item is set, so at most one team is
					// selected. notifyDataSetChanged then redraws every row's selection icon.
					teamId = listModelList.get(position).getGroupId();
					for(TeamListModel m : mDatas){
						m.setSelect(false);
					}
					mDatas.get(position).setSelect(true);
					notifyDataSetChanged();
				}
			});
		}  

		
	}

}

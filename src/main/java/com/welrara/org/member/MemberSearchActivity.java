/*
 * Paged list of point records, with a header that shows the current point total, filtered by a
 * month chosen in a wheel dialog. The base list class builds its request from getParam, makes
 * items from getObj and rows from getListAdapter. onBtnClick stores the picked month in
 * selectMonth and reloads, so the next getParam carries it.
 */
package com.welrara.org.member;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.CcBaseListActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcDateUtil;
import com.welrara.org.base.circle.view.dialog.WheelDialog;
import com.welrara.org.base.model.UserInfo;
import com.welrara.org.member.model.MemberListModel;

public class MemberSearchActivity extends CcBaseListActivity<MemberListModel>{
	View head;
	TextView mineMember;
	WheelDialog wheelDialogSearch;
	/**
	 * Empty until a month is picked, so the first load sends an empty selectMonth.
	 */
	String selectMonth="";
	@Override
	public String getParam() {
		// cardNo comes from the stored user info value under "cardCode".
		return "<opType>getScoreItem</opType><selectMonth>"+selectMonth
				+"</selectMonth><cardNo>"+commomUtil.getUserInfoValue("cardCode")+"</cardNo>";
	}
	@Override
	protected MemberListModel getObj() {
		return new MemberListModel();
	}
	@Override
	public boolean getShowTitle(){
		return true;
	}
	@Override
	protected void initOtherView() {
		titleLayout.setDefault("积分查询");
		head = getLayoutInflater().inflate(R.layout.activity_member_title, null);
		mineMember=(TextView) head.findViewById(R.id.mine_member);	
  		mineMember.setTypeface(fontFace);
		// The header is added to the inner list of the refreshable view, so it scrolls with the
		// rows.
		listView1.getRefreshableView().addHeaderView(head);
	}
	
	
	@Override
	public void getData() {
		// super loads the list, and then a separate request fills the point total in the header.
		super.getData();
		baseInterface.getCcObjectInfo("", "<opType>getUserById</opType><userId>"+userId+"</userId>", new UserInfo(), new CcHandler() {
			
			@Override
			public void hasNoNet() {
				
			}
			
			@Override
			public void dealMessage(Message msg) {
				UserInfo userInfo=getObject(msg);
				mineMember.setText(userInfo.getStageCent());
			}
		});
	}

	@Override
	protected CcBaseAdapter getListAdapter() {
		return new MemberSearchAdapter(baseContext, commomUtil);
	}
  
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.btn:
			// The previous dialog is passed in and the returned one is kept. Months run from the
			// fixed start date up to today.
			wheelDialogSearch = WheelDialog.getIns(baseContext, wheelDialogSearch,
					WheelDialog.WheelMode.YYYY_MM).setTimeRound("2016-11-01",
							CcDateUtil.getDate()).showTime("").setOnChooseCallBack(new WheelDialog.OnChooseCallBack() {
								
								@Override
								public void onResult(String number) {
									selectMonth=number;
									// The chosen year-month replaces selectMonth before the
									// reload, so getParam sends it.
									getThreadType(0,true);
								}
							});
			break;
		}
	}
}

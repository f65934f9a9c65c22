/*
 * Points home screen: shows the user's current point total and two banner images, and routes taps
 * to the search screen or to NoPannelActivity. initView binds the views and click listeners.
 * getData then sends two requests, each an XML-like tag string carrying userId, through
 * baseInterface, and their CcHandler callbacks fill the views. Those callbacks use views bound in
 * initView, so they rely on it having run first.
 */
package com.welrara.org.member;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.org.NoPannelActivity;
import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.model.Banner;
import com.welrara.org.base.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MemberMainActivity extends BaseActivity implements View.OnClickListener{
	private TextView mineMember;
	private TextView memSel,memLog;
	private	List<Banner> listBanner=new ArrayList<>();
	/**
	 * Starts empty and is replaced by the parsed reply once the user request returns.
	 */
	private UserInfo userInfo=new UserInfo();
	private ImageView dyylBtn,jfgzBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_member_main);
		
	}
	@Override
	public void initView() {
		initTitleView();
		titleLayout.setDefault("我的积分");
		mineMember=(TextView) findViewById(R.id.mine_member);	
		mineMember.setTypeface(fontFace);
		dyylBtn=(ImageView) findViewById(R.id.dyylBtn);
		jfgzBtn=(ImageView) findViewById(R.id.jfgzBtn);
		memSel=(TextView) findViewById(R.id.mem_sel);
		memLog=(TextView) findViewById(R.id.mem_log);
		memSel.setOnClickListener(this);
		memLog.setOnClickListener(this);
	}
	@Override
	public void getData() {
		// The request body is built by string concatenation, so userId is inserted as it stands.
		baseInterface.getCcObjectInfo("", "<opType>getUserById</opType><userId>"+userId+"</userId>", new UserInfo(), new CcHandler() {
			
			@Override
			public void hasNoNet() {
				
			}
			
			@Override
			public void dealMessage(Message msg) {
				// getObject turns the reply into a UserInfo, and its stage points are shown as
				// text.
				userInfo=getObject(msg);
				mineMember.setText(userInfo.getStageCent());
			}
		});
		// The type tag is fixed, so every call asks for the same banner list.
		baseInterface.getCcObjectList("", "<opType>getBannerList</opType><userId>"+userId+"</userId><type>31</type>", new Banner(),new CcHandler(){
			@Override
			public void hasNoNet() {
				
			}

			@Override
			public void dealMessage(Message msg) {
				listBanner=getList(msg);
				
				// The first banner fills dyylBtn and the second fills jfgzBtn; a missing one
				// leaves its button's picture as it is.
				if (listBanner.size() > 0) imageViewUtil.display(listBanner.get(0).getPic(), dyylBtn);
				if (listBanner.size() > 1) imageViewUtil.display(listBanner.get(1).getPic(), jfgzBtn);
				// Both listeners are set only when the banner reply arrives, so taps before then
				// do nothing. They are set even when the list is empty.
				dyylBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(baseContext,NoPannelActivity.class));
					}
				});
				jfgzBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(baseContext,NoPannelActivity.class));
					}
				});
			}
		});
	}
	@Override
	public void initDefaultData(Intent intent) {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// mem_sel opens the history search, while mem_log opens the same screen as the banners.
		case R.id.mem_sel:
			startActivity(new Intent(baseContext,MemberSearchActivity.class));
			break;
		case R.id.mem_log:
			startActivity(new Intent(baseContext,NoPannelActivity.class));
			break;
		}
		
	}

}

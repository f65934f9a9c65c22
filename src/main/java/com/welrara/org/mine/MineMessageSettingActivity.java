/*
 * Keeps five notification switches as "0"/"1" strings in commomUtil defaults under fixed keys.
 * initDefaultData reads them, then initView draws each button: a stored "1" shows the mine_close
 * image and any other value shows mine_open. A key that fails checkNotEmpty is written with its
 * default before drawing: "0" for talk, support, comment and system, but "1" for message_time.
 * onBtnClick flips one value, updates its image from the old value and saves the new value
 * straight away.
 */
package com.welrara.org.mine;

import android.content.Intent;
import android.view.View;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.util.CcViewUtil;
import com.welrara.org.base.circle.util.StatusBarCompat;
import com.welrara.org.base.circle.view.button.CcButton;

/** 设置
 * 
 *
 */
public class MineMessageSettingActivity extends BaseActivity{

	/**
	 * Each code is a "0"/"1" string loaded from the key named in initDefaultData and written back
	 * to the same key on every change.
	 */
	private String nofi_code_talk;//私信
	private String nofi_code_support;//点赞
	private String nofi_code_comment;//评论
	private String nofi_code_system;//系统
	private String nofi_code_time;//免打扰
	private CcButton notification_talk;
	private CcButton notification_support;
	private CcButton notification_comment;
	private CcButton notification_system;
	private CcButton notification_time;
	
	/**
	 * Must run before initView, which draws the buttons from these values and fills in defaults.
	 */
	@Override
	public void initDefaultData(Intent intent) {
		nofi_code_talk = commomUtil.getDefaultValue("talk_message");
		nofi_code_support = commomUtil.getDefaultValue("support_message");
		nofi_code_comment = commomUtil.getDefaultValue("comment_message");
		nofi_code_system = commomUtil.getDefaultValue("system_message");
		nofi_code_time = commomUtil.getDefaultValue("message_time");
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_mine_messagesetting);
		CcViewUtil.scaleContentView(this, R.id.all_bg);
		StatusBarCompat.compatByColorId(this,R.color.bg_default);
	}

	@Override
	public void initView() {
		initTitleView(0, null);
		titleLayout.setDefault("消息设置");
		notification_talk = (CcButton) findViewById(R.id.notification_talk);
		notification_support = (CcButton) findViewById(R.id.notification_support);
		notification_comment = (CcButton) findViewById(R.id.notification_comment);
		notification_system = (CcButton) findViewById(R.id.notification_system);
		notification_time = (CcButton) findViewById(R.id.notification_time);

		// When the value passes checkNotEmpty it is only drawn; otherwise the default is saved
		// first, so the flips in onBtnClick always start from a known value.
		if(CcStringUtil.checkNotEmpty(nofi_code_talk)){
			notification_talk.setBackgroundResource("1".equals(nofi_code_talk)?R.mipmap.mine_close:R.mipmap.mine_open);
		}
		else{
			nofi_code_talk = "0";
			commomUtil.setDefaultValue("talk_message", nofi_code_talk);
			notification_talk.setBackgroundResource(R.mipmap.mine_open);
		}
		
		if(CcStringUtil.checkNotEmpty(nofi_code_support)){
			notification_support.setBackgroundResource("1".equals(nofi_code_support)?R.mipmap.mine_close:R.mipmap.mine_open);
		}
		else{
			nofi_code_support = "0";
			commomUtil.setDefaultValue("support_message", nofi_code_support);
			notification_support.setBackgroundResource(R.mipmap.mine_open);
		}
		
		if(CcStringUtil.checkNotEmpty(nofi_code_comment)){
			notification_comment.setBackgroundResource("1".equals(nofi_code_comment)?R.mipmap.mine_close:R.mipmap.mine_open);
		}
		else{
			nofi_code_comment = "0";
			commomUtil.setDefaultValue("comment_message", nofi_code_comment);
			notification_comment.setBackgroundResource(R.mipmap.mine_open);
		}
		
		if(CcStringUtil.checkNotEmpty(nofi_code_system)){
			notification_system.setBackgroundResource("1".equals(nofi_code_system)?R.mipmap.mine_close:R.mipmap.mine_open);
		}
		else{
			nofi_code_system = "0";
			commomUtil.setDefaultValue("system_message", nofi_code_system);
			notification_system.setBackgroundResource(R.mipmap.mine_open);
		}
		if(CcStringUtil.checkNotEmpty(nofi_code_time)){
			notification_time.setBackgroundResource("1".equals(nofi_code_time)?R.mipmap.mine_close:R.mipmap.mine_open);
		}
		else{
			// This switch alone defaults to "1", so it starts with the mine_close image while the
			// other four start open.
			nofi_code_time = "1";
			commomUtil.setDefaultValue("message_time", nofi_code_time);
			notification_time.setBackgroundResource(R.mipmap.mine_close);
		}
	}

	/**
	 * Each case picks the image from the old value, then flips it and saves. Example: talk is "0",
	 * so the mine_close image is shown, the value becomes "1", and "1" is written under
	 * talk_message.
	 */
	public void onBtnClick(View v){
		switch(v.getId()){
			case R.id.notification_talk:
				notification_talk.setBackgroundResource("0".equals(nofi_code_talk)?R.mipmap.mine_close:R.mipmap.mine_open);
				nofi_code_talk = "0".equals(nofi_code_talk)?"1":"0";
				commomUtil.setDefaultValue("talk_message", nofi_code_talk);
				break;
			case R.id.notification_support:
				notification_support.setBackgroundResource("0".equals(nofi_code_support)?R.mipmap.mine_close:R.mipmap.mine_open);
				nofi_code_support = "0".equals(nofi_code_support)?"1":"0";
				commomUtil.setDefaultValue("support_message", nofi_code_support);
				break;
			case R.id.notification_comment:
				notification_comment.setBackgroundResource("0".equals(nofi_code_comment)?R.mipmap.mine_close:R.mipmap.mine_open);
				nofi_code_comment = "0".equals(nofi_code_comment)?"1":"0";
				commomUtil.setDefaultValue("comment_message", nofi_code_comment);
				break;
			case R.id.notification_system:
				notification_system.setBackgroundResource("0".equals(nofi_code_system)?R.mipmap.mine_close:R.mipmap.mine_open);
				nofi_code_system = "0".equals(nofi_code_system)?"1":"0";
				commomUtil.setDefaultValue("system_message", nofi_code_system);
				break;
			case R.id.notification_time:
				notification_time.setBackgroundResource("0".equals(nofi_code_time)?R.mipmap.mine_close:R.mipmap.mine_open);
				nofi_code_time = "0".equals(nofi_code_time)?"1":"0";
				commomUtil.setDefaultValue("message_time", nofi_code_time);
				break;
		}
	}
	

	@Override
	public void getData() {
		
	}

	@Override
	public void doAction() {
		
	}

	@Override
	public void registerReceivers() {
		
	}
	
}

/*
 * Hosts the three message lists as tabs of a pager activity and marks each tab with an unread hint
 * or plain text. getListTitle and getListFragment must keep the same order. Tab index 0, 1 and 2
 * pairs the system, comment and team-event titles with their fragments and with the three
 * red-point checks in onResume.
 */
package com.welrara.org.message;

import android.support.v4.app.Fragment;

import com.welrara.org.base.activity.CcBasePagerFramentActivity;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.base.model.CheckMessage;

import java.util.ArrayList;
import java.util.List;

public class MessagePaperListActivity extends
		CcBasePagerFramentActivity {

	@Override
	public String[] getListTitle() {
		return new String[]{"系统消息", "评论回复", "组队活动"};
	}

	@Override
	public List<Fragment> getListFragment() {
		List<Fragment> list = new ArrayList<Fragment>();
		SystemMessageFragment systemMessageFragment = new SystemMessageFragment();
		CommentMessageFragment commentMessageFragment = new CommentMessageFragment();
		TeamEventMessageFragment teamEventMessageFragment = new TeamEventMessageFragment();
		list.add(systemMessageFragment);
		list.add(commentMessageFragment);
		list.add(teamEventMessageFragment);
		return list;
	}

	@Override
	protected void initTitle() {
		initTitleView();
		titleLayout.setDefault("消息中心");
	}

	@Override
	public void onSelect(int index) {
				
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Queried again on every resume, so coming back to the screen updates the tabs. Each index
		// gets a hint when its flag is set and plain text otherwise; a failure leaves the tabs as
		// they were.
		commomUtil.getAllRedPoint(new CommomUtil.OnRedPointCallBack() {
			@Override
			public void onResult(CheckMessage model) {
				if (model.checkSysRed()) {
					initTabHint(0);
				} else {
					initTabText(0);
				}
				if (model.checkCommentRed()) {
					initTabHint(1);
				} else {
					initTabText(1);
				}
				if (model.checkGroupRed()) {
					initTabHint(2);
				} else {
					initTabText(2);
				}
			}

			@Override
			public void onFail(String msg) {
				
			}
		});

	}

}

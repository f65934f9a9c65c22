/*
 * Paged list of the current user's team events, built on CcBaseListActivity. getParam builds each
 * request from userId, page and pageSize, getObj hands the base a blank EventTeamModel, and
 * ListTeamEventAdapter draws the rows. Pulling down and receiving the "refreshEventTeamList"
 * broadcast both call getThreadType(1, true), while pulling up calls getThreadType(2, true).
 */
package com.welrara.org.event;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.welrara.org.base.activity.CcBaseListActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.event.model.EventTeamModel;
import com.welrara.org.event.team.ListTeamEventAdapter;

/**
 * 我的组队活动列表
 */
public class MineEventTeamListActivity extends
		CcBaseListActivity<EventTeamModel> {

	@Override
	public String getParam() {
		// page and pageSize are read when the request is built; for example, page 2 and size 10
		// end with <page>2</page><size>10</size>.
		return "<opType>getGroupActivityByUserId</opType><userId>" + userId
				+ "</userId><page>" + page + "</page><size>" + pageSize
				+ "</size>";
	}

	@Override
	protected EventTeamModel getObj() {
		return new EventTeamModel();
	}

	@Override
	public boolean getShowTitle() {
		return true;
	}

	@Override
	public void registerReceivers() {
		super.registerReceivers();
		// Any sender of this action makes the list reload the same way a pull-down does.
		addReceivers("refreshEventTeamList", new CcBroadcastReceiver() {

			@Override
			public void onReceived(Context context, Intent intent, Message msg) {
				getThreadType(1, true);
			}
		});
	}

	@Override
	protected void initOtherView() {
		titleLayout.setDefault("我的活动");
		setListViewBoth(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getThreadType(1, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getThreadType(2, true);
			}
		});
	}

	@Override
	protected CcBaseAdapter getListAdapter() {
		return new ListTeamEventAdapter(baseContext, commomUtil);
	}
}

/*
 * Lists team events in pages, using the id of the last loaded item as the cursor. getParam builds
 * the tagged request from userId, lastId and pageSize, and each row is drawn by
 * ListTeamEventAdapter. Pull-down, pull-up and a refreshEventTeamList broadcast all go through
 * getThreadType.
 */
package com.welrara.org.event.team;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.fragment.CcBaseListFragment;
import com.welrara.org.event.model.EventTeamModel;

/**
 * 团队活动列表fragemnt
 *
 */
@SuppressLint("ValidFragment")
public class EventTeamListFragment extends CcBaseListFragment<EventTeamModel>{

	@Override

	public String getParam() {
		
		// lastId is sent in the actId tag, which fits the BY_LAST_ID paging this fragment
		// declares.
		return "<opType>getGroupActivityList</opType>"
		+ "<userId>"+userId+"</userId>"
		+ "<actId>"+lastId+"</actId>"
		+ "<size>"+pageSize+"</size>";
		
	}
	 
	@Override
	protected CcBaseAdapter<EventTeamModel> getListAdapter() {
		return new ListTeamEventAdapter(baseContext, commomUtil);
	}

	@Override
	public boolean getShowTitle() {
		return false;
	}

	@Override
	protected EventTeamModel getObj() {
		return new EventTeamModel();
	}

	@Override
	protected void initOtherView() {
		 ((BaseActivity)baseContext).addReceivers("refreshEventTeamList", new CcBroadcastReceiver(){
			 
			@Override
			public void onReceived(Context context, Intent intent, Message msg) {
				getThreadType(1, true);
			}
			 
		 });
		
		setListViewBoth(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getThreadType(1, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up passes 2, while pull-down and the broadcast pass 1.
				getThreadType(2, true); 
			}  
		}); 
		
	}

	@Override

	public PageType getPageType() {
		return PageType.BY_LAST_ID;
	}
	

	@Override

	protected void refreshPage() {
		
		super.refreshPage();
		Log.e("aaaaaaaaaaaaaaaaaaa", "refreshPage fragment Team");
		
	}

}

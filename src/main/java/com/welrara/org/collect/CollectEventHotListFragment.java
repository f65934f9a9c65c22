/*
 * Lists the user's collected events in pages, using EventModel items and CollectListEventAdapter
 * rows. getParam builds the request body from the base class's page, pageSize and userId.
 * Pull-down, pull-up and the "refreshDefaultEventList" broadcast all reload through getThreadType.
 */
package com.welrara.org.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.fragment.CcBaseListFragment;
import com.welrara.org.event.model.EventModel;

/**
 * 收藏活动列表
 * 
 */
public class CollectEventHotListFragment extends CcBaseListFragment<EventModel>{

	@Override
	public String getParam() {
		return "<opType>getCollectActivityArts</opType><page>"+page+"</page><size>"+pageSize+"</size><userId>"+userId+"</userId>";
	}

	@Override
	protected EventModel getObj() {
		return new EventModel();
	}

	@Override
	public boolean getShowTitle() {
		return false;
	}

	@Override
	protected void initOtherView() {
		
		//管理广播
		((BaseActivity)baseContext).addReceivers("refreshDefaultEventList", new CcBroadcastReceiver() {
			
			@Override
			public void onReceived(Context context, Intent intent, Message msg) {
				// CollectListEventAdapter broadcasts this after a collection is deleted, so the
				// list reloads the same way as a pull-down. baseContext must be a BaseActivity for
				// the registration cast.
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
				getThreadType(2, true);
			}
		});
	}

	@Override
	protected CcBaseAdapter getListAdapter() {
		return new CollectListEventAdapter(baseContext, commomUtil);
	}


}

/*
 * Second tab of the coupon pager: a pull-to-refresh list of EventModel items whose pull-down
 * reloads the list and also asks the pager to fetch the tab counts again.
 */
package com.welrara.org.coupon;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.ListView;

import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.fragment.CcBaseListFragment;
import com.welrara.org.event.model.EventModel;

/**
 * 优惠券
 *
 */
@SuppressLint("ValidFragment")
public class CouponListFragment extends CcBaseListFragment<EventModel>
{
	@Override
	public String getParam()
	{
		return null;
	}

	@Override
	protected EventModel getObj()
	{
		return new EventModel();
	}

	@Override
	public boolean getShowTitle()
	{
		return false;
	}

	@Override
	protected void initOtherView()
	{
		setListViewBoth(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Pull-down passes 1 and pull-up passes 2 to getThreadType; the broadcast name
				// must match the one CouponPaperListActivity registers, or the tab counts stop
				// refreshing.
				getThreadType(1, true);
				baseContext.sendBroadcast(new Intent("refreshCouponCout"));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				getThreadType(2, true);
			}
		});
	}

	@Override
	protected CcBaseAdapter getListAdapter()
	{
		return null;
	}
	
	@Override
	protected void refreshPage()
	{
		super.refreshPage();
	}
}

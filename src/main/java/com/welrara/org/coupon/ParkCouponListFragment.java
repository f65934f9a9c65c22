/*
 * First tab of the coupon pager: a paged pull-to-refresh list of parking coupons, fetched with the
 * getParkCouponList request and drawn by ParkCouponAdapter.
 */
package com.welrara.org.coupon;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.ListView;

import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.fragment.CcBaseListFragment;
import com.welrara.org.coupon.model.CouponModel;

/**
 * 停车券
 *
 */
@SuppressLint("ValidFragment")
public class ParkCouponListFragment extends CcBaseListFragment<CouponModel>
{
	@Override
	public String getParam()
	{
		// page, pageSize and userId come from the base fragment and are read on each call, so the
		// request carries the current page.
		return "<opType>getParkCouponList</opType>"
				+ "<page>"+page+"</page>"
				+ "<size>"+pageSize+"</size>"
				+ "<userId>"+userId+"</userId>";
	}

	@Override
	protected CouponModel getObj()
	{
		return new CouponModel();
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
				getThreadType(1, true);
				// Pull-down also broadcasts "refreshCouponCout" so the pager fetches both tab
				// counts again; pull-up only passes 2 and sends no broadcast.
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
		return new ParkCouponAdapter(baseContext, commomUtil);
	}
}

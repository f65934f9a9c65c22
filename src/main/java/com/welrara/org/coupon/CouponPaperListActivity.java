/*
 * Hosts the two coupon tabs, parking coupons and then other coupons, and keeps their titles
 * showing counts. Counts are fetched once in getData after the base setup, and again whenever
 * either list broadcasts "refreshCouponCout" on pull-down. A successful reply rebuilds the titles
 * and redraws the tab text.
 */
package com.welrara.org.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.welrara.org.base.activity.CcBasePagerFramentActivity;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.coupon.model.CouponCountModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡券Activity
 *
 */
public class CouponPaperListActivity extends CcBasePagerFramentActivity
{
	CouponCountModel couponCountModel;
	
	@Override
	public String[] getListTitle()
	{
		// Order must match getListFragment: index 0 is the parking tab and index 1 the
		// other-coupon tab.
		return new String[]{"停车券", "优惠券"};
	}

	@Override
	public List<Fragment> getListFragment()
	{
		List<Fragment> ft = new ArrayList<Fragment>();
		
		ft.add(new ParkCouponListFragment());
		ft.add(new CouponListFragment());
		return ft;
	}
	
	@Override
	protected void initTitle()
	{
		initTitleView();
		titleLayout.setDefault("我的卡券");
	}
	
	@Override
	public void getData()
	{
		super.getData();
		getCouponCount();
	}
	
	@Override
	public void onSelect(int index)
	{
	}
	
	@Override
	public void registerReceivers()
	{
		super.registerReceivers();
		addReceivers("refreshCouponCout", new CcBroadcastReceiver()
		{
			@Override
			public void onReceived(Context context, Intent intent, Message msg)
			{
				getCouponCount();
			}
		});
	}
	
	public void getCouponCount()
	{
		// Sends only opType and userId, with no paging, so one reply covers both tabs; with no
		// network nothing happens and the old titles stay.
		baseInterface.getCcObjectInfo("", "<opType>getCouponCount</opType>"
				+ "<userId>"+userId+"</userId>"
				, new CouponCountModel(), new CcHandler()
		{
			@Override
			public void hasNoNet()
			{
			}
			@Override
			public void dealMessage(Message msg)
			{
				couponCountModel = getObject(msg);
				// Titles change only when the reply exists and rt is "0"; otherwise the previous titles stay.
				if(couponCountModel != null && CcStringUtil.checkRt(couponCountModel.getRt(), "0"))
				{
					// Example: counts "3" and "5" give 停车券(3) and 优惠券(5); the strings go in
					// verbatim, so a null count shows as "null".
					titles = new String[] { "停车券(" + couponCountModel.getParkCouponCount() + ")", 
							"优惠券(" + couponCountModel.getOtherCouponCount() + ")" };
					initTabText();
				}
			}
		});
	}
}

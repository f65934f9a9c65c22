/*
 * Serializable holder for the coupon-count reply: a status code rt and the two counts shown in the
 * pager's tab titles.
 */
package com.welrara.org.coupon.model;

import java.io.Serializable;

/**
 * 卡券Model
 *
 */
public class CouponCountModel implements Serializable
{
	/**
	 * CouponPaperListActivity uses the counts only when rt equals "0".
	 */
	private String rt;
	private String parkCouponCount; // 停车券数量
	private String otherCouponCount; // 优惠券数量
	
	public String getRt()
	{
		return rt;
	}
	public void setRt(String rt)
	{
		this.rt = rt;
	}
	public String getParkCouponCount()
	{
		return parkCouponCount;
	}
	public void setParkCouponCount(String parkCouponCount)
	{
		this.parkCouponCount = parkCouponCount;
	}
	public String getOtherCouponCount()
	{
		return otherCouponCount;
	}
	public void setOtherCouponCount(String otherCouponCount)
	{
		this.otherCouponCount = otherCouponCount;
	}
}

/*
 * Serializable holder for one coupon's fields, all kept as strings with plain get/set pairs and no
 * checks, so any parsing of amounts or dates is left to callers.
 */
package com.welrara.org.stopcar.model;

import java.io.Serializable;

public class CarCouponModel implements Serializable{
	String disMoney;
	String couponName;
	String disTime;
	/**
	 * useStart and useEnd are independent strings; nothing enforces an order between them.
	 */
	String useStart;
	String couponCode;
	String useEnd;

	public String getDisMoney() {
		return disMoney;
	}

	public void setDisMoney(String disMoney) {
		this.disMoney = disMoney;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getDisTime() {
		return disTime;
	}

	public void setDisTime(String disTime) {
		this.disTime = disTime;
	}

	public String getUseStart() {
		return useStart;
	}

	public void setUseStart(String useStart) {
		this.useStart = useStart;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getUseEnd() {
		return useEnd;
	}

	public void setUseEnd(String useEnd) {
		this.useEnd = useEnd;
	}

}

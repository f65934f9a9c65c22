/*
 * Serializable holder of string fields for a coupon entry (code, name, discount money, validity
 * and use start and end) plus a display title. Values are only stored and returned through getters
 * and setters, with no parsing or checks, and the class can be put into Intent extras as a
 * Serializable.
 */
package com.welrara.org.stopcar;

import java.io.Serializable;

public class PayMentModel implements Serializable{

	String couponCode;
	String couponName;
	String disMoney;
	String disTime;// 有效期
	String useStart;// 使用开始时间
	String useEnd;// 使用结束时间
	
	/**
	 * Public and also exposed through accessors, so callers may set it either way.
	 */
	public String title;//标题，用来显示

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	
}

/*
 * Serializable result of a parking-fee query, delivered through CcHandler messages in
 * CarPayFragment and also held by ParkPayModelInfo. All fields are strings that are compared or
 * displayed as text.
 */
package com.welrara.org.stopcar.model;

import java.io.Serializable;

public class ParkPayModel implements Serializable {
	/**
	 * ParkPayModelInfo treats rt "0" as success and "2" or "3" as no fee; CarPayFragment redraws
	 * only when rt passes the "0" check.
	 */
	String rt;
	String getTimes; // 出场时间
	String inTimes; // 驶入时间
	String disMoney;
	String payedMoney;
	/**
	 * A value of "0" or an empty value hides the free-money row in CarPayFragment.
	 */
	String freeMoney;// 优惠部分
	/**
	 * orderCharge "0" together with rt "0" counts as no fee; otherwise it is the first value
	 * handed to the pay dialog.
	 */
	String orderCharge;
	String payCharge;// 支付金额
	String orderId;
	String charge;// 停车总费用

	public String getDisMoney() {
		return disMoney;
	}

	public void setDisMoney(String disMoney) {
		this.disMoney = disMoney;
	}

	public String getPayedMoney() {
		return payedMoney;
	}

	public void setPayedMoney(String payedMoney) {
		this.payedMoney = payedMoney;
	}

	public String getFreeMoney() {
		return freeMoney;
	}

	public void setFreeMoney(String freeMoney) {
		this.freeMoney = freeMoney;
	}

	public String getRt() {
		return rt;
	}

	public void setRt(String rt) {
		this.rt = rt;
	}

	public String getOrderCharge() {
		return orderCharge;
	}

	public void setOrderCharge(String orderCharge) {
		this.orderCharge = orderCharge;
	}

	public String getGetTimes() {
		return getTimes;
	}

	public void setGetTimes(String getTimes) {
		this.getTimes = getTimes;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getInTimes() {
		return inTimes;
	}

	public void setInTimes(String inTimes) {
		this.inTimes = inTimes;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPayCharge() {
		return payCharge;
	}

	public void setPayCharge(String payCharge) {
		this.payCharge = payCharge;
	}

}

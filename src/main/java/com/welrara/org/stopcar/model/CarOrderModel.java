/*
 * Serializable record of one parking order, whose class the history list hands to its base class
 * through initObject and whose values CarHistoryAdapter shows per row. Every field is a string
 * with a plain getter and setter, so numbers and times arrive already formatted and are shown as
 * they are.
 */
package com.welrara.org.stopcar.model;

import java.io.Serializable;

public class CarOrderModel implements Serializable {
	/**
	 * plateNum fills both plate views of a history row.
	 */
	String plateNum; //车牌号码
	/**
	 * orderDate goes to reg_time and inTimes to start_time in each row.
	 */
	String orderDate;//登记日期
	String inTimes;//入场时间
	String getTimes;//出场时间
	String payTime;//交易时间
	/**
	 * The history row shows amount under total_money, fee with payType under pay_money, and
	 * proName under free_money.
	 */
	String amount;//总金额
	String fee;//交易实际金额
	String proName;//优惠金额名称
	String payType;//交易方式
	String state;
	String couponFee;// 优惠券优惠
	String isPro;// 是否有优惠
	String disMoney;

	public String getDisMoney() {
		return disMoney;
	}

	public void setDisMoney(String disMoney) {
		this.disMoney = disMoney;
	}

	public String getIsPro() {
		return isPro;
	}

	public void setIsPro(String isPro) {
		this.isPro = isPro;
	}

	public String getCouponFee() {
		return couponFee;
	}

	public void setCouponFee(String couponFee) {
		this.couponFee = couponFee;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPlateNum() {
		return plateNum;
	}
	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public String getInTimes() {
		return inTimes;
	}
	public void setInTimes(String inTimes) {
		this.inTimes = inTimes;
	}
	public String getGetTimes() {
		return getTimes;
	}
	public void setGetTimes(String getTimes) {
		this.getTimes = getTimes;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getProName() {
		return proName;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}

}

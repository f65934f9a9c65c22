/*
 * Plain holder for the server's check-in replies, with every value kept as a string. SignsActivity
 * parses three different replies into it. The info reply fills isCheckIn, checkInDay and
 * checkInGold, the check-in reply supplies msg, and the gold-list reply supplies goldList. Each
 * handler reads rt first.
 */
package com.welrara.org.mine.sign;

import java.io.Serializable;

/**
 * 签到
 */
public class SignsModel implements Serializable {

	/**
	 * 返回值
	 */
	private String rt;

	/**
	 * 返回值消息
	 */
	private String msg;

	/**
	 * 是否签到 （0：没签到 1：已签到）
	 */
	private String isCheckIn;

	/**
	 * 签到的积分
	 */
	private String checkInGold;

	/**
	 * 签到的天数
	 */
	private String checkInDay;

	/**
	 * 签到积分列表
	 */
	private String goldList;

	/**
	 * SignsActivity converts this to an int, and 0 means success.
	 */
	public String getRt() {
		return rt;
	}

	public void setRt(String rt) {
		this.rt = rt;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getIsCheckIn() {
		return isCheckIn;
	}

	public void setIsCheckIn(String isCheckIn) {
		this.isCheckIn = isCheckIn;
	}

	public String getCheckInGold() {
		return checkInGold;
	}

	public void setCheckInGold(String checkInGold) {
		this.checkInGold = checkInGold;
	}

	public String getCheckInDay() {
		return checkInDay;
	}

	public void SetCheckInDay(String checkInInDay) {
		this.checkInDay = checkInInDay;
	}

	/**
	 * MyDialog reads this as comma-separated values and shows the first four.
	 */
	public String getGoldList() {
		return goldList;
	}

	public void SetGoldList(String goldList) {
		this.goldList = goldList;
	}

}

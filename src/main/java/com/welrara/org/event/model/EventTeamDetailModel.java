/*
 * Holds the detail of one group activity as String fields filled from the reply's tags. Only num
 * and isApplyable can change after filling, through their setters; every other field keeps the
 * value it was filled with.
 */
package com.welrara.org.event.model;

import java.io.Serializable;

/**
 * 组队活动详情(getGroupActivityInfo).
 * Fields are filled by name from the reply's tags (BaseInterfaceImpl/ObjectUtil), so each
 * field name is the tag name.
 */
public class EventTeamDetailModel implements Serializable {

	private String rt;
	private String title;
	private String logo;
	private String startDate;
	private String applyTime;
	private String eventPlace;
	private String browseCount;
	private String groupNum;
	private String num;
	private String maxNum;
	private String isApplyable;
	private String ownerId;
	private String ownerUserName;

	public String getRt() {
		return rt;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public String getEventPlace() {
		return eventPlace;
	}

	public String getBrowseCount() {
		return browseCount;
	}

	public String getGroupNum() {
		return groupNum;
	}

	public String getNum() {
		return num;
	}

	/**
	 * Lets a caller change the count held here without fetching the detail again. No check is made
	 * on the String it receives.
	 */
	public void setNum(String num) {
		this.num = num;
	}

	public String getMaxNum() {
		return maxNum;
	}

	public String getIsApplyable() {
		return isApplyable;
	}

	/**
	 * Takes the value as a String like every other field; nothing checks or converts what it
	 * holds.
	 */
	public void setIsApplyable(String isApplyable) {
		this.isApplyable = isApplyable;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getOwnerUserName() {
		return ownerUserName;
	}
}

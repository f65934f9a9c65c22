package com.welrara.org.travel;

import java.io.Serializable;

/**
 * 旅游/美食活动一条(getActivityList).
 * Fields are filled by name from the reply's tags (BaseInterfaceImpl/ObjectUtil), so each
 * field name is the tag name.
 */
public class TravelModel implements Serializable {

	/**
	 * Each field name is a reply tag, and renaming one leaves it null. Prices and times are kept
	 * as unparsed strings.
	 */
	private String activityId;
	private String activityName;
	private String smallUrl;
	private String realPrice;
	private String startTime;
	private String endTime;
	private String url;

	public String getActivityId() {
		return activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getSmallUrl() {
		return smallUrl;
	}

	public String getRealPrice() {
		return realPrice;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getUrl() {
		return url;
	}
}

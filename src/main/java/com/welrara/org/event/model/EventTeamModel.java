package com.welrara.org.event.model;

import java.io.Serializable;

/**
 * 组队活动一条(getGroupActivityList, getGroupActivityByUserId).
 * Fields are filled by name from the reply's tags (BaseInterfaceImpl/ObjectUtil), so each
 * field name is the tag name.
 */
public class EventTeamModel implements Serializable {

	/**
	 * A smaller set of tags than the detail model. Nothing here has a setter, so an instance keeps
	 * what the reply filled in.
	 */
	private String id;
	private String title;
	private String logo;
	private String startDate;
	private String eventPlace;
	private String isApplyable;

	public String getId() {
		return id;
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

	public String getEventPlace() {
		return eventPlace;
	}

	public String getIsApplyable() {
		return isApplyable;
	}
}

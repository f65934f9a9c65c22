package com.welrara.org.event.model;

import java.io.Serializable;

/**
 * 活动一条(活动列表、热门、收藏、足迹、订单).
 * Fields are filled by name from the reply's tags (BaseInterfaceImpl/ObjectUtil), so each
 * field name is the tag name.
 */
public class EventModel implements Serializable {

	/**
	 * id and actId arrive as separate tags and are kept side by side; neither is derived from the
	 * other.
	 */
	private String id;
	private String actId;
	private String title;
	private String logo;
	private String url;
	private String state;
	private String isApply;
	/**
	 * Counts are held as the reply's text rather than parsed numbers, so callers convert them
	 * before any arithmetic.
	 */
	private String commentNum;
	private String collectionNum;

	public String getId() {
		return id;
	}

	public String getActId() {
		return actId;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getUrl() {
		return url;
	}

	public String getState() {
		return state;
	}

	public String getIsApply() {
		return isApply;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public String getCollectionNum() {
		return collectionNum;
	}
}

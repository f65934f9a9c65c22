/*
 * Serializable holder for an event's detail fields, each a String with a plain getter and setter
 * and no checks. Counts, times and yes/no flags are all kept as text, so callers must parse or
 * compare them as strings. Nothing here fixes a time format or the allowed flag values.
 */
package com.welrara.org.event.model;

import java.io.Serializable;

/**
 * Serializable lets the object be written with Java serialization, for example into an Intent
 * extra.
 */
public class EventDetailModel implements Serializable {

	private String name;
	private String rt;
	private String eventBg;
	/**
	 * Counts are stored as text, so arithmetic on them needs parsing first, and a null or
	 * non-numeric value must be handled by the caller.
	 */
	private String partCount;
	private String browseCount;
	private String collectionCount;
	/**
	 * Times are stored as raw strings exactly as set, with no parsing or ordering check between
	 * start, end and sign-up end.
	 */
	private String startTime;
	private String endTime;
	private String signedEndTime;
	private String place;
	private String creater;
	private String peopleNum;
	/**
	 * Flags are compared as strings by callers; this class does not restrict their values.
	 */
	private String isSigned;
	private String isCollection;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRt() {
		return rt;
	}

	public void setRt(String rt) {
		this.rt = rt;
	}

	public String getEventBg() {
		return eventBg;
	}

	public void setEventBg(String eventBg) {
		this.eventBg = eventBg;
	}

	public String getPartCount() {
		return partCount;
	}

	public void setPartCount(String partCount) {
		this.partCount = partCount;
	}

	public String getBrowseCount() {
		return browseCount;
	}

	public void setBrowseCount(String browseCount) {
		this.browseCount = browseCount;
	}

	public String getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(String collectionCount) {
		this.collectionCount = collectionCount;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getSignedEndTime() {
		return signedEndTime;
	}

	public void setSignedEndTime(String signedEndTime) {
		this.signedEndTime = signedEndTime;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public String getPeopleNum() {
		return peopleNum;
	}

	public void setPeopleNum(String peopleNum) {
		this.peopleNum = peopleNum;
	}

	public String getIsSigned() {
		return isSigned;
	}

	public void setIsSigned(String isSigned) {
		this.isSigned = isSigned;
	}

	public String getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
	}

}

/*
 * Serializable card record for a user: ids, name, description and registration time, photo-wall
 * ids and photo URLs each held in a single String, plus the reply status rt.
 */
package com.welrara.org.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape, and adding or
 * removing fields changes it.
 */
public class VisitCardModel implements Serializable
{
	private String rt;
	
	private String userCardId;
	/**
	 * photoWallIds and photoUrls are single strings; this class neither splits nor parses them.
	 */
	private String photoWallIds;
	private String userId;
	private String cardName;
	private String cardDesc;
	private String photoUrls;
	private String regTime;
	
	public String getRt() {
		return rt;
	}
	public void setRt(String rt) {
		this.rt = rt;
	}
	public String getRegTime() {
		return regTime;
	}
	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}
	public String getPhotoUrls() {
		return photoUrls;
	}
	public void setPhotoUrls(String photoUrls) {
		this.photoUrls = photoUrls;
	}
	public String getCardName() {
		return cardName;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	public String getUserCardId() {
		return userCardId;
	}
	public void setUserCardId(String userCardId) {
		this.userCardId = userCardId;
	}
	public String getPhotoWallIds() {
		return photoWallIds;
	}
	public void setPhotoWallIds(String photoWallIds) {
		this.photoWallIds = photoWallIds;
	}
	public String getCardDesc() {
		return cardDesc;
	}
	public void setCardDesc(String cardDesc) {
		this.cardDesc = cardDesc;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}

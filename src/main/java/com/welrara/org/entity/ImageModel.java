/*
 * Plain serializable bean shared by photo-wall and single-photo data. Every field but one is a
 * String held exactly as set, and the class has no logic beyond getters and setters. Counts,
 * sizes, scores and the percentage are therefore text, so any arithmetic or comparison needs
 * parsing by the caller. Fields stay null until a setter runs.
 */
package com.welrara.org.entity;

import java.io.Serializable;

/**
 * 照片墙和照片共用的Model
 *
 */
public class ImageModel implements Serializable
{
	/**
	 * Fixed at 1 so Java serialization matches across builds as long as field changes stay
	 * compatible; getSerialversionuid returns this same value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Width and height are strings, so a layout that uses them must parse them and handle null or
	 * non-numeric text.
	 */
	private String width ;
	private String commentCount ;// 评论数量
	private String supportCount ; // 点赞数量
	private String height ;
	private String photoUrl ;
	private String photoWallId ;
	private String regTime ;//注册时间
	private String userName;
	private String textContent ;
	private String userId;
	private String userHead ;
	/**
	 * Kept as text rather than a boolean; the class itself checks no value.
	 */
	private String isSupport;
	private String commentId;
	private String regionName;
	
	private String photoWall;//照片数量
	private String photoCount;//照片编辑数
	private String photoType ;
	private String photoTypeName ;
	
	private String broweCount ;//观察数量
	private String leaderboardDesc ;
	private String percent ; //影响力百分比
	private String typeName ;
	
	/**
	 * Both scores are strings; comparing them as text puts "9" after "10", so parse them before
	 * ranking.
	 */
	private String score;
	private String topScore;
	/**
	 * The only non-String field and the only one with an initializer, so a new model starts
	 * unselected.
	 */
	private boolean isSelect = false;


	public String getPhotoWall() {
		return photoWall;
	}

	public void setPhotoWall(String photoWall) {
		this.photoWall = photoWall;
	}

	public String getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(String photoCount) {
		this.photoCount = photoCount;
	}

	public String getBroweCount() {
		return broweCount;
	}

	public void setBroweCount(String broweCount) {
		this.broweCount = broweCount;
	}

	public String getPhotoType() {
		return photoType;
	}

	public void setPhotoType(String photoType) {
		this.photoType = photoType;
	}

	public String getLeaderboardDesc() {
		return leaderboardDesc;
	}

	public void setLeaderboardDesc(String leaderboardDesc) {
		this.leaderboardDesc = leaderboardDesc;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getPhotoTypeName() {
		return photoTypeName;
	}

	public void setPhotoTypeName(String photoTypeName) {
		this.photoTypeName = photoTypeName;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTopScore() {
		return topScore;
	}

	public void setTopScore(String topScore) {
		this.topScore = topScore;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	/**
	 * Named getIsSelect rather than isSelect, so tools that follow bean naming rules see a
	 * property called isSelect.
	 */
	public boolean getIsSelect()
	{
		return this.isSelect;
	}
		
	public void setIsSelect(boolean isSelect)
	{
		this.isSelect = isSelect;
	}
	
	public String getIsSupport()
	{
		return isSupport;
	}

	public void setIsSupport(String isSupport) 
	{
		this.isSupport = isSupport;
	}
	
	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getUserHead()
	{
		return userHead;
	}

	public void setUserHead(String userHead)
	{
		this.userHead = userHead;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getTextContent()
	{
		return textContent;
	}

	public void setTextContent(String textContent)
	{
		this.textContent = textContent;
	}

	public String getCommentId()
	{
		return commentId;
	}

	public void setCommentId(String commentId)
	{
		this.commentId = commentId;
	}
	
	public String getRegTime()
	{
		return regTime;
	}
	
	public void setRegTime(String regTime)
	{
		this.regTime = regTime;
	}

	public String getPhotoWallId()
	{
		return photoWallId;
	}

	public void setPhotoWallId(String photoWallId)
	{
		this.photoWallId = photoWallId;
	}

	public String getPhotoUrl()
	{
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl)
	{
		this.photoUrl = photoUrl;
	}

	public String getSupportCount()
	{
		return supportCount;
	}

	public void setSupportCount(String supportCount)
	{
		this.supportCount = supportCount;
	}

	public String getCommentCount()
	{
		return commentCount;
	}
	
	public void setCommentCount(String commentCount)
	{
		this.commentCount = commentCount;
	}
	
	public String getWidth()
	{
		return width;
	}
	public void setWidth(String width)
	{
		this.width = width;
	}
	public String getHeight()
	{
		return height;
	}
	public void setHeight(String height)
	{
		this.height = height;
	}

	/**
	 * Static accessor for the fixed serialization id; it returns 1 on every call.
	 */
	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}
}

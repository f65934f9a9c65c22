/*
 * Serializable bundle of one photo wall's aggregate stats, each a String held as set, with getters
 * and setters and no logic.
 */
package com.welrara.org.entity;

import java.io.Serializable;

/**
 * 照片墙全部相关信息
 *
 */
public class PhotoWallFullInfoModel implements Serializable
{
	/**
	 * An explicit id, so serialized instances stay readable as long as field changes are
	 * compatible.
	 */
	private static final long serialVersionUID = -9202588228521298465L;
	
	/**
	 * These fields are package-private, so classes in com.welrara.org.entity can read or write
	 * them without the accessors.
	 */
	String regDays;//注册天数
	String broweCount;//观察数量
	String charm;//魅力数
	String supportCount ;//点赞数量
	String commentCount ; // 评论数量
	String shareCount ;//分享数量
	String downloadCount ;//下载数量
	
	public String getRegDays()
	{
		return regDays;
	}
	public void setRegDays(String regDays)
	{
		this.regDays = regDays;
	}
	public String getBroweCount()
	{
		return broweCount;
	}
	public void setBroweCount(String broweCount)
	{
		this.broweCount = broweCount;
	}
	public String getCharm()
	{
		return charm;
	}
	public void setCharm(String charm)
	{
		this.charm = charm;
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
	public String getShareCount()
	{
		return shareCount;
	}
	public void setShareCount(String shareCount)
	{
		this.shareCount = shareCount;
	}
	public String getDownloadCount()
	{
		return downloadCount;
	}
	public void setDownloadCount(String downloadCount)
	{
		this.downloadCount = downloadCount;
	}
}

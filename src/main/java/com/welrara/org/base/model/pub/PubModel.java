/*
 * Holds one generic reply record with String fields only: an activity page type with its web
 * address, or a merchant floor, category or filter item with id, name and logo. No setters are
 * declared.
 */
package com.welrara.org.base.model.pub;

import java.io.Serializable;

/**
 * 通用结果：活动页面类型（getActivityPageType），以及商户的楼层、分类、筛选项（id、name、logo）
 */
public class PubModel implements Serializable {
	private String rt;
	private String pageType;// 活动页面类型：0 默认详情页，2 网页
	private String url;// 网页地址
	private String id;
	private String name;
	private String logo;

	public String getRt() {
		return rt;
	}

	public String getPageType() {
		return pageType;
	}

	public String getUrl() {
		return url;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}
}

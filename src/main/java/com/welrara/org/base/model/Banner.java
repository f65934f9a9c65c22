/*
 * Holds one banner as strings with getters only; whether linkUrl or linkId is the target depends
 * on linkType. Being Serializable, it can be passed whole in an Intent or Bundle.
 */
package com.welrara.org.base.model;

import java.io.Serializable;

/**
 * 广告（getBannerList 的一行）：字段名与返回的xml标签相同
 */
public class Banner implements Serializable {
	private String pic;// 图片地址
	private String title;// 标题
	private String linkType;// 跳转类型：1 网页，2 商户，4 活动
	private String linkUrl;// 网页地址
	private String linkId;// 商户或活动id

	public String getPic() {
		return pic;
	}

	public String getTitle() {
		return title;
	}

	public String getLinkType() {
		return linkType;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getLinkId() {
		return linkId;
	}
}

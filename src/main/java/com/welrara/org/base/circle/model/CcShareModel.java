/*
 * Serializable value holding a share's title, description, thumbnail address, web address and rt
 * field, read through getters only.
 */
package com.welrara.org.base.circle.model;

import java.io.Serializable;

/**
 * 分享内容
 */
public class CcShareModel implements Serializable {
	private String rt;
	private String title;
	private String desc;
	private String pic;// 缩略图地址
	private String url;// 分享的网页地址

	public String getRt() {
		return rt;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getPic() {
		return pic;
	}

	public String getUrl() {
		return url;
	}
}

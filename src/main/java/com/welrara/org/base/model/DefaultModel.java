/*
 * Holds the saved login fields as strings with getters only; no field has a default, so each stays
 * null until filled.
 */
package com.welrara.org.base.model;

/**
 * 默认偏好文件（AppConfig.SHAREPREFERENCES）中的登录信息，键与字段名相同
 */
public class DefaultModel {
	private String userId;// 登录用户id，未登录为空
	private String userPhone;// 登录手机号
	private String loginType;// 登录方式：0 手机号

	public String getUserId() {
		return userId;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getLoginType() {
		return loginType;
	}
}

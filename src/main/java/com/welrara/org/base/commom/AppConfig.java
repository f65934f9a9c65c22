package com.welrara.org.base.commom;

/**
 * 应用配置常量
 */
public class AppConfig {

	/**
	 * 应用默认偏好文件名：登录的用户id（userId）、手机号（userPhone）、登录方式（loginType）等
	 */
	public static final String SHAREPREFERENCES = "welrara_default";
}

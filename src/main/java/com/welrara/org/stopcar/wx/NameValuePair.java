/*
 * Immutable name/value pair: both fields are final and set only in the constructor.
 */
package com.welrara.org.stopcar.wx;

/**
 * 微信支付签名用的一个参数(名称=值).
 */
public class NameValuePair {

	private final String name;
	private final String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}

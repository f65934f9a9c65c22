/*
 * Splits a payment result string into three fields, taking key={value} items in any order; a
 * repeated key keeps its last value.
 */
package com.welrara.org.base.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果，解析 PayTask.pay 返回的串 "resultStatus={9000};memo={..};result={..}"。
 * resultStatus：9000 成功，8000 处理中，4000 失败，6001 取消，6002 网络出错。
 */
public class PayResult {

	/**
	 * The lazy value ends at the first } that is followed by ;key= or by the string's end, so a
	 * value may itself hold } or ; characters.
	 */
	private static final Pattern ITEM = Pattern.compile(
			"(resultStatus|memo|result)=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=|$)", Pattern.DOTALL);

	/**
	 * These start empty, so null or unmatched input yields empty strings, never null.
	 */
	private String resultStatus = "";
	private String memo = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher matcher = ITEM.matcher(rawResult.trim());
		while (matcher.find()) {
			String key = matcher.group(1);
			String value = matcher.group(2);
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("memo".equals(key)) {
				memo = value;
			} else {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}

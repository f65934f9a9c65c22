package com.welrara.org.account;

import java.io.Serializable;

/**
 * 消费记录一条(getCrmConsumeItem).
 * Fields are filled by name from the reply's tags (BaseInterfaceImpl/ObjectUtil), so each
 * field name is the tag name.
 */
public class AccountListModel implements Serializable {

	/**
	 * All fields are kept as the reply's strings; money, date and time are not parsed or checked
	 * here.
	 */
	private String commodity;
	private String money;
	private String date;
	private String time;
	private String img;

	public String getCommodity() {
		return commodity;
	}

	public String getMoney() {
		return money;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getImg() {
		return img;
	}
}

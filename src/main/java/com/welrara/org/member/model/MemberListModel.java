package com.welrara.org.member.model;

import java.io.Serializable;

/**
 * 积分记录一条(getScoreItem).
 * Fields are filled by name from the reply's tags (BaseInterfaceImpl/ObjectUtil), so each
 * field name is the tag name.
 */
public class MemberListModel implements Serializable {

	/**
	 * Every value is kept as the reply's text; score is not parsed here.
	 */
	private String type;
	private String score;
	private String remark;
	private String regTime;

	public String getType() {
		return type;
	}

	public String getScore() {
		return score;
	}

	public String getRemark() {
		return remark;
	}

	public String getRegTime() {
		return regTime;
	}
}

package com.welrara.org.event.model;

import java.io.Serializable;

/**
 * 队伍成员一条(getGroupActivityTeamMember).
 * Fields are filled by name from the reply's tags (BaseInterfaceImpl/ObjectUtil), so each
 * field name is the tag name.
 */
public class TeamUserModel implements Serializable {

	/**
	 * All four fields are read-only text, and userSex is kept as the reply's string.
	 */
	private String userId;
	private String userName;
	private String userHead;
	private String userSex;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserHead() {
		return userHead;
	}

	public String getUserSex() {
		return userSex;
	}
}

package com.welrara.org.event.model;

import java.io.Serializable;

/**
 * 组队活动的队伍一条(getGroupActivityTeam).
 * The String fields are filled by name from the reply's tags; select is only the list's
 * selection mark and never comes from the reply.
 */
public class TeamListModel implements Serializable {

	private String groupId;
	private String name;
	private String num;
	private String maxNum;
	/**
	 * Starts unselected for each new item. Only setSelect changes it, and it is kept when the
	 * object is serialized.
	 */
	private boolean select = false;

	public String getGroupId() {
		return groupId;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public String getMaxNum() {
		return maxNum;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}

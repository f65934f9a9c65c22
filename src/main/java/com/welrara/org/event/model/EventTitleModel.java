package com.welrara.org.event.model;

import java.io.Serializable;

/**
 * 可选的活动项目一条(getKursaalItemList).
 * Fields are filled by name from the reply's tags (BaseInterfaceImpl/ObjectUtil), so each
 * field name is the tag name.
 */
public class EventTitleModel implements Serializable {

	/**
	 * Read-only pair: id and name keep exactly the text the reply supplied.
	 */
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

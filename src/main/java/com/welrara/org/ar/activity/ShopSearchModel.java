package com.welrara.org.ar.activity;

import java.io.Serializable;

/**
 * AR店铺搜索结果一条(selectStore).
 * Fields are filled by name from the reply's tags (BaseInterfaceImpl/ObjectUtil), so each
 * field name is the tag name.
 */
public class ShopSearchModel implements Serializable {

	/**
	 * Renaming this breaks filling it from the storeName tag.
	 */
	private String storeName;

	public String getStoreName() {
		return storeName;
	}
}

package com.welrara.org.shop.model;

import java.io.Serializable;

/**
 * 店铺一条(店铺列表、搜索、收藏、足迹).
 * Fields are filled by name from the reply's tags (BaseInterfaceImpl/ObjectUtil), so each
 * field name is the tag name.
 */
public class ShopModel implements Serializable {

	/**
	 * Every field name is a reply tag. Renaming one leaves that field null, because it is filled
	 * by name.
	 */
	private String id;
	private String storeId;
	private String storeName;
	private String logo;
	private String category;
	private String address;

	public String getId() {
		return id;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getLogo() {
		return logo;
	}

	public String getCategory() {
		return category;
	}

	public String getAddress() {
		return address;
	}
}

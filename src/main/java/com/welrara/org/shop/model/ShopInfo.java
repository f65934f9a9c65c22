/*
 * Read-only holder for a store's detail. No field is set in this class; each value arrives from
 * outside and is read through the getters.
 */
package com.welrara.org.shop.model;

import java.io.Serializable;

/**
 * 店铺详情(getStoreInfo).
 * Fields are filled by name from the reply's tags (BaseInterfaceImpl/ObjectUtil), so each
 * field name is the tag name.
 */
public class ShopInfo implements Serializable {

	private String rt;
	private String storeName;
	private String logo;
	private String banner;
	private String pTypeName;
	private String cTypeName;
	private String descShort;
	private String storeDesc;
	private String address;
	private String phone;
	private String operateTime;

	public String getRt() {
		return rt;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getLogo() {
		return logo;
	}

	public String getBanner() {
		return banner;
	}

	/**
	 * The getter keeps the field's lower-case first letter, so callers use getpTypeName and
	 * getcTypeName.
	 */
	public String getpTypeName() {
		return pTypeName;
	}

	public String getcTypeName() {
		return cTypeName;
	}

	public String getDescShort() {
		return descShort;
	}

	public String getStoreDesc() {
		return storeDesc;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getOperateTime() {
		return operateTime;
	}
}

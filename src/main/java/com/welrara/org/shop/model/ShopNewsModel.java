package com.welrara.org.shop.model;

import java.io.Serializable;

/**
 * 店铺新闻图片一条(getStoreNews).
 * Fields are filled by name from the reply's tags (BaseInterfaceImpl/ObjectUtil), so each
 * field name is the tag name.
 */
public class ShopNewsModel implements Serializable {

	/**
	 * This field must keep the tag's name, or it is never filled.
	 */
	private String logo;

	public String getLogo() {
		return logo;
	}
}

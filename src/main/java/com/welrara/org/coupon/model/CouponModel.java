package com.welrara.org.coupon.model;

import java.io.Serializable;

/**
 * 停车券一条(getParkCouponList).
 * Fields are filled by name from the reply's tags (BaseInterfaceImpl/ObjectUtil), so each
 * field name is the tag name.
 */
public class CouponModel implements Serializable {

	/**
	 * There are no setters, so values arrive only through the field names; renaming a field leaves
	 * it null after parsing.
	 */
	private String name;
	private String img;
	private String state;
	private String useStart;
	private String useEnd;
	private String couponCode;
	private String barCode;
	private String qrCode;

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getState() {
		return state;
	}

	public String getUseStart() {
		return useStart;
	}

	public String getUseEnd() {
		return useEnd;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public String getBarCode() {
		return barCode;
	}

	public String getQrCode() {
		return qrCode;
	}
}

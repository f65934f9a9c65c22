package com.welrara.org.stopcar.model;

import java.io.Serializable;

/**
 * 支付订单(addAlipayOrder, addWxOrder): 支付宝用partner..total_fee, 微信用prepayId.
 * Fields are filled by name from the reply's tags (BaseInterfaceImpl/ObjectUtil), so each
 * field name is the tag name.
 */
public class OrderModel implements Serializable {

	/**
	 * Names mirror the reply tags, underscores included, and a renamed field stays null. Every
	 * value, total_fee too, stays the reply's raw String.
	 */
	private String rt;
	private String partner;
	private String seller_id;
	private String private_key;
	private String out_trade_no;
	private String body;
	private String total_fee;
	private String notify_url;
	private String prepayId;

	public String getRt() {
		return rt;
	}

	public String getPartner() {
		return partner;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public String getPrivate_key() {
		return private_key;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getBody() {
		return body;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getPrepayId() {
		return prepayId;
	}
}

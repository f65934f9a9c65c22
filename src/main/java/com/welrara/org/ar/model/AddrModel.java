package com.welrara.org.ar.model;

import java.io.Serializable;

/**
 * One row of lucky.db's blue_info_new (StepDBHelper): a beacon with the shop it stands at.
 * The fields are named as the columns, except openType (column open_type); StepDBManager reads
 * and writes them directly.
 */
public class AddrModel implements Serializable {

	/**
	 * Assigned by the database (AUTOINCREMENT). It is not read from blue_info.json, so it is 0
	 * until the row is read back.
	 */
	public int b_id;
	/** 店铺名称 */
	public String remark;
	public String b_mac;
	public String b_uuid;
	public String b_major;
	public String b_minor;
	public int x;
	public int y;
	/** 楼层 (3 F1, 4 F2, 5 F3, 6 F4, 7 B1, 8 B2, 9 F5, see StepDBManager.queryTheCursorByShopFloor) */
	public int type;
	public int store_id;
	public String address;
	public String desc1;
	public String desc2;
	public String desc3;
	public String phone;
	public String background;
	public String logo;
	public String cate_name;
	/** 店铺类型 (the AR search's categories, e.g. 餐饮美食) */
	public String cate1;
	public String cate2;
	public String cate3;
	/**
	 * Stored in column open_type.
	 */
	public int openType;
	public int b_x;
	public int b_y;
	public int dire;
}

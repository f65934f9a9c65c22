/*
 * Wraps one writable database from StepDBHelper with insert, delete and query operations on
 * blue_info_new. The constructor opens the connection once, every method reuses it, and closeDB
 * ends it. Each queryTheCursor method builds a raw cursor, and the matching query method passes it
 * to parseCursor, which turns the rows into AddrModel objects and closes the cursor. The grouped
 * queries return one row per distinct remark.
 */
package com.welrara.org.ar.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrara.org.ar.model.AddrModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class StepDBManager {

	private StepDBHelper helper;
	private SQLiteDatabase db;
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public StepDBManager(Context context) {
		helper = new StepDBHelper(context);
		// Opening here runs the helper's onCreate or onUpgrade first when needed, so constructing
		// this object may change the schema.
		db = helper.getWritableDatabase();
	}

	/***
	 * 添加地点信息，返回新记录的 b_id（失败时为 -1）
	 * 
	 */
	public int add(AddrModel addrModel) {
		db.beginTransaction(); // 开始事务
		int strid = -1;
		try {
			// The 24 placeholders after null match the 24 non-id columns in schema order, for
			// example openType before b_x, as open_type precedes b_x.
			db.execSQL(
					"INSERT INTO blue_info_new VALUES(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] {addrModel.remark, addrModel.b_mac, addrModel.b_uuid,addrModel.b_major,addrModel.b_minor,addrModel.x, addrModel.y,
							addrModel.type, addrModel.store_id,addrModel.address, addrModel.desc1,addrModel.desc2,addrModel.desc3,addrModel.phone,
							addrModel.background,addrModel.logo,addrModel.cate_name,addrModel.cate1,addrModel.cate2,addrModel.cate3,
							addrModel.openType,
							addrModel.b_x,addrModel.b_y,addrModel.dire});
			// last_insert_rowid() is read on the same connection inside the transaction, so it is
			// the new row's b_id. The FROM clause repeats that value once per table row, and the
			// row just inserted guarantees at least one.
			Cursor cursor = db.rawQuery("select last_insert_rowid() from blue_info_new", null);
			cursor.moveToFirst();
			strid = cursor.getInt(0);
			cursor.close();
			// If the insert or the id query throws, this line is skipped, so endTransaction rolls
			// back and strid stays -1.
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			db.endTransaction(); // 处理完成
		}
		// The id, or -1, is written back onto the caller's model.
		addrModel.b_id = strid;
		return strid;
	}

	/**
	 * 删除地点
	 * 
	 * @param id
	 */
	public void deleteById(int id) {
		// Deleting an id that does not exist removes nothing and raises no error.
		db.delete("blue_info_new", "b_id = ?", new String[] { String.valueOf(id) });
	}
	/**
	 * 删除全部
	 */
	public void deleteAll() {
		// This removes every row. AUTOINCREMENT still does not reuse earlier ids.
		db.delete("blue_info_new", " 1=1 " , null);
	}

	/***
	 * 获取全部地点的信息
	 */
	public List<AddrModel> query() {
		return parseCursor(queryTheCursor());
	}
	/***
	 * 获取全部地点的信息(按b_minor分类)
	 * 
	 * @param minor
	 */
	public List<AddrModel> queryByMinor(String minor) {
		return parseCursor(queryTheCursorByMinor(minor));
	}

	/***
	 * 获取全部地点的信息（按type分类）
	 * 
	 * @param type
	 */
	public List<AddrModel> queryByType(int type) {
		return parseCursor(queryTheCursorByType(type));
	}
	/***
	 * 获取全部地点的信息（按商户类型）
	 * 
	 * @param shopType
	 */
	public List<AddrModel> queryByShopType(String shopType) {
		return parseCursor(queryTheCursorByShopType(shopType));
	}

	/***
	 * 获取全部地点的信息（按楼层）
	 *
	 * @param shopFloor
	 */
	public List<AddrModel> queryByShopFloor(String shopFloor) {
		return parseCursor(queryTheCursorByShopFloor(shopFloor));
	}
	/***
	 * 获取全部地点的信息（按商户名称）
	 *
	 * @param shopName
	 */
	public List<AddrModel> queryByShopName(String shopName) {
		return parseCursor(queryTheCursorByShopName(shopName));
	}
	/***
	 * 游标转换，读取后关闭游标
	 * 
	 * @param c
	 */
	public List<AddrModel> parseCursor(Cursor c) {
		// The result is never null: a null cursor, such as from an unknown floor, or an empty one
		// gives an empty list.
		ArrayList<AddrModel> addrModels = new ArrayList<AddrModel>();
		if (c != null) {
			while (c.moveToNext()) {
				AddrModel addrModel = new AddrModel();
				// Columns are looked up by name, so the extra count column from the grouped
				// queries is ignored.
				addrModel.b_id = c.getInt(c.getColumnIndex("b_id"));
				addrModel.remark = c.getString(c.getColumnIndex("remark"));
				addrModel.b_mac = c.getString(c.getColumnIndex("b_mac"));
				addrModel.b_uuid = c.getString(c.getColumnIndex("b_uuid"));
				addrModel.b_major = c.getString(c.getColumnIndex("b_major"));
				addrModel.b_minor = c.getString(c.getColumnIndex("b_minor"));
				addrModel.x = c.getInt(c.getColumnIndex("x"));
				addrModel.y = c.getInt(c.getColumnIndex("y"));
				addrModel.b_x = c.getInt(c.getColumnIndex("b_x"));
				addrModel.b_y = c.getInt(c.getColumnIndex("b_y"));
				addrModel.type = c.getInt(c.getColumnIndex("type"));
				addrModel.store_id = c.getInt(c.getColumnIndex("store_id"));
				addrModel.address = c.getString(c.getColumnIndex("address"));
				addrModel.desc1 = c.getString(c.getColumnIndex("desc1"));
				addrModel.desc2 = c.getString(c.getColumnIndex("desc2"));
				addrModel.desc3 = c.getString(c.getColumnIndex("desc3"));
				addrModel.phone = c.getString(c.getColumnIndex("phone"));
				addrModel.background = c.getString(c.getColumnIndex("background"));
				addrModel.logo = c.getString(c.getColumnIndex("logo"));
				addrModel.cate_name = c.getString(c.getColumnIndex("cate_name"));
				addrModel.openType = c.getInt(c.getColumnIndex("open_type"));
				addrModel.dire = c.getInt(c.getColumnIndex("dire"));

				addrModels.add(addrModel);
			}
			// Only this method closes the cursor, so a caller using a queryTheCursor method
			// directly must close it.
			c.close();
		}
		return addrModels;
	}
	
	/**
	 * query all places,return cursor
	 * 
	 * @return Cursor
	 */
	public Cursor queryTheCursor() {
		return db.rawQuery("SELECT * FROM blue_info_new", null);
	}
	public Cursor queryTheCursorByMinor(String minor) {
		// An exact match on b_minor returns every matching row, without grouping or a limit.
		return db.rawQuery("SELECT * FROM blue_info_new WHERE b_minor = ?", new String[] {minor});
	}

	public Cursor queryTheCursorByType(int type) {
		// Grouping by remark merges duplicates. Three rows with remark "A" and type 3 come back as
		// one row, whose other columns SQLite takes from one row of the group. At most 30 groups
		// are returned.
		return db.rawQuery(
				"select *,count(DISTINCT remark) from blue_info_new where type = ? group by remark limit 30",
				new String[] {type+""});
	}
	public Cursor queryTheCursorByShopType(String shopType) {
		// One shopType value is bound three times, so a row matches if any of its three category
		// columns equals it.
		return db.rawQuery(
				"select *,count(DISTINCT remark) from blue_info_new where (cate1 = ? or cate2 = ? or cate3 = ?) group by remark limit 30",
				new String[] {shopType,shopType,shopType});
	}
	public Cursor queryTheCursorByShopName(String shopName) {
		return db.rawQuery(
				"select *,count(DISTINCT remark) from  blue_info_new WHERE remark = ? group by remark limit 30",
				new String[] {shopName});
	}
	// 楼层名映射到 type 值；未知楼层返回 null
	public Cursor queryTheCursorByShopFloor(String shopFloor) {
			// F1 to F4 map to type 3 to 6, B1 to 7, B2 to 8 and F5 to 9. Any other value,
			// including null, leaves c null. Unlike the other grouped queries, these have no
			// 30-row limit.
			Cursor c =null;
			if("F1".equals(shopFloor)){
				c = db.rawQuery(
				"select *,count(DISTINCT remark) from blue_info_new WHERE type = ? group by remark",
				new String[] {"3"});
			}else if("F2".equals(shopFloor)){
				c = db.rawQuery(
				"select *,count(DISTINCT remark) from blue_info_new WHERE type = ? group by remark",
				new String[] {"4"});
			}else if("F3".equals(shopFloor)){
				c = db.rawQuery(
				"select *,count(DISTINCT remark) from blue_info_new WHERE type = ? group by remark",
				new String[] {"5"});
			}else if("F4".equals(shopFloor)){
				c = db.rawQuery(
				"select *,count(DISTINCT remark) from blue_info_new WHERE type = ? group by remark",
				new String[] {"6"});
			}else if("B1".equals(shopFloor)){
				c = db.rawQuery(
				"select *,count(DISTINCT remark) from blue_info_new WHERE type = ? group by remark",
				new String[] {"7"});
			}else if("B2".equals(shopFloor)){
				c = db.rawQuery(
				"select *,count(DISTINCT remark) from blue_info_new WHERE type = ? group by remark",
				new String[] {"8"});
			}else if("F5".equals(shopFloor)){
				c = db.rawQuery(
				"select *,count(DISTINCT remark) from blue_info_new WHERE type = ? group by remark",
				new String[] {"9"});
			}
		return c;
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		// 释放数据库资源
		db.close();
	}
}

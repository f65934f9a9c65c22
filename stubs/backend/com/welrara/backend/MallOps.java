// Stands in for the mall's backend: the work behind each opType, done on the tables of MallData.
package com.welrara.backend;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * One method per opType. Each takes the request's flat fields and answers the reply XML: status calls an
 * {@code <rt>}, object calls {@code <rt>} plus the model's fields, list calls one {@code <item>} per row (an empty
 * list ends paging). Only fields the app's models read are written, so no tag meets a non-String field.
 */
final class MallOps {

	static final String HOST = "http://203.0.113.10";

	private static final String[] USER = { "userId", "userName", "realName", "userHead", "sex", "birthday", "address",
			"sign", "cardCode", "cardImg", "regTime", "userPhone", "stageCent" };
	private static final String[] BANNER = { "title", "pic", "linkType", "linkId", "linkUrl" };
	private static final String[] PUB = { "id", "name", "logo" };
	private static final String[] SHOP = { "id", "storeId", "storeName", "category", "address", "logo" };
	private static final String[] SHOP_INFO = { "storeId", "storeName", "logo", "banner", "address", "phone",
			"operateTime", "descShort", "storeDesc", "pTypeName", "cTypeName" };
	private static final String[] EVENT = { "id", "actId", "title", "url", "state", "isApply", "collectionNum",
			"commentNum", "logo" };
	private static final String[] EVENT_DETAIL = { "name", "eventBg", "partCount", "browseCount", "collectionCount",
			"startTime", "endTime", "signedEndTime", "place", "creater", "peopleNum", "isSigned", "isCollection" };
	private static final String[] COMMENT = { "commentId", "userId", "userName", "userHead", "regTime", "commentDesc" };
	private static final String[] NOTE = { "noteId", "content", "regTime", "userName", "userHead", "subjectType",
			"subjectId" };
	private static final String[] SHARE = { "title", "desc", "pic", "url" };
	private static final String[] TEAM_EVENT = { "id", "title", "eventPlace", "startDate", "logo", "isApplyable" };
	private static final String[] TEAM_DETAIL = { "title", "logo", "startDate", "eventPlace", "ownerId",
			"ownerUserName", "applyTime", "groupNum", "maxNum", "browseCount", "num", "isApplyable" };
	private static final String[] TEAM = { "groupId", "name", "num", "maxNum" };
	private static final String[] TEAM_USER = { "userId", "userName", "userSex", "userHead" };
	private static final String[] COUPON = { "couponCode", "name", "img", "useStart", "useEnd", "state", "qrCode",
			"barCode" };
	private static final String[] PLATE_COUPON = { "couponCode", "couponName", "disMoney", "disTime", "useStart",
			"useEnd" };
	private static final String[] SCORE = { "remark", "regTime", "type", "score" };
	private static final String[] CONSUME = { "commodity", "date", "time", "img", "money" };
	private static final String[] PET = { "petId", "petNo", "petName", "petStar", "petPic", "count" };
	private static final String[] OUTING = { "activityId", "activityName", "smallUrl", "realPrice", "startTime",
			"endTime", "url" };
	private static final String[] ORDER = { "plateNum", "orderDate", "inTimes", "getTimes", "payTime", "amount", "fee",
			"proName", "payType", "state", "couponFee", "isPro", "disMoney" };
	private static final String[] PARK = { "parkId", "inTimes", "floorId", "floorName", "area", "parkTime", "spaceNo",
			"carImage", "x", "y" };
	private static final String[] FEE = { "orderId", "inTimes", "getTimes", "charge", "orderCharge", "payCharge",
			"payedMoney", "freeMoney", "disMoney" };
	private static final String[] BOSS = { "haveBoss", "bossId", "fileName", "animationName", "animationNameb" };
	private static final String[] VISION = { "vision", "url", "desciption", "isUpdate" };
	private static final String[] PAY_ORDER = { "total_fee", "out_trade_no", "body", "notify_url", "partner",
			"seller_id", "private_key", "prepayId" };

	private static String sandboxKey;

	final MallData d;
	/** SMS gateway: phone to {code, time sent in ms}. */
	final Map<String, String[]> sms = new HashMap<String, String[]>();
	/** Wi-Fi portal tokens handed out and not used yet. */
	final Set<String> wifiTokens = new HashSet<String>();
	/** Uploaded files by URL path. */
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Random random = new Random();

	MallOps(MallData d) {
		this.d = d;
	}

	/** Answers one request; an unknown opType gets rt 1. */
	String call(String op, Map<String, String> p) {
		switch (op) {
		// account
		case "getLoginVerCode": return getLoginVerCode(p);
		case "login": return login(p);
		case "getUserById": return getUserById(p);
		case "updateUserHead": return updateUserHead(p);
		case "updateUserSex": return updateUserSex(p);
		case "updateUserBirth": return updateUserBirth(p);
		case "updateAddress": return updateText(p, "address", 40);
		case "updateSign": return updateText(p, "sign", 15);
		case "updateRealName": return updateText(p, "realName", 15);
		case "updateUserName": return updateText(p, "userName", 15);
		case "feedback": return feedback(p);
		case "getLostMsgState": return getLostMsgState(p);
		case "addLostMsgState": return addLostMsgState(p);
		case "getCheckInInfo": return getCheckInInfo(p);
		case "checkIn": return checkIn(p);
		case "getGoldList": return new Reply(0).tag("goldList", d.setting("goldList")).toString();
		case "getScoreItem": return monthList(p, "scoreItems", "regTime", SCORE);
		case "getCrmConsumeItem": return monthList(p, "consumeItems", "date", CONSUME);
		case "getBannerList": return getBannerList(p);
		// shops
		case "getStoreFloorSlt": return new Reply(0).items(d.table("floors"), PUB).toString();
		case "getStoreCategorySlt": return new Reply(0).items(d.table("categories"), PUB).toString();
		case "getStoreFilterSlt": return new Reply(0).items(d.table("filters"), PUB).toString();
		case "getStoreListByType": return getStoreListByType(p);
		case "selectStore": return selectStore(p);
		case "getStoreInfo": return getStoreInfo(p);
		case "getStoreNews": return getStoreNews(p);
		case "getStoreShare": return getStoreShare(p);
		// favourites and footprints
		case "checkCollect": return checkCollect(p);
		case "addCollect": return addCollect(p);
		case "delCollect": return delCollect(p);
		case "delCollects": return delCollects(p);
		case "getCollectStore": return getCollectStore(p);
		case "getCollectActivityArts": return getCollectActivityArts(p);
		case "getStoreVisitRecords": return getStoreVisitRecords(p);
		case "getActivityArtVisitRecords": return getActivityArtVisitRecords(p);
		case "delAllVisitRecordsByType": return delAllVisitRecordsByType(p);
		// comments and messages
		case "getCommentList": return getCommentList(p);
		case "addComment": return addComment(p);
		case "delComment": return delComment(p);
		case "getSysNoteList": return noteList(p, "sys");
		case "getCommentNoteList": return noteList(p, "comment");
		case "getGroupActNoteList": return noteList(p, "group");
		case "getUnreadNoteCountItem": return getUnreadNoteCountItem(p);
		case "delNote": return delNote(p);
		// events
		case "getHotActivityList": return getHotActivityList(p);
		case "getActivityByUserId": return getActivityByUserId(p);
		case "getActivityPageType": return getActivityPageType(p);
		case "getActivityArtInfo": return getActivityArtInfo(p);
		case "doActivityApply": return doActivityApply(p);
		case "cancelActivityApply": return cancelActivityApply(p);
		case "getShareArtActivity": return getShareArtActivity(p);
		case "getActivityList": return getActivityList(p);
		case "getShareActivity": return getShareActivity(p);
		case "getSharePhotoWallUrl": return sharePost(p.get("photoWallId"), "photoWall");
		case "sharePost": return sharePost(p.get("postId"), "post");
		// team events
		case "getKursaalItemList": return new Reply(0).items(d.table("kursaalItems"), PUB).toString();
		case "addGroupActivity": return addGroupActivity(p);
		case "getGroupActivityList": return getGroupActivityList(p);
		case "getGroupActivityByUserId": return getGroupActivityByUserId(p);
		case "getGroupActivityInfo": return getGroupActivityInfo(p);
		case "getGroupActivityTeam": return getGroupActivityTeam(p);
		case "getGroupActivityTeamMember": return getGroupActivityTeamMember(p);
		case "applyGroupActivity": return applyGroupActivity(p);
		case "exitGroupActivity": return exitGroupActivity(p);
		case "delGroupActivity": return delGroupActivity(p);
		case "expelGroupMember": return expelGroupMember(p);
		case "getGroupActivity": return getGroupActivity(p);
		// coupons
		case "getCouponCount": return getCouponCount(p);
		case "getParkCouponList": return getParkCouponList(p);
		// parking
		case "getParkSpaceNum": return getParkSpaceNum();
		case "addParkSpaceBook": return addParkSpaceBook(p);
		case "addPlateNum": return addPlateNum(p);
		case "delPlateNum": return delPlateNum(p);
		case "getPlateNumsByUser": return getPlateNumsByUser(p);
		case "getCarLocInfo": return getCarLocInfo(p);
		case "getParklotFee": return getParklotFee(p);
		case "getUseablePlateCouponCount": return getUseablePlateCouponCount(p);
		case "getPlateCouponByUserIdPlateNum": return plateCouponList(p, p.get("plateNum"));
		case "getPlateCouponByBarcodeNum": return plateCouponList(p, p.get("barcode"));
		case "useStorePlateCoupon": return useStorePlateCoupon(p);
		case "useCentToPayMoney": return useCentToPayMoney(p);
		case "getOrderList": return getOrderList(p);
		case "addAlipayOrder": return addPayOrder(p, "alipay");
		case "addWxOrder": return addPayOrder(p, "wx");
		// pets and AR
		case "getSpiritList": return getSpiritList(p);
		case "getSpiritCount": return getSpiritCount(p);
		case "getShareSpirit": return getShareSpirit(p);
		case "checkBoss": return checkBoss(p);
		case "getArVersion": return getArVersion(p);
		default: return rt(1);
		}
	}

	// ------------------------------------------------------------------ account

	/** rt 0 sent, 2 bad phone, 4 a code sent within the resend time is still valid. */
	private String getLoginVerCode(Map<String, String> p) {
		String phone = p.get("phone");
		if (!isPhone(phone)) {
			return rt(2);
		}
		String[] old = sms.get(phone);
		long now = System.currentTimeMillis();
		if (old != null && now - Long.parseLong(old[1]) < d.settingInt("smsResendSeconds") * 1000L) {
			return rt(4);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(phone, new String[] { code, String.valueOf(now) });
		// The code is only printed to standard output here, whereas the mall's backend sends it to
		// the phone by SMS; to sign in against this class, read the code from the console.
		System.out.println("[mall SMS] to " + phone + ": code " + code);
		return rt(0);
	}

	/** rt 0 signed in (user made on first login), 2 bad phone, 3 bad code form, 4 wrong code, 5 code expired. */
	private String login(Map<String, String> p) {
		String phone = p.get("phone");
		String code = p.get("verCode");
		if (!isPhone(phone)) {
			return rt(2);
		}
		if (code == null || !code.matches("\\d{4,6}")) {
			return rt(3);
		}
		String[] sent = sms.get(phone);
		if (sent == null || !sent[0].equals(code)) {
			return rt(4);
		}
		sms.remove(phone);
		if (System.currentTimeMillis() - Long.parseLong(sent[1]) > d.settingInt("smsValidMinutes") * 60000L) {
			return rt(5);
		}
		Map<String, String> u = d.find("users", "userPhone", phone);
		if (u == null) {
			String card = String.valueOf(880000000L + Long.parseLong(d.nextId("users", "userId")));
			u = d.insert("users", "userId", "userPhone", phone, "userName", "用户" + phone.substring(7),
					"cardCode", card, "cardImg", d.setting("newUserCardImg"), "regTime", now(), "stageCent", "0",
					"cardState", "0");
			note(u.get("userId"), "sys", "", "欢迎加入示例商城会员", "0", "");
		}
		return new Reply(0).fields(u, USER).toString();
	}

	/** rt 0 with the user, 2 no such user. */
	private String getUserById(Map<String, String> p) {
		Map<String, String> u = user(p.get("userId"));
		return u == null ? rt(2) : new Reply(0).fields(u, USER).toString();
	}

	/** rt 0 with fileNames, 1 no picture, 2 no such user. */
	private String updateUserHead(Map<String, String> p) {
		Map<String, String> u = user(p.get("userId"));
		String head = p.get("userHead");
		if (u == null) {
			return rt(2);
		}
		if (empty(head)) {
			return rt(1);
		}
		u.put("userHead", head);
		return new Reply(0).tag("fileNames", head).toString();
	}

	/** rt 0, 2 sex not 0 (female) or 1 (male), 3 no such user. */
	private String updateUserSex(Map<String, String> p) {
		Map<String, String> u = user(p.get("userId"));
		String sex = p.get("userSex");
		if (u == null) {
			return rt(3);
		}
		if (!"0".equals(sex) && !"1".equals(sex)) {
			return rt(2);
		}
		u.put("sex", sex);
		return rt(0);
	}

	/** rt 0, 2 not a yyyy-MM-dd date up to today, 3 no such user. */
	private String updateUserBirth(Map<String, String> p) {
		Map<String, String> u = user(p.get("userId"));
		String birthday = p.get("birthday");
		if (u == null) {
			return rt(3);
		}
		Date date = MallData.parse(birthday);
		if (date == null || birthday.trim().length() > 10 || date.after(new Date())) {
			return rt(2);
		}
		u.put("birthday", MallData.date(date));
		return rt(0);
	}

	/** updateAddress / updateSign / updateRealName / updateUserName: rt 0, 2 empty or too long, 3 no such user. */
	private String updateText(Map<String, String> p, String field, int max) {
		Map<String, String> u = user(p.get("userId"));
		String value = p.get(field);
		if (u == null) {
			return rt(3);
		}
		if (empty(value) || value.trim().length() > max) {
			return rt(2);
		}
		u.put(field, value.trim());
		return rt(0);
	}

	/** rt 0 kept, 2 empty or over 500 characters. */
	private String feedback(Map<String, String> p) {
		String content = p.get("content");
		if (empty(content) || content.length() > 500) {
			return rt(2);
		}
		d.insert("feedback", "id", "userId", str(p.get("userId")), "content", content, "regTime", now());
		return rt(0);
	}

	/** rt 0 with state (0 card active, 1 reported lost), 2 no such user. */
	private String getLostMsgState(Map<String, String> p) {
		Map<String, String> u = user(p.get("userId"));
		return u == null ? rt(2) : new Reply(0).tag("state", u.get("cardState")).toString();
	}

	/** rt 0 reported, 2 no such user, 4 reported before. */
	private String addLostMsgState(Map<String, String> p) {
		Map<String, String> u = user(p.get("userId"));
		if (u == null) {
			return rt(2);
		}
		if ("1".equals(u.get("cardState"))) {
			return rt(4);
		}
		u.put("cardState", "1");
		note(u.get("userId"), "sys", "", "您的会员卡 " + u.get("cardCode") + " 已挂失", "0", "");
		return rt(0);
	}

	/** rt 0 with isCheckIn, checkInDay and checkInGold (today's, or the next if not yet), 2 no such user. */
	private String getCheckInInfo(Map<String, String> p) {
		Map<String, String> u = d.find("users", "userPhone", str(p.get("phone")));
		if (u == null) {
			return rt(2);
		}
		Map<String, String> last = lastCheckIn(u.get("userPhone"));
		boolean today = last != null && today().equals(last.get("date"));
		int day = today ? toInt(last.get("day"), 1) : nextCheckInDay(last);
		return new Reply(0).tag("isCheckIn", today ? "1" : "0").tag("checkInDay", day).tag("checkInGold", gold(day))
				.toString();
	}

	/** Once a day: rt 0 with msg, 2 no such user, 4 already today. Points go to the member. */
	private String checkIn(Map<String, String> p) {
		Map<String, String> u = d.find("users", "userPhone", str(p.get("phone")));
		if (u == null) {
			return rt(2);
		}
		Map<String, String> last = lastCheckIn(u.get("userPhone"));
		if (last != null && today().equals(last.get("date"))) {
			return rt(4);
		}
		int day = nextCheckInDay(last);
		int gold = gold(day);
		d.insert("checkIns", "id", "phone", u.get("userPhone"), "date", today(), "day", String.valueOf(day), "gold",
				String.valueOf(gold));
		addPoints(u, gold, "签到第" + day + "天");
		return new Reply(0).tag("msg", "连续签到第" + day + "天,获得" + gold + "积分").tag("isCheckIn", "1")
				.tag("checkInDay", day).tag("checkInGold", gold).toString();
	}

	private Map<String, String> lastCheckIn(String phone) {
		Map<String, String> last = null;
		for (Map<String, String> row : d.where("checkIns", "phone", phone)) {
			if (last == null || row.get("date").compareTo(last.get("date")) > 0) {
				last = row;
			}
		}
		return last;
	}

	private int nextCheckInDay(Map<String, String> last) {
		String yesterday = MallData.date(MallData.addMinutes(new Date(), -24 * 60));
		return last != null && yesterday.equals(last.get("date")) ? toInt(last.get("day"), 0) + 1 : 1;
	}

	private int gold(int day) {
		String[] list = d.setting("goldList").split(",");
		return toInt(list[Math.min(day, list.length) - 1], 0);
	}

	/** getScoreItem / getCrmConsumeItem: the card's rows, newest first, of selectMonth if given. */
	private String monthList(Map<String, String> p, String table, String dateCol, String[] fields) {
		String month = month(p.get("selectMonth"));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : d.where(table, "cardNo", str(p.get("cardNo")))) {
			if (month.length() == 0 || row.get(dateCol).startsWith(month)) {
				rows.add(row);
			}
		}
		sortDesc(rows, dateCol);
		return new Reply(0).items(rows, fields).toString();
	}

	private String getBannerList(Map<String, String> p) {
		List<Map<String, String>> rows = d.where("banners", "type", str(p.get("type")));
		sortAsc(rows, "sort");
		return new Reply(0).items(rows, BANNER).toString();
	}

	// ------------------------------------------------------------------ shops

	/** Open shops of the category, floor and filter given ("0" = any). */
	private String getStoreListByType(Map<String, String> p) {
		String category = or0(p.get("categoryId"));
		String floor = or0(p.get("floorId"));
		String filter = or0(p.get("filterId"));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : d.where("shops", "state", "0")) {
			if ((category.equals("0") || category.equals(s.get("categoryId")))
					&& (floor.equals("0") || floor.equals(s.get("floorId")))
					&& (filter.equals("0") || ("," + s.get("filters") + ",").contains("," + filter + ","))) {
				rows.add(shopRow(s, s.get("storeId")));
			}
		}
		return new Reply(0).items(rows, SHOP).toString();
	}

	/** Open shops whose name holds keyWord; an empty keyword finds nothing. */
	private String selectStore(Map<String, String> p) {
		String key = str(p.get("keyWord")).trim().toLowerCase();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (key.length() > 0) {
			for (Map<String, String> s : d.where("shops", "state", "0")) {
				if (s.get("storeName").toLowerCase().contains(key)) {
					rows.add(shopRow(s, s.get("storeId")));
				}
			}
		}
		return new Reply(0).items(rows, SHOP).toString();
	}

	/** rt 0 with the shop (a footprint is kept for a known userId), 2 no such shop, 3 shop expired. */
	private String getStoreInfo(Map<String, String> p) {
		Map<String, String> s = d.find("shops", "storeId", str(p.get("storeId")));
		if (s == null) {
			return rt(2);
		}
		if ("3".equals(s.get("state"))) {
			return rt(3);
		}
		visit(p.get("userId"), "2", s.get("storeId"));
		Map<String, String> row = new HashMap<String, String>(s);
		row.put("pTypeName", categoryName(s.get("categoryId")));
		row.put("cTypeName", s.get("subType"));
		return new Reply(0).fields(row, SHOP_INFO).toString();
	}

	/** Up to size pictures of the shop. */
	private String getStoreNews(Map<String, String> p) {
		List<Map<String, String>> rows = d.where("storeNews", "storeId", str(p.get("storeId")));
		int size = toInt(p.get("size"), rows.size());
		return new Reply(0).items(rows.subList(0, Math.min(size, rows.size())), new String[] { "logo" }).toString();
	}

	/** rt 0 with the share text, 3 no such shop. */
	private String getStoreShare(Map<String, String> p) {
		Map<String, String> s = d.find("shops", "storeId", str(p.get("storeId")));
		if (s == null) {
			return rt(3);
		}
		return share(s.get("storeName"), s.get("descShort"), s.get("logo"),
				HOST + "/data/html/share/store_" + s.get("storeId") + ".html");
	}

	private Map<String, String> shopRow(Map<String, String> s, String id) {
		Map<String, String> row = new HashMap<String, String>(s);
		row.put("id", id);
		row.put("category", categoryName(s.get("categoryId")));
		return row;
	}

	private String categoryName(String id) {
		Map<String, String> c = d.find("categories", "id", str(id));
		return c == null ? "" : c.get("name");
	}

	// ------------------------------------------------------------------ favourites and footprints

	/** rt 0 collected, 1 not collected, 2 bad parameters. */
	private String checkCollect(Map<String, String> p) {
		if (empty(p.get("userId")) || empty(p.get("id"))) {
			return rt(2);
		}
		return rt(collect(p) != null ? 0 : 1);
	}

	/** rt 0, 2 bad parameters, 3 nothing with that id, 4 already collected. */
	private String addCollect(Map<String, String> p) {
		String type = str(p.get("type"));
		if (user(p.get("userId")) == null || empty(p.get("id")) || !type.matches("[245]")) {
			return rt(2);
		}
		if (subject(type, p.get("id")) == null) {
			return rt(3);
		}
		if (collect(p) != null) {
			return rt(4);
		}
		d.insert("collects", "id", "userId", p.get("userId"), "type", type, "targetId", p.get("id"), "regTime", now());
		return rt(0);
	}

	/** rt 0, 2 bad parameters, 3 not collected. */
	private String delCollect(Map<String, String> p) {
		if (empty(p.get("userId")) || empty(p.get("id"))) {
			return rt(2);
		}
		Map<String, String> c = collect(p);
		if (c == null) {
			return rt(3);
		}
		d.table("collects").remove(c);
		return rt(0);
	}

	/** Deletes the user's favourites by their ids (comma separated): rt 0, 2 no ids, 3 none of them found. */
	private String delCollects(Map<String, String> p) {
		if (empty(p.get("ids"))) {
			return rt(2);
		}
		int removed = 0;
		for (String id : p.get("ids").split(",")) {
			Map<String, String> c = d.find("collects", "id", id.trim(), "userId", str(p.get("userId")));
			if (c != null) {
				d.table("collects").remove(c);
				removed++;
			}
		}
		return rt(removed > 0 ? 0 : 3);
	}

	private Map<String, String> collect(Map<String, String> p) {
		return d.find("collects", "userId", p.get("userId"), "type", str(p.get("type")), "targetId", p.get("id"));
	}

	/** Favourite shops, newest first; id is the favourite's id (for delCollects). */
	private String getCollectStore(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : newest(d.where("collects", "userId", str(p.get("userId")), "type", "2"))) {
			Map<String, String> s = d.find("shops", "storeId", c.get("targetId"));
			if (s != null) {
				rows.add(shopRow(s, c.get("id")));
			}
		}
		return new Reply(0).items(page(rows, p), SHOP).toString();
	}

	/** Favourite events, newest first; id is the favourite's id, actId the event's. */
	private String getCollectActivityArts(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : newest(d.where("collects", "userId", str(p.get("userId")), "type", "4"))) {
			Map<String, String> e = d.find("events", "id", c.get("targetId"));
			if (e != null) {
				rows.add(eventRow(e, c.get("id"), p.get("userId")));
			}
		}
		return new Reply(0).items(page(rows, p), EVENT).toString();
	}

	private String getStoreVisitRecords(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> v : newest(d.where("visits", "userId", str(p.get("userId")), "type", "2"))) {
			Map<String, String> s = d.find("shops", "storeId", v.get("targetId"));
			if (s != null) {
				rows.add(shopRow(s, v.get("id")));
			}
		}
		return new Reply(0).items(page(rows, p), SHOP).toString();
	}

	private String getActivityArtVisitRecords(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> v : newest(d.where("visits", "userId", str(p.get("userId")), "type", "4"))) {
			Map<String, String> e = d.find("events", "id", v.get("targetId"));
			if (e != null) {
				rows.add(eventRow(e, v.get("id"), p.get("userId")));
			}
		}
		return new Reply(0).items(page(rows, p), EVENT).toString();
	}

	/** Clears the user's footprints of type 2 (shops) or 4 (events): rt 0, 2 bad type or no user. */
	private String delAllVisitRecordsByType(Map<String, String> p) {
		String type = str(p.get("type"));
		if (user(p.get("userId")) == null || !type.matches("[24]")) {
			return rt(2);
		}
		d.table("visits").removeAll(d.where("visits", "userId", p.get("userId"), "type", type));
		return rt(0);
	}

	/** Keeps the latest visit of a known user to a shop (2) or event (4). */
	private void visit(String userId, String type, String targetId) {
		if (user(userId) == null) {
			return;
		}
		Map<String, String> v = d.find("visits", "userId", userId, "type", type, "targetId", targetId);
		if (v != null) {
			d.table("visits").remove(v);
		}
		d.insert("visits", "id", "userId", userId, "type", type, "targetId", targetId, "regTime", now());
	}

	// ------------------------------------------------------------------ comments and messages

	/** Comments on a shop (type 2), event (4) or team event (5), newest first, by page and size. */
	private String getCommentList(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : d.where("comments", "type", str(p.get("type")), "targetId", str(p.get("id")))) {
			Map<String, String> row = new HashMap<String, String>(c);
			Map<String, String> u = user(c.get("userId"));
			row.put("userName", u == null ? "" : u.get("userName"));
			row.put("userHead", u == null ? "" : u.get("userHead"));
			rows.add(row);
		}
		sortDescNum(rows, "commentId");
		return new Reply(0).items(page(rows, p), COMMENT).toString();
	}

	/**
	 * type 2 shop, 4 event, 5 team event (id is the subject), 1 reply (id is the comment replied to; the writer of
	 * that comment gets a message). rt 0, 2 bad parameters or no user, 3 no such subject or comment.
	 */
	private String addComment(Map<String, String> p) {
		String type = str(p.get("type"));
		String content = str(p.get("content")).trim();
		Map<String, String> u = user(p.get("userId"));
		if (u == null || content.length() == 0 || content.length() > 50 || !type.matches("[1245]")) {
			return rt(2);
		}
		if ("1".equals(type)) {
			Map<String, String> parent = d.find("comments", "commentId", str(p.get("id")));
			if (parent == null) {
				return rt(3);
			}
			Map<String, String> to = user(parent.get("userId"));
			String desc = "回复" + (to == null ? "" : to.get("userName")) + ": " + content;
			d.insert("comments", "commentId", "type", parent.get("type"), "targetId", parent.get("targetId"),
					"parentId", parent.get("commentId"), "userId", u.get("userId"), "commentDesc", desc, "regTime",
					now());
			if (!u.get("userId").equals(parent.get("userId"))) {
				note(parent.get("userId"), "comment", u.get("userId"), desc, parent.get("type"),
						parent.get("targetId"));
			}
			return rt(0);
		}
		if (subject(type, p.get("id")) == null) {
			return rt(3);
		}
		d.insert("comments", "commentId", "type", type, "targetId", p.get("id"), "parentId", "", "userId",
				u.get("userId"), "commentDesc", content, "regTime", now());
		return rt(0);
	}

	/** rt 0, 2 bad parameters, 3 no such comment, 4 not the writer. */
	private String delComment(Map<String, String> p) {
		if (empty(p.get("commentId")) || empty(p.get("userId"))) {
			return rt(2);
		}
		Map<String, String> c = d.find("comments", "commentId", p.get("commentId"));
		if (c == null) {
			return rt(3);
		}
		if (!c.get("userId").equals(p.get("userId"))) {
			return rt(4);
		}
		d.table("comments").remove(c);
		return rt(0);
	}

	/** The user's messages of one kind, newest first, after the noteId cursor (0 = from the top); marks them read. */
	private String noteList(Map<String, String> p, String kind) {
		List<Map<String, String>> all = d.where("messages", "userId", str(p.get("userId")), "kind", kind);
		sortDescNum(all, "noteId");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		long cursor = MallData.toLong(p.get("noteId"), 0);
		int size = toInt(p.get("size"), 20);
		for (Map<String, String> m : all) {
			if ((cursor <= 0 || MallData.toLong(m.get("noteId"), 0) < cursor) && rows.size() < size) {
				m.put("isRead", "1");
				Map<String, String> row = new HashMap<String, String>(m);
				Map<String, String> from = user(m.get("fromUserId"));
				row.put("userName", from == null ? "示例商城" : from.get("userName"));
				row.put("userHead", from == null ? "" : from.get("userHead"));
				rows.add(row);
			}
		}
		return new Reply(0).items(rows, NOTE).toString();
	}

	/** rt 0 with the unread count of each kind, 2 no such user. */
	private String getUnreadNoteCountItem(Map<String, String> p) {
		String userId = str(p.get("userId"));
		if (user(userId) == null) {
			return rt(2);
		}
		return new Reply(0)
				.tag("unreadSysNoteCount", d.where("messages", "userId", userId, "kind", "sys", "isRead", "0").size())
				.tag("unreadCommentNoteCount",
						d.where("messages", "userId", userId, "kind", "comment", "isRead", "0").size())
				.tag("unreadGroupNoteCount",
						d.where("messages", "userId", userId, "kind", "group", "isRead", "0").size())
				.toString();
	}

	/** rt 0, 2 bad parameters, 3 no such message, 4 not the user's. */
	private String delNote(Map<String, String> p) {
		if (empty(p.get("noteId")) || empty(p.get("userId"))) {
			return rt(2);
		}
		Map<String, String> m = d.find("messages", "noteId", p.get("noteId"));
		if (m == null) {
			return rt(3);
		}
		if (!m.get("userId").equals(p.get("userId"))) {
			return rt(4);
		}
		d.table("messages").remove(m);
		return rt(0);
	}

	private void note(String userId, String kind, String fromUserId, String content, String subjectType,
			String subjectId) {
		d.insert("messages", "noteId", "userId", userId, "kind", kind, "fromUserId", fromUserId, "content", content,
				"subjectType", subjectType, "subjectId", subjectId, "regTime", now(), "isRead", "0");
	}

	// ------------------------------------------------------------------ events

	private String getHotActivityList(Map<String, String> p) {
		List<Map<String, String>> events = d.where("events", "hot", "1");
		sortAsc(events, "sort");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> e : events) {
			rows.add(eventRow(e, e.get("id"), p.get("userId")));
		}
		return new Reply(0).items(page(rows, p), EVENT).toString();
	}

	/** Events the user signed up for, latest sign-up first. */
	private String getActivityByUserId(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		List<Map<String, String>> signups = d.where("signups", "userId", str(p.get("userId")));
		sortDesc(signups, "regTime");
		for (Map<String, String> s : signups) {
			Map<String, String> e = d.find("events", "id", s.get("eventId"));
			if (e != null) {
				rows.add(eventRow(e, e.get("id"), p.get("userId")));
			}
		}
		return new Reply(0).items(page(rows, p), EVENT).toString();
	}

	/** rt 0 with pageType (0 native, 2 web) and url, 3 no such event. */
	private String getActivityPageType(Map<String, String> p) {
		Map<String, String> e = d.find("events", "id", str(p.get("id")));
		if (e == null) {
			return new Reply(3).tag("pageType", "-1").toString();
		}
		return new Reply(0).tag("pageType", e.get("pageType")).tag("url", e.get("url")).toString();
	}

	/**
	 * rt 0 with the event (isSigned 1 sign-up closed, 2 signed up, 3 not signed up; the view is counted and a known
	 * user's footprint kept), 3 no such event.
	 */
	private String getActivityArtInfo(Map<String, String> p) {
		Map<String, String> e = d.find("events", "id", str(p.get("id")));
		if (e == null) {
			return rt(3);
		}
		String userId = str(p.get("userId"));
		e.put("browseCount", String.valueOf(toInt(e.get("browseCount"), 0) + 1));
		visit(userId, "4", e.get("id"));
		Map<String, String> row = new HashMap<String, String>(e);
		row.put("partCount", String.valueOf(d.where("signups", "eventId", e.get("id")).size()));
		row.put("collectionCount", String.valueOf(d.where("collects", "type", "4", "targetId", e.get("id")).size()));
		boolean signed = d.find("signups", "eventId", e.get("id"), "userId", userId) != null;
		row.put("isSigned", signUpClosed(e) ? "1" : signed ? "2" : "3");
		row.put("isCollection", d.find("collects", "userId", userId, "type", "4", "targetId", e.get("id")) != null
				? "1" : "0");
		return new Reply(0).fields(row, EVENT_DETAIL).toString();
	}

	/** rt 0, 2 bad name/phone/sex or no user, 3 no such event, 4 already signed up, 5 full, 6 sign-up closed. */
	private String doActivityApply(Map<String, String> p) {
		Map<String, String> u = user(p.get("userId"));
		if (u == null || empty(p.get("name")) || !isPhone(p.get("phone")) || !str(p.get("sex")).matches("[01]")) {
			return rt(2);
		}
		Map<String, String> e = d.find("events", "id", str(p.get("id")));
		if (e == null) {
			return rt(3);
		}
		if (d.find("signups", "eventId", e.get("id"), "userId", u.get("userId")) != null) {
			return rt(4);
		}
		int limit = toInt(e.get("peopleNum"), 0);
		if (limit > 0 && d.where("signups", "eventId", e.get("id")).size() >= limit) {
			return rt(5);
		}
		if (signUpClosed(e)) {
			return rt(6);
		}
		d.insert("signups", "id", "eventId", e.get("id"), "userId", u.get("userId"), "name", p.get("name").trim(),
				"phone", p.get("phone"), "sex", p.get("sex"), "regTime", now());
		return rt(0);
	}

	/** rt 0, 2 bad parameters, 3 not signed up, 6 sign-up closed. */
	private String cancelActivityApply(Map<String, String> p) {
		if (empty(p.get("userId")) || empty(p.get("id"))) {
			return rt(2);
		}
		Map<String, String> s = d.find("signups", "eventId", p.get("id"), "userId", p.get("userId"));
		if (s == null) {
			return rt(3);
		}
		Map<String, String> e = d.find("events", "id", p.get("id"));
		if (e != null && signUpClosed(e)) {
			return rt(6);
		}
		d.table("signups").remove(s);
		return rt(0);
	}

	/** rt 0 with the share text, 3 no such event. */
	private String getShareArtActivity(Map<String, String> p) {
		Map<String, String> e = d.find("events", "id", str(p.get("activityId")));
		if (e == null) {
			return rt(3);
		}
		String url = "2".equals(e.get("pageType")) ? e.get("url")
				: HOST + "/data/html/share/event_" + e.get("id") + ".html";
		return share(e.get("name"), e.get("place") + " " + e.get("startTime"), e.get("logo"), url);
	}

	/** Outings of a type (1 food, 2 travel). */
	private String getActivityList(Map<String, String> p) {
		return new Reply(0).items(d.where("outings", "type", str(p.get("type"))), OUTING).toString();
	}

	/** rt 0 with the share text of an outing, 3 no such outing. */
	private String getShareActivity(Map<String, String> p) {
		Map<String, String> o = d.find("outings", "activityId", str(p.get("eventId")));
		if (o == null) {
			return rt(3);
		}
		return share(o.get("activityName"), o.get("startTime"), o.get("smallUrl"), o.get("url"));
	}

	/** getSharePhotoWallUrl / sharePost: rt 0 with the share text, 3 nothing with that id. */
	private String sharePost(String id, String kind) {
		Map<String, String> post = d.find("posts", "id", str(id), "kind", kind);
		if (post == null) {
			return rt(3);
		}
		return share(post.get("title"), post.get("desc"), post.get("pic"),
				HOST + "/data/html/share/" + kind + "_" + post.get("id") + ".html");
	}

	private Map<String, String> eventRow(Map<String, String> e, String id, String userId) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("id", id);
		row.put("actId", e.get("id"));
		row.put("title", e.get("name"));
		row.put("url", e.get("url"));
		row.put("state", "2".equals(e.get("pageType")) ? "1" : "0");
		row.put("isApply", d.find("signups", "eventId", e.get("id"), "userId", str(userId)) != null ? "1" : "0");
		row.put("collectionNum", String.valueOf(d.where("collects", "type", "4", "targetId", e.get("id")).size()));
		row.put("commentNum", String.valueOf(d.where("comments", "type", "4", "targetId", e.get("id")).size()));
		row.put("logo", e.get("logo"));
		return row;
	}

	private boolean signUpClosed(Map<String, String> e) {
		Date end = MallData.parse(empty(e.get("signedEndTime")) ? e.get("endTime") : e.get("signedEndTime"));
		return end != null && end.before(new Date());
	}

	// ------------------------------------------------------------------ team events

	/**
	 * Creates a team event of groupNum teams of maxNum members; the creator joins the first team. rt 0, 2 bad
	 * parameters (no user or item, empty address, counts outside 1..20, start not in the future, sign-up end after
	 * the start).
	 */
	private String addGroupActivity(Map<String, String> p) {
		Map<String, String> u = user(p.get("userId"));
		Map<String, String> item = d.find("kursaalItems", "id", str(p.get("kId")));
		int groupNum = toInt(p.get("groupNum"), 0);
		int maxNum = toInt(p.get("maxNum"), 0);
		Date start = MallData.parse(p.get("startTime"));
		Date apply = MallData.parse(p.get("applyTime"));
		if (u == null || item == null || empty(p.get("address")) || groupNum < 1 || groupNum > 20 || maxNum < 1
				|| maxNum > 20 || start == null || !start.after(new Date()) || apply == null || apply.after(start)) {
			return rt(2);
		}
		Map<String, String> act = d.insert("teamEvents", "id", "kId", item.get("id"), "title", item.get("name"),
				"logo", item.get("logo"), "ownerId", u.get("userId"), "startDate", p.get("startTime").trim(),
				"applyTime", p.get("applyTime").trim(), "eventPlace", p.get("address").trim(), "groupNum",
				String.valueOf(groupNum), "maxNum", String.valueOf(maxNum), "browseCount", "0", "state", "0",
				"regTime", now());
		for (int i = 1; i <= groupNum; i++) {
			Map<String, String> team = d.insert("teams", "groupId", "actId", act.get("id"), "name", "第" + i + "队",
					"maxNum", String.valueOf(maxNum));
			if (i == 1) {
				d.insert("teamMembers", "id", "groupId", team.get("groupId"), "actId", act.get("id"), "userId",
						u.get("userId"), "regTime", now());
			}
		}
		return rt(0);
	}

	/** Open team events, newest first, after the actId cursor (0 = from the top). */
	private String getGroupActivityList(Map<String, String> p) {
		List<Map<String, String>> all = d.where("teamEvents", "state", "0");
		sortDescNum(all, "id");
		long cursor = MallData.toLong(p.get("actId"), 0);
		int size = toInt(p.get("size"), 20);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : all) {
			if ((cursor <= 0 || MallData.toLong(a.get("id"), 0) < cursor) && rows.size() < size) {
				rows.add(teamEventRow(a, p.get("userId")));
			}
		}
		return new Reply(0).items(rows, TEAM_EVENT).toString();
	}

	/** Open team events the user is in, newest first, by page. */
	private String getGroupActivityByUserId(Map<String, String> p) {
		List<Map<String, String>> all = d.where("teamEvents", "state", "0");
		sortDescNum(all, "id");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : all) {
			if (isMember(a.get("id"), p.get("userId"))) {
				rows.add(teamEventRow(a, p.get("userId")));
			}
		}
		return new Reply(0).items(page(rows, p), TEAM_EVENT).toString();
	}

	/** rt 0 with the team event (isApplyable 1 = the user is in it; the view is counted), 2 none or dissolved. */
	private String getGroupActivityInfo(Map<String, String> p) {
		Map<String, String> a = openTeamEvent(p.get("actId"));
		if (a == null) {
			return rt(2);
		}
		a.put("browseCount", String.valueOf(toInt(a.get("browseCount"), 0) + 1));
		Map<String, String> row = teamEventRow(a, p.get("userId"));
		Map<String, String> owner = user(a.get("ownerId"));
		row.put("ownerId", a.get("ownerId"));
		row.put("ownerUserName", owner == null ? "" : owner.get("userName"));
		row.put("num", String.valueOf(d.where("teamMembers", "actId", a.get("id")).size()));
		return new Reply(0).fields(row, TEAM_DETAIL).toString();
	}

	/** The teams of a team event with their member counts. */
	private String getGroupActivityTeam(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : d.where("teams", "actId", str(p.get("actId")))) {
			Map<String, String> row = new HashMap<String, String>(t);
			row.put("num", String.valueOf(d.where("teamMembers", "groupId", t.get("groupId")).size()));
			rows.add(row);
		}
		return new Reply(0).items(rows, TEAM).toString();
	}

	private String getGroupActivityTeamMember(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : d.where("teamMembers", "groupId", str(p.get("groupId")))) {
			Map<String, String> u = user(m.get("userId"));
			if (u != null) {
				Map<String, String> row = new HashMap<String, String>(u);
				row.put("userSex", u.get("sex"));
				rows.add(row);
			}
		}
		return new Reply(0).items(rows, TEAM_USER).toString();
	}

	/**
	 * rt 0 joined (the creator gets a message), 2 bad parameters, 3 no such team (or event dissolved), 4 team not of
	 * this event, 5 team full, 6 sign-up closed, 7 already in this event.
	 */
	private String applyGroupActivity(Map<String, String> p) {
		Map<String, String> u = user(p.get("userId"));
		if (u == null || empty(p.get("actId")) || empty(p.get("groupId"))) {
			return rt(2);
		}
		Map<String, String> team = d.find("teams", "groupId", p.get("groupId"));
		Map<String, String> a = team == null ? null : openTeamEvent(team.get("actId"));
		if (a == null) {
			return rt(3);
		}
		if (!team.get("actId").equals(p.get("actId"))) {
			return rt(4);
		}
		if (isMember(a.get("id"), u.get("userId"))) {
			return rt(7);
		}
		Date apply = MallData.parse(a.get("applyTime"));
		if (apply != null && apply.before(new Date())) {
			return rt(6);
		}
		if (d.where("teamMembers", "groupId", team.get("groupId")).size() >= toInt(team.get("maxNum"), 0)) {
			return rt(5);
		}
		d.insert("teamMembers", "id", "groupId", team.get("groupId"), "actId", a.get("id"), "userId", u.get("userId"),
				"regTime", now());
		note(a.get("ownerId"), "group", u.get("userId"),
				u.get("userName") + "加入了你的组队活动「" + a.get("title") + "」" + team.get("name"), "5", a.get("id"));
		return rt(0);
	}

	/** rt 0 left, 3 none or dissolved, 4 the creator cannot leave, 5 already started, 6 not in it. */
	private String exitGroupActivity(Map<String, String> p) {
		Map<String, String> a = openTeamEvent(p.get("actId"));
		if (a == null) {
			return rt(3);
		}
		Map<String, String> m = d.find("teamMembers", "actId", a.get("id"), "userId", str(p.get("userId")));
		if (m == null) {
			return rt(6);
		}
		if (a.get("ownerId").equals(p.get("userId"))) {
			return rt(4);
		}
		if (started(a)) {
			return rt(5);
		}
		d.table("teamMembers").remove(m);
		Map<String, String> u = user(p.get("userId"));
		note(a.get("ownerId"), "group", p.get("userId"),
				(u == null ? "" : u.get("userName")) + "退出了你的组队活动「" + a.get("title") + "」", "5", a.get("id"));
		return rt(0);
	}

	/** Dissolves a team event (members get a message): rt 0, 3 none or dissolved, 4 not the creator. */
	private String delGroupActivity(Map<String, String> p) {
		Map<String, String> a = openTeamEvent(p.get("actId"));
		if (a == null) {
			return rt(3);
		}
		if (!a.get("ownerId").equals(p.get("userId"))) {
			return rt(4);
		}
		a.put("state", "1");
		for (Map<String, String> m : d.where("teamMembers", "actId", a.get("id"))) {
			if (!m.get("userId").equals(a.get("ownerId"))) {
				note(m.get("userId"), "group", a.get("ownerId"), "组队活动「" + a.get("title") + "」已解散", "5", a.get("id"));
			}
		}
		return rt(0);
	}

	/** The creator (ownId) removes userId: rt 0, 3 none or dissolved, 4 not the creator, 5 started, 6 not in it, 7 self. */
	private String expelGroupMember(Map<String, String> p) {
		Map<String, String> a = openTeamEvent(p.get("actId"));
		if (a == null) {
			return rt(3);
		}
		if (!a.get("ownerId").equals(p.get("ownId"))) {
			return rt(4);
		}
		if (a.get("ownerId").equals(p.get("userId"))) {
			return rt(7);
		}
		if (started(a)) {
			return rt(5);
		}
		Map<String, String> m = d.find("teamMembers", "actId", a.get("id"), "userId", str(p.get("userId")));
		if (m == null) {
			return rt(6);
		}
		d.table("teamMembers").remove(m);
		note(p.get("userId"), "group", a.get("ownerId"), "你已被移出组队活动「" + a.get("title") + "」", "5", a.get("id"));
		return rt(0);
	}

	/** rt 0 with the share text of a team event, 3 none or dissolved. */
	private String getGroupActivity(Map<String, String> p) {
		Map<String, String> a = openTeamEvent(p.get("activityId"));
		if (a == null) {
			return rt(3);
		}
		return share("组队" + a.get("title"), a.get("eventPlace") + " " + a.get("startDate"), a.get("logo"),
				HOST + "/data/html/share/team_" + a.get("id") + ".html");
	}

	private Map<String, String> openTeamEvent(String id) {
		return d.find("teamEvents", "id", str(id), "state", "0");
	}

	private boolean isMember(String actId, String userId) {
		return d.find("teamMembers", "actId", actId, "userId", str(userId)) != null;
	}

	private boolean started(Map<String, String> a) {
		Date start = MallData.parse(a.get("startDate"));
		return start != null && !start.after(new Date());
	}

	private Map<String, String> teamEventRow(Map<String, String> a, String userId) {
		Map<String, String> row = new HashMap<String, String>(a);
		row.put("isApplyable", isMember(a.get("id"), userId) ? "1" : "0");
		return row;
	}

	// ------------------------------------------------------------------ coupons

	/** rt 0 with the counts of usable parking and other coupons, 2 no such user. */
	private String getCouponCount(Map<String, String> p) {
		if (user(p.get("userId")) == null) {
			return rt(2);
		}
		int park = 0;
		int other = 0;
		for (Map<String, String> c : d.where("coupons", "userId", p.get("userId"))) {
			if ("0".equals(couponState(c))) {
				if ("park".equals(c.get("kind"))) {
					park++;
				} else {
					other++;
				}
			}
		}
		return new Reply(0).tag("parkCouponCount", park).tag("otherCouponCount", other).toString();
	}

	/** The user's parking coupons (state 0 unused, 2 used, 3 expired), by page. */
	private String getParkCouponList(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : d.where("coupons", "userId", str(p.get("userId")), "kind", "park")) {
			Map<String, String> row = new HashMap<String, String>(c);
			row.put("state", couponState(c));
			rows.add(row);
		}
		sortAsc(rows, "state");
		return new Reply(0).items(page(rows, p), COUPON).toString();
	}

	private String couponState(Map<String, String> c) {
		return "0".equals(c.get("state")) && expired(c.get("useEnd")) ? "3" : c.get("state");
	}

	// ------------------------------------------------------------------ parking

	/** rt 0 with free and total spaces of the first four areas. */
	private String getParkSpaceNum() {
		Reply r = new Reply(0).tag("bgImg", d.setting("spaceBg"));
		List<Map<String, String>> areas = d.table("parkAreas");
		for (int i = 0; i < areas.size() && i < 4; i++) {
			Map<String, String> a = areas.get(i);
			r.tag("areaName" + i, a.get("areaName")).tag("allNum" + i, a.get("allNum")).tag("spaceNum" + i,
					freeSpaces(a));
		}
		return r.toString();
	}

	/**
	 * Books a space in the area with most free spaces: rt 0, 2 bad plate or times or no user, 3 no free space, 4 the
	 * car is parked or booked already.
	 */
	private String addParkSpaceBook(Map<String, String> p) {
		String plate = upper(p.get("plateNum"));
		Date in = MallData.parse(p.get("inTime"));
		Date out = empty(p.get("outTime")) ? null : MallData.parse(p.get("outTime"));
		if (user(p.get("userId")) == null || !isPlate(plate) || in == null || in.before(new Date())
				|| (!empty(p.get("outTime")) && (out == null || !out.after(in)))) {
			return rt(2);
		}
		if (d.find("cars", "plateNum", plate) != null) {
			return rt(4);
		}
		for (Map<String, String> b : d.where("bookings", "plateNum", plate)) {
			if (bookingActive(b)) {
				return rt(4);
			}
		}
		Map<String, String> best = null;
		for (Map<String, String> a : d.table("parkAreas")) {
			if (best == null || freeSpaces(a) > freeSpaces(best)) {
				best = a;
			}
		}
		if (best == null || freeSpaces(best) <= 0) {
			return rt(3);
		}
		d.insert("bookings", "id", "plateNum", plate, "userId", p.get("userId"), "inTime", MallData.time(in),
				"outTime", out == null ? "" : MallData.time(out), "areaId", best.get("areaId"), "regTime", now());
		return rt(0);
	}

	private int freeSpaces(Map<String, String> area) {
		int taken = d.where("cars", "areaId", area.get("areaId")).size();
		for (Map<String, String> b : d.where("bookings", "areaId", area.get("areaId"))) {
			if (bookingActive(b)) {
				taken++;
			}
		}
		return Math.max(0, toInt(area.get("allNum"), 0) - taken);
	}

	/** A booking holds its space until its outTime (or two hours after its inTime). */
	private boolean bookingActive(Map<String, String> b) {
		Date end = MallData.parse(b.get("outTime"));
		if (end == null) {
			Date in = MallData.parse(b.get("inTime"));
			end = in == null ? null : MallData.addMinutes(in, 120);
		}
		return end != null && end.after(new Date());
	}

	/** rt 0, 1 no such user, 2 not a plate number, 3 bound already. */
	private String addPlateNum(Map<String, String> p) {
		String plate = upper(p.get("plateNum"));
		if (user(p.get("userId")) == null) {
			return rt(1);
		}
		if (!isPlate(plate)) {
			return rt(2);
		}
		if (d.find("plates", "userId", p.get("userId"), "plateNum", plate) != null) {
			return rt(3);
		}
		d.insert("plates", null, "userId", p.get("userId"), "plateNum", plate, "regTime", now());
		return rt(0);
	}

	/** rt 0, 2 bad parameters, 3 the user has no such plate. */
	private String delPlateNum(Map<String, String> p) {
		if (empty(p.get("plateNum")) || empty(p.get("userId"))) {
			return rt(2);
		}
		Map<String, String> row = d.find("plates", "userId", p.get("userId"), "plateNum", upper(p.get("plateNum")));
		if (row == null) {
			return rt(3);
		}
		d.table("plates").remove(row);
		return rt(0);
	}

	private String getPlateNumsByUser(Map<String, String> p) {
		return new Reply(0).items(d.where("plates", "userId", str(p.get("userId"))), new String[] { "plateNum" })
				.toString();
	}

	/** rt 0 with where the car is and how long it has been there, 2 no plate given, 3 the car is not parked here. */
	private String getCarLocInfo(Map<String, String> p) {
		if (empty(p.get("plateNum"))) {
			return rt(2);
		}
		Map<String, String> car = car(p.get("plateNum"));
		if (car == null) {
			return rt(3);
		}
		Map<String, String> area = d.find("parkAreas", "areaId", car.get("areaId"));
		Map<String, String> row = new HashMap<String, String>(car);
		row.put("parkId", car.get("orderId"));
		row.put("inTimes", car.get("inTime"));
		row.put("floorId", area == null ? "" : area.get("floorId"));
		row.put("floorName", area == null ? "" : area.get("floorName"));
		row.put("area", area == null ? "" : area.get("areaName"));
		row.put("parkTime", String.valueOf(minutes(car)));
		return new Reply(0).fields(row, PARK).toString();
	}

	/**
	 * The fee of a parked car by plate or ticket barcode (fen): charge, orderCharge and payCharge still to pay. rt 0, 1 no
	 * plate given, 2 the car is not parked here, 3 still within the free minutes.
	 */
	private String getParklotFee(Map<String, String> p) {
		if (empty(p.get("plateNum"))) {
			return rt(1);
		}
		Map<String, String> car = car(p.get("plateNum"));
		if (car == null) {
			return rt(2);
		}
		int charge = charge(car);
		if (charge == 0) {
			return new Reply(3).fields(feeRow(car), FEE).toString();
		}
		return new Reply(0).fields(feeRow(car), FEE).toString();
	}

	private Map<String, String> feeRow(Map<String, String> car) {
		int free = toInt(car.get("couponPaid"), 0) + toInt(car.get("pointPaid"), 0);
		Map<String, String> row = new HashMap<String, String>();
		row.put("orderId", car.get("orderId"));
		row.put("inTimes", car.get("inTime"));
		row.put("getTimes", now());
		String due = String.valueOf(due(car));
		row.put("charge", due);
		row.put("orderCharge", due);
		row.put("payCharge", due);
		row.put("payedMoney", car.get("paid"));
		row.put("freeMoney", String.valueOf(free));
		row.put("disMoney", String.valueOf(free));
		return row;
	}

	/** rt 0 with count: the usable shop parking coupons that fit the user's car. */
	private String getUseablePlateCouponCount(Map<String, String> p) {
		return new Reply(0).tag("count", fittingCoupons(p.get("userId"), p.get("plateNum")).size()).toString();
	}

	/** getPlateCouponByUserIdPlateNum / getPlateCouponByBarcodeNum: usable coupons that fit, by page. */
	private String plateCouponList(Map<String, String> p, String plateOrBarcode) {
		return new Reply(0).items(page(fittingCoupons(p.get("userId"), plateOrBarcode), p), PLATE_COUPON)
				.toString();
	}

	private List<Map<String, String>> fittingCoupons(String userId, String plateOrBarcode) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : d.where("plateCoupons", "state", "0")) {
			if (!expired(c.get("useEnd")) && fits(c, userId, plateOrBarcode)) {
				rows.add(c);
			}
		}
		return rows;
	}

	/** A coupon with a barcode fits that ticket, one with a plate fits that plate, else it fits its member. */
	private boolean fits(Map<String, String> c, String userId, String plateOrBarcode) {
		Map<String, String> car = car(plateOrBarcode);
		String plate = car != null ? car.get("plateNum") : upper(plateOrBarcode);
		String barcode = car != null ? car.get("barcode") : str(plateOrBarcode).trim();
		if (!empty(c.get("barcode"))) {
			return c.get("barcode").equals(barcode);
		}
		if (!empty(c.get("plateNum"))) {
			return c.get("plateNum").equals(plate);
		}
		return c.get("userId").equals(userId);
	}

	/**
	 * Takes a shop parking coupon off the car's fee: rt 0, 2 bad parameters, 3 no such coupon, 4 expired, 5 does
	 * not fit this car, 6 the car is not parked here, 7 nothing left to pay, 8 coupon used already, 9 worth nothing.
	 */
	private String useStorePlateCoupon(Map<String, String> p) {
		if (empty(p.get("couponCode")) || empty(p.get("plateNum"))) {
			return rt(2);
		}
		Map<String, String> c = d.find("plateCoupons", "couponCode", p.get("couponCode"));
		if (c == null) {
			return rt(3);
		}
		if ("2".equals(c.get("state"))) {
			return rt(8);
		}
		if (expired(c.get("useEnd"))) {
			return rt(4);
		}
		if (!fits(c, str(p.get("userId")), p.get("plateNum"))) {
			return rt(5);
		}
		Map<String, String> car = car(p.get("plateNum"));
		if (car == null) {
			return rt(6);
		}
		int due = due(car);
		if (due == 0) {
			return rt(7);
		}
		int worth = toInt(c.get("disMoney"), 0);
		if (worth == 0) {
			worth = Math.round(toInt(c.get("disTime"), 0) / 60f * d.settingInt("parkRate"));
		}
		if (worth <= 0) {
			return rt(9);
		}
		int off = Math.min(worth, due);
		car.put("couponPaid", String.valueOf(toInt(car.get("couponPaid"), 0) + off));
		c.put("state", "2");
		parkOrder(car, str(p.get("userId")), c.get("couponName"), "优惠券", "3", off);
		return rt(0);
	}

	/**
	 * Pays part of the fee with points, pointsPerYuan points a yuan (useCent must be disMoney times that). The
	 * amount is capped at what is left to pay, rounded up to whole yuan for the points. rt 0, 2 bad parameters or no
	 * user, 3 the car is not parked here, 4 not enough points, 6 nothing left to pay.
	 */
	private String useCentToPayMoney(Map<String, String> p) {
		Map<String, String> u = user(p.get("userId"));
		int rate = d.settingInt("pointsPerYuan");
		int yuan = toInt(p.get("disMoney"), 0);
		int cent = toInt(p.get("useCent"), 0);
		if (u == null || yuan <= 0 || cent != yuan * rate) {
			return rt(2);
		}
		Map<String, String> car = car(p.get("plateNum"));
		if (car == null) {
			return rt(3);
		}
		int due = due(car);
		if (due == 0) {
			return rt(6);
		}
		yuan = Math.min(yuan, (due + 99) / 100);
		cent = yuan * rate;
		if (toInt(u.get("stageCent"), 0) < cent) {
			return rt(4);
		}
		int off = Math.min(yuan * 100, due);
		addPoints(u, -cent, "停车缴费抵扣 " + car.get("plateNum"));
		car.put("pointPaid", String.valueOf(toInt(car.get("pointPaid"), 0) + off));
		parkOrder(car, u.get("userId"), "积分抵扣", "积分", "2", off);
		return rt(0);
	}

	/** The user's parking payments, newest first, by page. */
	private String getOrderList(Map<String, String> p) {
		List<Map<String, String>> rows = d.where("parkOrders", "userId", str(p.get("userId")));
		sortDescNum(rows, "orderId");
		return new Reply(0).items(page(rows, p), ORDER).toString();
	}

	/**
	 * addAlipayOrder / addWxOrder: opens an online payment (kept unpaid; this stand-in is never told of a payment)
	 * for what is left to pay. rt 0 with the order, 3 no such parking order, 7 nothing left to pay.
	 */
	private String addPayOrder(Map<String, String> p, String channel) {
		Map<String, String> car = d.find("cars", "orderId", str(p.get("orderId")));
		if (car == null) {
			return rt(3);
		}
		int due = due(car);
		if (due == 0) {
			return rt(7);
		}
		Map<String, String> pay = d.insert("payments", "payId", "orderId", car.get("orderId"), "channel", channel,
				"amount", String.valueOf(due), "state", "0", "regTime", now());
		Map<String, String> row = new HashMap<String, String>();
		row.put("total_fee", yuan(due));
		row.put("out_trade_no", car.get("orderId") + "-" + pay.get("payId"));
		row.put("body", "停车费 " + car.get("plateNum"));
		row.put("notify_url", HOST + ":9821/service/payNotify");
		if ("alipay".equals(channel)) {
			row.put("partner", d.setting("alipayPartner"));
			row.put("seller_id", d.setting("alipaySeller"));
			row.put("private_key", sandboxKey());
		} else {
			row.put("prepayId", "wx" + car.get("orderId") + pay.get("payId"));
		}
		return new Reply(0).fields(row, PAY_ORDER).toString();
	}

	/** A parked car by plate (any case) or by its ticket barcode. */
	private Map<String, String> car(String plateOrBarcode) {
		if (empty(plateOrBarcode)) {
			return null;
		}
		Map<String, String> car = d.find("cars", "plateNum", upper(plateOrBarcode));
		return car != null ? car : d.find("cars", "barcode", plateOrBarcode.trim());
	}

	private long minutes(Map<String, String> car) {
		Date in = MallData.parse(car.get("inTime"));
		return in == null ? 0 : Math.max(0, (System.currentTimeMillis() - in.getTime()) / 60000);
	}

	/** Free for freeMinutes, then parkRate for each hour begun. */
	private int charge(Map<String, String> car) {
		long m = minutes(car);
		return m <= d.settingInt("freeMinutes") ? 0 : (int) ((m + 59) / 60) * d.settingInt("parkRate");
	}

	private int due(Map<String, String> car) {
		return Math.max(0, charge(car) - toInt(car.get("paid"), 0) - toInt(car.get("couponPaid"), 0)
				- toInt(car.get("pointPaid"), 0));
	}

	private void parkOrder(Map<String, String> car, String userId, String proName, String payType, String isPro,
			int off) {
		d.insert("parkOrders", "orderId", "userId", userId, "plateNum", car.get("plateNum"), "orderDate", today(),
				"inTimes", car.get("inTime"), "getTimes", now(), "payTime", now(), "amount", yuan(charge(car)), "fee",
				"0", "proName", proName, "payType", payType, "state", "1", "couponFee",
				"3".equals(isPro) ? String.valueOf(off) : "0", "isPro", isPro, "disMoney", String.valueOf(off));
	}

	private static synchronized String sandboxKey() {
		if (sandboxKey == null) {
			try {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(1024);
				sandboxKey = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
			} catch (Exception e) {
				sandboxKey = "";
			}
		}
		return sandboxKey;
	}

	// ------------------------------------------------------------------ pets and AR

	private String getSpiritList(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> up : d.where("userPets", "userId", str(p.get("userId")))) {
			Map<String, String> pet = d.find("pets", "petId", up.get("petId"));
			if (pet != null && toInt(up.get("count"), 0) > 0) {
				Map<String, String> row = new HashMap<String, String>(pet);
				row.put("count", up.get("count"));
				rows.add(row);
			}
		}
		return new Reply(0).items(rows, PET).toString();
	}

	/** rt 0 with myCount (kinds the user holds) and sumCount (kinds there are), 2 no such user. */
	private String getSpiritCount(Map<String, String> p) {
		if (user(p.get("userId")) == null) {
			return rt(2);
		}
		int mine = 0;
		for (Map<String, String> up : d.where("userPets", "userId", p.get("userId"))) {
			if (toInt(up.get("count"), 0) > 0) {
				mine++;
			}
		}
		return new Reply(0).tag("myCount", mine).tag("sumCount", d.table("pets").size()).toString();
	}

	/** rt 0 with the share text, 3 the user holds no such pet. */
	private String getShareSpirit(Map<String, String> p) {
		Map<String, String> up = d.find("userPets", "userId", str(p.get("userId")), "petId", str(p.get("spiritId")));
		Map<String, String> pet = d.find("pets", "petId", str(p.get("spiritId")));
		if (up == null || pet == null) {
			return rt(3);
		}
		return share("我捕获了" + pet.get("petName"), pet.get("petNo") + " " + pet.get("petStar") + "星宠物",
				pet.get("petPic"), HOST + "/data/html/share/pet_" + pet.get("petId") + ".html");
	}

	/**
	 * Once a day per member: rt 0 with haveBoss 1 and the boss (the fight is recorded) or haveBoss 0 when no boss is
	 * on now, 1 no such user, 2 fought today already.
	 */
	private String checkBoss(Map<String, String> p) {
		Map<String, String> u = user(p.get("userId"));
		if (u == null) {
			return rt(1);
		}
		if (d.find("bossFights", "userId", u.get("userId"), "date", today()) != null) {
			return rt(2);
		}
		String hm = now().substring(11, 16);
		for (Map<String, String> b : d.table("bosses")) {
			if (hm.compareTo(b.get("startTime")) >= 0 && hm.compareTo(b.get("endTime")) <= 0) {
				d.insert("bossFights", null, "userId", u.get("userId"), "date", today(), "bossId", b.get("bossId"));
				Map<String, String> row = new HashMap<String, String>(b);
				row.put("haveBoss", "1");
				return new Reply(0).fields(row, BOSS).toString();
			}
		}
		return new Reply(0).tag("haveBoss", "0").toString();
	}

	/** rt 0 with the AR resource version and zip URL; isUpdate 0 when the caller says it has this version. */
	private String getArVersion(Map<String, String> p) {
		String version = d.setting("arVersion");
		String have = !empty(p.get("vision")) ? p.get("vision") : p.get("version");
		Map<String, String> row = new HashMap<String, String>();
		row.put("vision", version);
		row.put("url", HOST + "/ar/arZip_" + version + ".zip");
		row.put("desciption", d.setting("arDesc"));
		row.put("isUpdate", version.equals(have) ? "0" : "1");
		return new Reply(0).fields(row, VISION).toString();
	}

	// ------------------------------------------------------------------ helpers

	private Map<String, String> user(String userId) {
		return empty(userId) ? null : d.find("users", "userId", userId.trim());
	}

	/** The thing a favourite or comment is about: 2 shop, 4 event, 5 open team event. */
	private Map<String, String> subject(String type, String id) {
		if ("2".equals(type)) {
			return d.find("shops", "storeId", str(id));
		}
		if ("4".equals(type)) {
			return d.find("events", "id", str(id));
		}
		return "5".equals(type) ? openTeamEvent(id) : null;
	}

	private void addPoints(Map<String, String> u, int points, String remark) {
		u.put("stageCent", String.valueOf(toInt(u.get("stageCent"), 0) + points));
		d.insert("scoreItems", "id", "cardNo", u.get("cardCode"), "regTime", now(), "type", points >= 0 ? "0" : "1",
				"score", String.valueOf(Math.abs(points)), "remark", remark);
	}

	private String share(String title, String desc, String pic, String url) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("title", title);
		row.put("desc", desc);
		row.put("pic", pic);
		row.put("url", url);
		return new Reply(0).fields(row, SHARE).toString();
	}

	/** The rows of one page: page from 1 (0 counts as 1), size default 20. */
	private static List<Map<String, String>> page(List<Map<String, String>> rows, Map<String, String> p) {
		int page = Math.max(1, toInt(p.get("page"), 1));
		int size = Math.max(1, toInt(p.get("size"), 20));
		int from = Math.min(rows.size(), (page - 1) * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	/** Favourites and footprints, latest first (a later one always has a higher id). */
	private static List<Map<String, String>> newest(List<Map<String, String>> rows) {
		sortDescNum(rows, "id");
		return rows;
	}

	private static void sortAsc(List<Map<String, String>> rows, final String col) {
		Collections.sort(rows, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return Long.compare(MallData.toLong(a.get(col), 0), MallData.toLong(b.get(col), 0));
			}
		});
	}

	private static void sortDescNum(List<Map<String, String>> rows, final String col) {
		Collections.sort(rows, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return Long.compare(MallData.toLong(b.get(col), 0), MallData.toLong(a.get(col), 0));
			}
		});
	}

	private static void sortDesc(List<Map<String, String>> rows, final String col) {
		Collections.sort(rows, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return str(b.get(col)).compareTo(str(a.get(col)));
			}
		});
	}

	/** "2017-3", "2017-03", "2017年03月" or "201703" as yyyy-MM; "" when none. */
	private static String month(String s) {
		String digits = str(s).replaceAll("\\D+", " ").trim();
		String[] parts = digits.split(" ");
		if (parts.length >= 2 && parts[0].length() == 4) {
			return parts[0] + "-" + (parts[1].length() == 1 ? "0" + parts[1] : parts[1]);
		}
		if (parts.length == 1 && parts[0].length() == 6) {
			return parts[0].substring(0, 4) + "-" + parts[0].substring(4);
		}
		return "";
	}

	private static boolean expired(String useEnd) {
		return !empty(useEnd) && useEnd.compareTo(today()) < 0;
	}

	static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	private static boolean isPlate(String s) {
		return s != null && s.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}");
	}

	private static String upper(String s) {
		return str(s).trim().toUpperCase();
	}

	private static String yuan(int fen) {
		return String.format("%.2f", fen / 100.0);
	}

	static String now() {
		return MallData.time(new Date());
	}

	static String today() {
		return MallData.date(new Date());
	}

	static boolean empty(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s.trim());
	}

	static String str(String s) {
		return s == null ? "" : s;
	}

	private static String or0(String s) {
		return empty(s) ? "0" : s.trim();
	}

	static int toInt(String s, int def) {
		return (int) MallData.toLong(s, def);
	}

	static String rt(int code) {
		return new Reply(code).toString();
	}

	/** Builds a reply: {@code <response><rt>..</rt>fields or <item>s</response>}. */
	static final class Reply {
		private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>");

		Reply(int rt) {
			tag("rt", rt);
		}

		Reply tag(String name, Object value) {
			sb.append('<').append(name).append('>').append(esc(value == null ? "" : value.toString())).append("</")
					.append(name).append('>');
			return this;
		}

		Reply fields(Map<String, String> row, String[] names) {
			for (String n : names) {
				tag(n, row.get(n));
			}
			return this;
		}

		Reply items(List<Map<String, String>> rows, String[] names) {
			for (Map<String, String> row : rows) {
				sb.append("<item>");
				fields(row, names);
				sb.append("</item>");
			}
			return this;
		}

		@Override
		public String toString() {
			return sb + "</response>";
		}

		static String esc(String s) {
			return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}
	}
}

package com.welrara.org.base.commom;

/**
 * 公用的请求参数
 */
public class DefaultMode {

	/**
	 * 评论列表（分页）的请求参数
	 * @param userId   当前用户id
	 * @param type     评论对象类型：2 商户，4 活动，5 常规活动（战队活动）
	 * @param id       评论对象id
	 * @param page     页码，从1开始
	 * @param pageSize 每页条数
	 */
	public static String getCommentListParams(String userId, String type, String id, int page, int pageSize) {
		// The elements come in a fixed order. Page 1 with pageSize 10 ends the string with
		// <page>1</page><size>10</size>.
		return "<opType>getCommentList</opType><userId>" + userId + "</userId><type>" + type
				+ "</type><id>" + id + "</id><page>" + page + "</page><size>" + pageSize + "</size>";
	}
}

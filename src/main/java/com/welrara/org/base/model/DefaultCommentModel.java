/*
 * Holds one comment as strings with getters only; regTime stays the raw string, not a parsed date.
 * Being Serializable, it can travel whole in an Intent or Bundle.
 */
package com.welrara.org.base.model;

import java.io.Serializable;

/**
 * 评论（评论列表 getCommentList 的一行）
 */
public class DefaultCommentModel implements Serializable {
	private String commentId;
	private String userId;// 评论人
	private String userName;
	private String userHead;
	private String regTime;// 评论时间
	private String commentDesc;// 评论内容

	public String getCommentId() {
		return commentId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserHead() {
		return userHead;
	}

	public String getRegTime() {
		return regTime;
	}

	public String getCommentDesc() {
		return commentDesc;
	}
}

package com.welrara.org.message.model;

import java.io.Serializable;

/**
 * 消息一条(getSysNoteList, getCommentNoteList, getGroupActNoteList); noteId是翻页游标.
 * Fields are filled by name from the reply's tags (BaseInterfaceImpl/ObjectUtil), so each
 * field name is the tag name.
 */
public class MessageModel implements Serializable {

	/**
	 * Every value is kept as the reply's text; none is parsed here.
	 */
	private String noteId;
	private String subjectId;
	private String subjectType;
	private String userName;
	private String userHead;
	private String content;
	private String regTime;

	public String getNoteId() {
		return noteId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public String getSubjectType() {
		return subjectType;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserHead() {
		return userHead;
	}

	public String getContent() {
		return content;
	}

	public String getRegTime() {
		return regTime;
	}
}

/*
 * Holds unread counts for group, comment and system messages as strings, and answers whether each
 * category, or any of them, should show an unread marker.
 */
package com.welrara.org.base.model;

import com.welrara.org.base.circle.util.CcStringUtil;

import java.io.Serializable;

/**
 * 描述：验证消息实体类
 */
public class CheckMessage implements Serializable {
    /**
     * rt starts empty rather than null, so getRt returns a non-null value until setRt stores null.
     */
    private String rt="";
    // 未读组消息数
    private String unreadGroupNoteCount;
    // 未读评论消息数
    private String unreadCommentNoteCount;
    // 未读系统消息数
    private String unreadSysNoteCount;

    /**
     * 判断是否有任一分类存在未读消息
     *
     * @return true 有未读 false 无未读
     */
    public boolean checkAllRed() {
        boolean flag = false;
        // True if any category has unread messages; the checks run system, comment, then group,
        // and stop at the first hit.
        if (checkSysRed() || checkCommentRed() || checkGroupRed()) {
            flag = true;
        }
        return flag;
    }

    /**
     * 判断组消息是否有未读
     */
    public boolean checkGroupRed() {
        boolean flag = false;
        // A count marks unread when it is non-empty and not the text "0"; the test compares text,
        // not a parsed number, so "3" gives true and "0" gives false.
        if (CcStringUtil.checkNotEmpty(unreadGroupNoteCount) && !"0".equals(unreadGroupNoteCount)) {
            flag = true;
        }
        return flag;
    }

    /**
     * 判断评论消息是否有未读
     */
    public boolean checkCommentRed() {
        boolean flag = false;
        // Same rule as checkGroupRed, applied to the comment count.
        if (CcStringUtil.checkNotEmpty(unreadCommentNoteCount) && !"0".equals(unreadCommentNoteCount)) {
            flag = true;
        }
        return flag;
    }

    /**
     * 判断系统消息是否有未读
     */
    public boolean checkSysRed() {
        boolean flag = false;
        // Same rule again, applied to the system count.
        if (CcStringUtil.checkNotEmpty(unreadSysNoteCount) && !"0".equals(unreadSysNoteCount)) {
            flag = true;
        }
        return flag;
    }

    public String getUnreadGroupNoteCount() {
        return unreadGroupNoteCount;
    }

    public void setUnreadGroupNoteCount(String unreadGroupNoteCount) {
        this.unreadGroupNoteCount = unreadGroupNoteCount;
    }

    public String getUnreadCommentNoteCount() {
        return unreadCommentNoteCount;
    }

    public void setUnreadCommentNoteCount(String unreadCommentNoteCount) {
        this.unreadCommentNoteCount = unreadCommentNoteCount;
    }

    public String getUnreadSysNoteCount() {
        return unreadSysNoteCount;
    }

    public void setUnreadSysNoteCount(String unreadSysNoteCount) {
        this.unreadSysNoteCount = unreadSysNoteCount;
    }

    public String getRt() {
        return rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }
}

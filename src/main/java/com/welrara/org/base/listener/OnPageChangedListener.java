package com.welrara.org.base.listener;

/**
 * 描述：页面切换监听
 */

public interface OnPageChangedListener {
    /**
     * 页面切换成功
     */
    void setOnPageChangeSuccess(int page);
    /**
     * 页面切换失败
     */
    void setOnPageChangeFail();
}

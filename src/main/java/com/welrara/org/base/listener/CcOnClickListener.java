/*
 * Click listener that drops repeated clicks: onClick forwards to onclick only when more than
 * clickTimeOut milliseconds have passed since the last accepted click, and otherwise to
 * onclickOut.
 */
package com.welrara.org.base.listener;

import android.view.View;

import com.welrara.org.base.commom.CommomUtil;

/**
 * 描述：按钮点击（防止重复点击）
 */

public abstract  class CcOnClickListener implements View.OnClickListener {
    protected long clickTime;
    protected int clickTimeOut;
    protected boolean isShowClickOut;
    public CcOnClickListener() {
        clickTime=0;
        // These overridable hooks run inside this constructor, before subclass fields are
        // initialized, so overrides should return constants.
        clickTimeOut = getClickTimeOut();
        isShowClickOut = showClickOut();
    }

    public abstract void onclick(View v);

    public void onclickOut(View v) {
        if (isShowClickOut){
            CommomUtil.getIns().showToast("操作过于频繁...");
        }
    }

    public int getClickTimeOut() {
        return 1000;
    }

    public boolean showClickOut() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if ((System.currentTimeMillis() - clickTime) > clickTimeOut) {
            clickTime = System.currentTimeMillis();
            onclick(v);
        }else{
            onclickOut(v);
        }
    }
}

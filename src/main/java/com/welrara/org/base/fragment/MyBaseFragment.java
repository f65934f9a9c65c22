/*
 * Abstract base for the app's fragments that delays data loading until the fragment is both
 * visible and has its layout inflated. Visibility arrives through setUserVisibleHint and readiness
 * through onCreateView, and each of them calls lazyLoads. lazyLoads runs lazyLoad the first time
 * both hold and refreshPage on each later call where both hold. The inflated root view is cached
 * in a field and reused. The initTitleView variants inflate a shared title bar into a ViewStub
 * inside that view, so they must run after onCreateView. The constructors capture the layout id,
 * the user id and the CommomUtil helper that subclasses use.
 */
package com.welrara.org.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.welrara.org.BaseInterface;
import com.welrara.org.R;
import com.welrara.org.base.circle.util.StatusBarCompat;
import com.welrara.org.base.circle.view.viewgroup.TitleLayout;
import com.welrara.org.base.commom.CommomUtil;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 描述：fragment基类
 */
public abstract class MyBaseFragment extends Fragment {
    /**
     * Holds the title bar inflated by one of the initTitleView methods; it stays null until one of
     * them is called.
     */
    protected TitleLayout titleLayout;
    // 全局context
    protected Context baseContext;
    // 全局接口
    protected BaseInterface baseInterface;
    // 加载layout文件Id
    protected int layoutId;
    // 全局layoutView
    protected View view;
    // 全局数据类
    protected CommomUtil commomUtil;
    // 是否已开始加载数据
    protected boolean isLoaded = false;
    /**
     * 可见
     */
    protected boolean isVisible;
    /**
     * 控件初始化完成可使用
     */
    protected boolean isPrepared;
    /**
     * Given by the first two constructors; the layout-only constructor reads it from the shared
     * CommomUtil user info under the key "userId".
     */
    protected String userId;
    // titleView
    protected ViewStub viewStubHead;


    /**
     * 构造方法
     *
     * @param context         activity的context
     * @param commomUtil      全局数据类
     * @param userId          用户id
     * @param layoutId        需加载layout对应id
     */
    public MyBaseFragment(Context context, CommomUtil commomUtil, String userId, int layoutId) {
        // The interface always comes from the CommomUtil singleton, even when a different
        // commomUtil is passed in.
        baseInterface = CommomUtil.getIns().baseInterface;
        this.baseContext = context;
        this.commomUtil = commomUtil;
        this.userId = userId;
        this.layoutId = layoutId;
    }

    /**
     * 构造方法
     *
     * @param commomUtil      全局数据类
     * @param userId          用户id
     * @param layoutId        需加载layout对应id
     */
    public MyBaseFragment(CommomUtil commomUtil, String userId, int layoutId) {
        baseInterface = CommomUtil.getIns().baseInterface;
        this.commomUtil = commomUtil;
        this.userId = userId;
        this.layoutId = layoutId;
    }

    /**
     * 构造方法
     *
     * @param layoutId        需加载layout对应id
     */
    public MyBaseFragment(int layoutId) {
        commomUtil = CommomUtil.getIns();
        baseInterface = CommomUtil.getIns().baseInterface;
        this.layoutId = layoutId;
        this.userId = commomUtil.getUserInfoValue("userId");
    }

    /**
     * 设置Fragment是否对用户可见
     *
     * @param isVisibleToUser true：用户看到当前fragment；false：用户看不到当前fragment
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /******************************
     * 懒加载
     ******************************
     */

    /**
     * 可见
     */
    protected void onVisible() {
        lazyLoads();
    }

    /**
     * 不可见
     */
    protected void onInvisible() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces any context given to the constructor with the host activity, so baseContext
        // follows the activity from here on.
        baseContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and kept across later onCreateView calls, so
        // isPrepared is set once and the same view is returned each time. Calling lazyLoads here
        // covers a visible hint that arrived before the view existed.
        if (view == null) {
            view = inflater.inflate(layoutId, container, false);
            //按屏幕适配控件尺寸
            AutoUtils.autoSize(view);
            isPrepared = true;
            lazyLoads();
        }
        return view;
    }

    protected void lazyLoads() {
        // Both flags are required, so a hint that comes before onCreateView waits until inflation
        // calls this again, and a fragment that never receives a true hint never loads. Example:
        // hint true, then onCreateView runs lazyLoad; hidden and shown again later, this runs
        // refreshPage.
        if (isVisible && isPrepared && !isLoaded) {
            isLoaded = true;
            lazyLoad();
        } else if (isVisible && isPrepared && isLoaded) {
            refreshPage();
        }
    }

    /**
     * 重新刷新页面
     */
    protected void refreshPage() {
    }

    /**
     * 懒加载
     */
    protected abstract void lazyLoad();

    /**
     * @param id   ViewStub的id，为0时使用默认id
     * @param view 包含ViewStub的父view，为空时使用fragment的view
     */
    protected void initTitleView(int id, View view ) {
        // An id of 0 selects the default stub id, and a null parent searches the fragment's own
        // root view, which must already be inflated.
        if(id==0){
            id=R.id.viewStubHead;
        }
        if (view == null) {
            viewStubHead = (ViewStub) this.view.findViewById(id);
        } else {
            viewStubHead = (ViewStub) view.findViewById(id);
        }
        viewStubHead.setLayoutResource(com.welrara.org.R.layout.default_title2);
        // ViewStub.inflate replaces the stub in its parent, so only one title method can be called
        // per inflated view; a repeat lookup finds no stub.
        titleLayout = (TitleLayout) viewStubHead.inflate();
    }


    /**
     * 添加公用titleView
     */

    protected void initTitleView() {
        viewStubHead = (ViewStub) view.findViewById(R.id.viewStubHead);
        viewStubHead.setLayoutResource(com.welrara.org.R.layout.default_title2);
        titleLayout = (TitleLayout) viewStubHead.inflate();
        // Adjusts the title bar for the status bar with both insets at zero.
        StatusBarCompat.compatTitleLayoutView(getActivity(), titleLayout, 0, 0);
    }

    /**
     * 添加公用titleView，并设置默认背景
     */

    protected void initTitleView2() {
        viewStubHead = (ViewStub) view.findViewById(R.id.viewStubHead);
        viewStubHead.setLayoutResource(com.welrara.org.R.layout.default_title2);
        titleLayout = (TitleLayout) viewStubHead.inflate();
        titleLayout.setBackground(R.mipmap.default_top);
        // Unlike initTitleView(), this sets a fixed background image and calls a different
        // StatusBarCompat routine that takes the activity and 1 rather than the title view.
        StatusBarCompat.compatTitleLayoutViewForApp2(getActivity(), 1);
    }

    /**
     * 添加公用titleView，并适配状态栏
     */

    protected void initTitleView(int upBackInset, int backInset, boolean... isCanBackNull) {
        viewStubHead = (ViewStub) view.findViewById(R.id.viewStubHead);
        viewStubHead.setLayoutResource(com.welrara.org.R.layout.default_title2);
        titleLayout = (TitleLayout) viewStubHead.inflate();
        // Passes the caller's insets and optional flags straight to StatusBarCompat; the stub is
        // always looked up by the default id in the fragment's root view.
        StatusBarCompat.compatTitleLayoutView(getActivity(), titleLayout, upBackInset, backInset, isCanBackNull);
    }

    /**
     * 显示提示信息
     */
    protected void showToast(String message) {
        // Goes through the commomUtil stored by the constructor, which the first two constructors
        // take from the caller.
        commomUtil.showToast(message);
    }
}

/*
 * Base fragment that defers its first data load until the fragment is both visible to the user and
 * has its view inflated, and calls refreshPage each later time it becomes visible.
 * setUserVisibleHint and onCreateView each set one of the two flags and both call lazyLoads, so
 * whichever happens second triggers the single lazyLoad call. After that, isLoaded sends every
 * later visible call to refreshPage instead. The root view is inflated once from layoutId and
 * reused, and the initTitleView variants inflate a title bar into the viewStubHead stub of that
 * view. Subclasses supply lazyLoad and may override onVisible, onInvisible and refreshPage.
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
 * Fragment 基类，采用模板模式，可见时懒加载
 */
public abstract class CcBaseFragment extends Fragment {

    protected CommomUtil commomUtil;
    /**
     * Read from the singleton when the instance is built, whichever constructor runs, so all three
     * constructors end up with the same BaseInterface.
     */
    protected BaseInterface baseInterface = CommomUtil.getIns().baseInterface;
    protected String userId;
    //是否加载过
    protected boolean isLoaded = false;

    /**
     * 是否预准备好
     */
    protected boolean isPrepared;
    /**
     * 是否可见
     * isVisible = fragment.getUserVisibleHint()
     */
    protected boolean isVisible;
    /**
     * Set only by the four-argument constructor, then replaced with the host activity in onCreate.
     */
    protected Context baseContext;
    //根View
    protected View view;
    //布局id
    protected int layoutId;

    /******************************** 头部 *********************************************/
    //加载头部
    protected ViewStub viewStubHead;
    //头部
    protected TitleLayout titleLayout;

    /**
     * Looks up commomUtil and userId itself; the other two constructors take both from the caller
     * and do not read the stored user info.
     */
    public CcBaseFragment(int layoutId) {
        commomUtil = CommomUtil.getIns();
        this.layoutId = layoutId;
        userId = commomUtil.getUserInfoValue("userId");
    }

    public CcBaseFragment(CommomUtil commomUtil, String userId, int layoutId) {
        this.commomUtil = commomUtil;
        this.userId = userId;
        this.layoutId = layoutId;
    }

    public CcBaseFragment(Context baseContext, CommomUtil commomUtil, String userId, int layoutId) {
        this.baseContext = baseContext;
        this.commomUtil = commomUtil;
        this.userId = userId;
        this.layoutId = layoutId;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the flag back from the super class rather than using the argument. isVisible is
        // set only here, so lazyLoad never runs before a true hint has arrived.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoads();
    }


    protected void onInvisible() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only on the first call and returns the same root view afterwards, so isPrepared
        // is set once and views found by subclasses stay in use. Example: a true hint arrives
        // first while isPrepared is false, so nothing loads; this call then sets isPrepared and
        // lazyLoads runs lazyLoad.
        if (view == null) {
            view = inflater.inflate(layoutId, container, false);
            AutoUtils.autoSize(view);//该布局下所有控件自动适配
            isPrepared = true;
            lazyLoads();
        }
        return view;
    }

    protected void lazyLoads() {
        //未加载过则首次加载
        if (isVisible && isPrepared && !isLoaded) {
            isLoaded = true;
            lazyLoad();
        }
        //已加载过则刷新页面
        else if (isVisible && isPrepared && isLoaded) {
            refreshPage();
        }
    }

    /**
     * 已加载过的页面再次可见时刷新
     */
    protected void refreshPage() {

    }

    protected abstract void lazyLoad();

    /**
     * 初始化头部 使用title布局，stubLayoutId为0时使用默认的viewStubHead
     */
    protected void initTitleView(int stubLayoutId, View oldView) {
        // An id of 0 selects the default stub; a null oldView searches the fragment's own root
        // view, otherwise the given view is searched.
        if (stubLayoutId == 0) {
            stubLayoutId = R.id.viewStubHead;
        }
        if (oldView == null) {
            viewStubHead = (ViewStub) view.findViewById(stubLayoutId);
        } else {
            viewStubHead = (ViewStub) oldView.findViewById(stubLayoutId);
        }
        viewStubHead.setLayoutResource(R.layout.default_title2);
        // Inflating replaces the stub in its parent, so only one title initializer can find it per
        // root view.
        titleLayout = (TitleLayout) viewStubHead.inflate();
    }


    /**
     * 初始化头部 使用默认返回背景图
     */
    protected void initTitleView() {
        viewStubHead = (ViewStub) view.findViewById(R.id.viewStubHead);
        viewStubHead.setLayoutResource(R.layout.default_title2);
        titleLayout = (TitleLayout) viewStubHead.inflate();
        StatusBarCompat.compatTitleLayoutView(getActivity(), titleLayout, 0, 0);
    }

    /**
     * 初始化头部 适用于和app统一颜色的头部
     */
    protected void initTitleView2() {
        viewStubHead = (ViewStub) view.findViewById(R.id.viewStubHead);
        viewStubHead.setLayoutResource(R.layout.default_title2);
        titleLayout = (TitleLayout) viewStubHead.inflate();
        // Uses a fixed background image, and a different status bar call, from the other variants.
        titleLayout.setBackground(R.mipmap.default_top);

        StatusBarCompat.compatTitleLayoutViewForApp2(getActivity(), 1);
    }

    /**
     * @param backResIdUp   返回按钮图片
     * @param backResId     返回按钮图片
     * @param isCanBackNull 返回按钮相关开关
     */
    protected void initTitleView(int backResIdUp, int backResId, boolean... isCanBackNull) {
        viewStubHead = (ViewStub) view.findViewById(R.id.viewStubHead);
        viewStubHead.setLayoutResource(R.layout.default_title2);
        titleLayout = (TitleLayout) viewStubHead.inflate();
        // The two image ids and the optional switches go to StatusBarCompat unchanged.
        StatusBarCompat.compatTitleLayoutView(getActivity(), titleLayout, backResIdUp, backResId, isCanBackNull);
    }

    protected void showToast(String obj) {
        commomUtil.showToast(obj);
    }
}

/*
 * Inflates a fragment layout once, keeps it across view recreation, and holds back loading until
 * the fragment is both laid out and visible. onCreateView sets isPrepared and setUserVisibleHint
 * sets isVisible; whichever comes second lets lazyLoads run the abstract lazyLoad the first time,
 * and refreshPage on each later visit. Subclasses choose the layout through the constructor, and
 * initHead can replace a ViewStub with a TitleLayout title bar.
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
 * 基类
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected View view;
    protected String userId = "";
    protected int layoutId = 0;
    protected CommomUtil commomUtil;
    protected TitleLayout titleLayout;
    protected ViewStub viewStubHead;
    protected BaseInterface baseInterface;
    protected int mCurIndex = -1;
    //是否已经加载过一次
    protected boolean mHasLoadedOnce;
    //是否已经准备好、是否可见
    protected boolean isPrepared, isVisible;

    /**
     * This constructor leaves context null; onCreateView then takes it from the host activity.
     */
    public BaseFragment(CommomUtil commomUtil, String userId, int layoutId) {
        this.commomUtil = commomUtil;
        this.userId = userId;
        this.layoutId = layoutId;
        baseInterface = CommomUtil.getIns().baseInterface;
    }

    public BaseFragment(Context context, CommomUtil commomUtil, String userId, int layoutId) {
        this.context = context;
        this.commomUtil = commomUtil;
        this.userId = userId;
        this.layoutId = layoutId;
        baseInterface = CommomUtil.getIns().baseInterface;
    }


    /**
     * Visibility hints can arrive before onCreateView; lazyLoads then waits until isPrepared is
     * also true.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {//fragment可见时执行加载数据或者进度条等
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

    /**
     * 要实现延迟加载Fragment内容,需要在 onCreateView
     * isPrepared = true;
     */
    protected void lazyLoads() {
        // Example: with both flags true, the first pass runs lazyLoad and sets mHasLoadedOnce, and
        // every later pass, such as coming back to the page, runs refreshPage; if either flag is
        // false nothing runs.
        if (isPrepared && isVisible && mHasLoadedOnce) {
            refreshPage();
        } else if (isPrepared && isVisible && !mHasLoadedOnce) {
            // Set before lazyLoad so that a call arriving while it runs goes to refreshPage
            // instead of loading a second time.
            mHasLoadedOnce = true;
            lazyLoad();
        }
    }

    /**
     * 刷新页面
     * 这里是可见时再次返回会刷新数据的 不需要可不重写，可见时 只调用一次lazyLoad方法
     */
    protected void refreshPage(){

    }

    /**
     * 延迟加载，页面准备好且可见时首次调用
     */
    protected abstract void lazyLoad();

    /**
     * 初始化标题头部页面
     *
     * @param view
     */
    protected void initHead(View view) {
        viewStubHead = (ViewStub) view.findViewById(R.id.viewStubHead);
        viewStubHead.setLayoutResource(com.welrara.org.R.layout.default_title2);
        // inflate takes the stub out of the hierarchy, so initHead can run only once per root
        // view; a second lookup of viewStubHead returns null.
        titleLayout = (TitleLayout) viewStubHead.inflate();
        StatusBarCompat.compatTitleLayoutView(getActivity(), titleLayout, 0, 0);
    }

    /**
     * 初始化通用标题头部
     *
     * @param view 根布局
     */
    protected void initHead(View view, int sdkUpBack, int sdkBack, boolean... isCanBackNull) {
        viewStubHead = (ViewStub) view.findViewById(R.id.viewStubHead);
        viewStubHead.setLayoutResource(com.welrara.org.R.layout.default_title2);
        titleLayout = (TitleLayout) viewStubHead.inflate();
        StatusBarCompat.compatTitleLayoutView(getActivity(), titleLayout, sdkUpBack, sdkBack, isCanBackNull);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //防止多次加载，首次view会被加载
        if (view == null) {
            // The view outlives the fragment's view being destroyed, so coming back reuses it
            // rather than inflating again.
            view = inflater.inflate(layoutId, container, false);
        }
        if (context == null) {
            context = getActivity();
        }
        AutoUtils.autoSize(view);
        // lazyLoad runs only once setUserVisibleHint(true) has also been received, since isVisible
        // starts false.
        isPrepared = true;
        lazyLoads();
        return view;
    }

}

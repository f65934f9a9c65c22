/*
 * Base fragment for a pull-to-refresh list filled from paged server requests. On first display
 * lazyLoad binds the views, gets styling, adapter and item class from the subclass, then requests
 * the first page through baseInterface.getCcObjectList with a CcHandler as callback. The request
 * type (0 first load, 1 refresh, 2 load more) is stored in handler.arg1 so dealMessage can send
 * the reply to updateList, refreshList or loadMoreList. page moves before a request is sent, and
 * OnDataChangedListener then commits it to oldPage or rolls it back.
 */
package com.welrara.org.base.fragment;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshListView;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.base.listener.OnPageChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 有标准的ListView的基类
 */
public abstract class BaseListFrament<T> extends BaseFragment {


    protected PullToRefreshListView listView;//下拉刷新的ListView
    protected CcBaseAdapter adapter;//数据适配器

    protected String url = "";//请求的链接
    private String param = "";//需要填写的关键字段
    protected int page = 1;
    /**
     * Last page that returned rows; page falls back to it when a request fails, returns no rows or
     * is skipped.
     */
    protected int oldPage = 1;//上一页
    protected int pageSize = 20;//每一页的条数
    Dialog threadDialg;//等待弹窗

    protected boolean showImageNone = true;//无数据显示缺省图
    protected List<T> list = new ArrayList<T>();

    protected LinearLayout default_bottom;//底部部件的容器
    protected LinearLayout default_bottom2;//底部部件的容器

    protected ViewStub viewStubHead;
    protected ViewStub viewStubTop;
    protected ViewStub viewStubBottom;
    Class<T> cls = null;
    /**
     * Instance of the class from initObject, passed with each request; it stays null when the
     * class cannot be created without arguments.
     */
    T obj = null;
    protected RelativeLayout margin_bottom;
    protected ImageView img_none;
    protected CcHandler handler = new CcHandler() {
        // Every reply first ends the pull indicator, then goes on to CcHandler's own processing.
        @Override
        public void handleMessage(Message msg) {
            listView.onRefreshComplete();
            super.handleMessage(msg);
        }

        //无网络连接
        public void hasNoNet() {
            // Type 0 leaves page unchanged, so only refresh and load-more need page rolled back
            // when there is no network.
            if (arg1 > 0) {
                onDataChangedListener.setOnPageChangeFail();
            }
        }

        //正常的业务逻辑
        public void dealMessage(Message msg) {
            // arg1 is the type getThreadType set for this request, and each type has its own
            // handler and failure text.
            switch (arg1) {
                case 0:
                    updateList(msg.obj, "数据获取失败");
                    break;
                case 1:
                    refreshList(msg.obj, "刷新失败");
                    break;
                case 2:
                    loadMoreList(msg.obj, "数据加载失败");
                    break;

                default:
                    break;
            }

        }
    };

    public BaseListFrament(String userId, CommomUtil commomUtil) {
        // Every subclass uses default_listview, which must provide listView, img_none,
        // default_bottom, default_bottom2 and the stubs looked up below.
        super(commomUtil, userId, com.welrara.org.R.layout.default_listview);
    }

    protected void initHead() {
        initHead(view);
    }

    /**
     * 初始化底部条
     */
    protected void initBottom() {
        default_bottom = (LinearLayout) view.findViewById(R.id.default_bottom);
        viewStubBottom = (ViewStub) view.findViewById(R.id.ViewStub);
    }

    /**
     * 初始化底部条
     */
    protected void initBottom2() {
        default_bottom2 = (LinearLayout) view.findViewById(R.id.default_bottom2);
    }

    /**
     * 初始化头部
     */
    protected void initTop() {
        viewStubTop = (ViewStub) view.findViewById(R.id.viewStubTop);
    }

    /**
     * Order matters: initDefaultData must set obj and pageSize before getData sends the first
     * request, and adapter and listener must be ready before its reply arrives.
     */
    @Override
    protected void lazyLoad() {
        //初始化数据
        initDefaultData();
        //初始化头部
        initTop();
        //初始化底部
        initBottom();
        initBottom2();
        listView = (PullToRefreshListView) view.findViewById(com.welrara.org.R.id.listView);//实例化pulllistview
        listView.getRefreshableView().setDividerHeight(0);//setDividerHeight主要是控制item之间的分割线的粗细,此处设置为0没有分割线

        commomUtil.initIndicatorPullToRefresh(listView);//控制刷新过程中刷新头部的变化状态


        img_none = (ImageView) view.findViewById(com.welrara.org.R.id.img_none);//实例化img_none


        setListView();//实例化之前需要先设置ListView的列号和列间距还有间隔等样式

        adapter = setListViewAdapter();//实例化Adapter
        // Replaces the listener the field initializer made during construction, so a subclass
        // override now sees its fields set.
        onDataChangedListener = setOnDataChangedListener();//处理分页监听页面的变化以及页数的变化
        listView.setAdapter(adapter);//给ListView填充数据
        getData();

    }

    //获取列表数据
    protected void getData() {
        getThreadType(0, true);
    }

    //设置列表的刷新方式
    public void setListViewStart(PullToRefreshBase.OnRefreshListener onRefreshListener) {
        if (onRefreshListener != null) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setOnRefreshListener(onRefreshListener);
            listView.getRefreshableView().setDividerHeight(0);
        }
    }

    //设置列表的刷新方式
    public void setListViewBoth(PullToRefreshBase.OnRefreshListener2 onRefreshListener) {
        if (onRefreshListener != null) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(onRefreshListener);
        }
    }

    /**
     * Holds only until the next getThreadType, which overwrites param with the result of
     * setParam().
     */
    public void setParam(String params) {
        param = params;
    }


    //设置每页默认数量
    public int setPageSize() {

        // Read once by initDefaultData; override to change pageSize.
        return 20;
    }

    public void initDefaultData() {
        cls = initObject();
        try {
            // newInstance needs an accessible no-argument constructor; any exception leaves obj
            // null and requests are still sent.
            obj = cls.newInstance();
        } catch (Exception e) {
            obj = null;
        }
        pageSize = setPageSize();

    }

    /**
     * This initializer calls an overridable method during construction, before subclass fields are
     * set; lazyLoad assigns it again.
     */
    public OnDataChangedListener onDataChangedListener = setOnDataChangedListener();

    /**
     * @param type   0: 第一次获取数据 /  1: 刷新数据/   2：加载更多数据
     * @param isShow 是否显示等待弹窗
     */
    public void getThreadType(int type, boolean isShow) {

        // Example: with page 3 and oldPage 3, load-more sets page 4; a reply with rows commits
        // oldPage to 4, while a failed or empty one puts page back to 3. Refresh sets page 1, and
        // type 0 leaves page as it is.
        switch (type) {
            case 1://刷新
                page = 1;
                break;
            case 2://加载更多
                page = page + 1;
                break;
            default:
                break;
        }
        // Called after page changes, so the subclass can put the new page number into the query.
        param = setParam();//获取页面访问所需要填写的参数
        // An empty param skips the request entirely, ends the pull indicator and rolls page back.
        if (CcStringUtil.checkNotEmpty(param)) {
            if (isShow) {
                threadDialg = commomUtil.showLoadDialog();
                handler.setDialog(threadDialg);
            }
            // dealMessage and hasNoNet read this to know which request a reply belongs to.
            handler.arg1 = type;
            //获取ListView所有的参数
            baseInterface.getCcObjectList(url, param, obj, handler);
        } else {
            page = oldPage;
            listView.onRefreshComplete();
        }

    }

    /**
     * 处理第一次加载数据
     *
     * @param obj
     * @param errStr
     */
    @SuppressWarnings("unchecked")
    protected void updateList(Object obj, String errStr) {
        // A null obj means the request failed; otherwise the first page replaces the adapter
        // contents through adapter.update.
        if (obj == null) {//返回数据是否为null
            commomUtil.showToast(errStr);
            if (onDataChangedListener != null) {
                onDataChangedListener.setOnPageChangeFail();
            }
        } else {
            list = (List<T>) obj;
            if (onDataChangedListener != null) {
                onDataChangedListener.setOnPageChangeSuccess(list.size());//成功
            }
            adapter.update(list);
        }

        // The empty image shows only when both the adapter and the returned list are empty; with
        // showImageNone false the image is left as it was.
        if (showImageNone) {
            if (adapter.getCount() == 0 && (list == null || list.size() == 0)) {
                img_none.setVisibility(View.VISIBLE);//显示暂无记录
            } else {
                img_none.setVisibility(View.GONE);//不显示暂无记录
            }
        }
    }

    /**
     * 处理下拉刷新数据
     */
    @SuppressWarnings("unchecked")
    protected void refreshList(Object obj, String errStr) {
        // Same flow as updateList, but rows go through adapter.refresh and the failure text
        // differs.
        if (obj == null) {
            if (onDataChangedListener != null) {
                onDataChangedListener.setOnPageChangeFail();
            }
            commomUtil.showToast(errStr);//显示刷新失败！
        } else {
            list = (List<T>) obj;//装载返回的列表数据
            if (onDataChangedListener != null) {
                onDataChangedListener.setOnPageChangeSuccess(list.size());//成功
            }
            adapter.refresh(list);
        }
        if (showImageNone) {
            if (adapter.getCount() == 0 && (list == null || list.size() == 0)) {
                img_none.setVisibility(View.VISIBLE);
            } else {
                img_none.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理加载更多的数据
     *
     * @param obj
     * @param errStr
     */
    @SuppressWarnings("unchecked")
    protected void loadMoreList(Object obj, String errStr) {
        if (obj == null) {
            if (onDataChangedListener != null) {
                onDataChangedListener.setOnPageChangeFail();
            }
            commomUtil.showToast(errStr);
        } else {
            // list holds only the page just received, not earlier pages; after a failed load-more
            // it still holds the previous one.
            list = (List<T>) obj;
            if (onDataChangedListener != null) {
                onDataChangedListener.setOnPageChangeSuccess(list.size());
            }
            list = (List<T>) obj;
            adapter.loadMore(list);
        }
        if (showImageNone) {
            if (adapter.getCount() == 0 && (list == null || list.size() == 0)) {
                img_none.setVisibility(View.VISIBLE);
            } else {
                img_none.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 创建分页监听
     */
    protected OnDataChangedListener setOnDataChangedListener() {
        return new OnDataChangedListener();
    }

    /**
     * 初始化Class
     */
    protected abstract Class<T> initObject();

    /**
     * 设置属性： 列数 列之间的间隔 头部  底部 注意头部和 底部的先后顺序
     */
    protected abstract void setListView();

    /**
     * 设置列表数据
     */
    protected abstract CcBaseAdapter setListViewAdapter();

    /**
     * 设置参数
     *
     * @return
     */
    protected abstract String setParam();


    /**
     * Keeps page and oldPage in step after each reply: success with rows commits page, anything
     * else restores the last good page.
     */
    protected class OnDataChangedListener implements OnPageChangedListener {
        @Override
        public void setOnPageChangeSuccess(int size) {
            // An empty page means nothing more to load, so page returns to the last page that had
            // rows and the next load-more asks for the same page again.
            if (size == 0) {
                page = oldPage;
            } else {
                oldPage = page;
            }
        }

        @Override
        public void setOnPageChangeFail() {
            page = oldPage;
        }
    }


}

/*
 * Staggered-grid counterpart of the paged pull-to-refresh list fragment, with the same page
 * bookkeeping and reply routing but without the top and bottom stubs. lazyLoad binds a
 * PullToRefreshStaggeredGridView and the empty-state image, gets styling and adapter from the
 * subclass, and sends the first request. The request type stored in handler.arg1 sends each reply
 * to updateList, refreshList or loadMoreList, and OnDataChangedListener commits or restores page.
 */
package com.welrara.org.base.fragment;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.circle.view.pulltorefresh.grid.PullToRefreshStaggeredGridView;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.base.listener.OnPageChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 瀑布流列表的基类
 */
public abstract class BaseListFrament2<T> extends BaseFragment {


    protected PullToRefreshStaggeredGridView listView;//下拉刷新的瀑布流
    protected CcBaseAdapter adapter;//数据适配器
    private String param = "";//需要填写的关键字段

    protected int page = 1;
    /**
     * Last page that returned rows; page is restored to it on failure, an empty reply or a skipped
     * request.
     */
    protected int oldPage = 1;
    protected int pageSize = 20;//每一页的条数
    Dialog threadDialg;//等待弹窗

    protected List<T> list = new ArrayList<T>();


    Class<T> cls = null;
    T obj = null;

    protected ImageView img_none;
    protected CcHandler handler = new CcHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Ends the pull indicator for every reply before CcHandler's own processing.
            listView.onRefreshComplete();
            super.handleMessage(msg);
        }

        //无网络连接
        public void hasNoNet() {
            // Type 0 leaves page unchanged, so only refresh and load-more roll it back when
            // offline.
            if (arg1 > 0) {
                onDataChangedListener.setOnPageChangeFail();
            }
        }

        //正常的业务逻辑
        public void dealMessage(Message msg) {
            // arg1 is the request type written in getThreadType.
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

    public BaseListFrament2(String userId, CommomUtil commomUtil) {
        // Subclasses share default_listview2, which must hold listView and img_none.
        super(commomUtil, userId, com.welrara.org.R.layout.default_listview2);
    }

    @Override
    protected void lazyLoad() {
        listView = (PullToRefreshStaggeredGridView) view.findViewById(com.welrara.org.R.id.listView);//实例化pulllistview
        commomUtil.initIndicatorPullToRefresh(listView);//控制刷新过程中刷新头部的变化状态
        img_none = (ImageView) view.findViewById(com.welrara.org.R.id.img_none);//实例化img_none
        setListView();//实例化之前需要先设置ListView的列号和列间距还有间隔等样式
        adapter = setListViewAdapter();//实例化Adapter
        onDataChangedListener = setOnDataChangedListener();//处理分页监听页面的变化以及页数的变化
        // The adapter goes on the inner grid from getRefreshableView, not on the pull-to-refresh
        // wrapper.
        listView.getRefreshableView().setAdapter(adapter);//给ListView填充数据
        // Type 0 sends page as it stands, 1 by default, with the loading dialog shown.
        getThreadType(0, true);


    }

    //设置列表的刷新方式
    public void setListViewStart(PullToRefreshBase.OnRefreshListener onRefreshListener) {
        if (onRefreshListener != null) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setOnRefreshListener(onRefreshListener);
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
     * Overwritten by setParam() at the next getThreadType.
     */
    public void setParam(String params) {
        param = params;
    }


    //设置每页默认数量
    public int setPageSize() {
        // Read only by initDefaultData.
        return 20;
    }

    /**
     * lazyLoad here does not call this, so obj stays null and pageSize stays 20 unless a subclass
     * calls it before the first request.
     */
    public void initDefaultData() {
        cls = initObject();
        try {
            // Needs an accessible no-argument constructor; any exception leaves obj null.
            obj = cls.newInstance();
        } catch (Exception e) {
            obj = null;
        }
        pageSize = setPageSize();

    }

    /**
     * Created during construction through an overridable method; lazyLoad replaces it once the
     * views exist.
     */
    public OnDataChangedListener onDataChangedListener = setOnDataChangedListener();

    /**
     * @param type   0: 第一次获取数据 /  1: 刷新数据/   2：加载更多数据
     * @param isShow 是否显示等待弹窗
     */
    public void getThreadType(int type, boolean isShow) {

        // Example: with page 2 and oldPage 2, load-more asks for page 3; rows commit oldPage to 3,
        // while failure or no rows restore page to 2. Refresh asks for page 1.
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
        // Read after page changes, so the subclass can include the new page number.
        param = setParam();
        // With an empty param no request is sent and page is restored.
        if (CcStringUtil.checkNotEmpty(param)) {
            if (isShow) {
                threadDialg = commomUtil.showLoadDialog();
                handler.setDialog(threadDialg);
            }
            // Lets dealMessage and hasNoNet route the reply by its own request type.
            handler.arg1 = type;
            baseInterface.getCcObjectList("", param, obj, handler);
        } else {
            page = oldPage;
            listView.onRefreshComplete();
        }

    }

    @SuppressWarnings("unchecked")
    protected void updateList(Object obj, String errStr) {
        // Null means the request failed; otherwise the first page replaces the adapter contents.
        if (obj == null) {
            commomUtil.showToast(errStr);
            if (onDataChangedListener != null) {
                onDataChangedListener.setOnPageChangeFail();
            }
        } else {
            list = (List<T>) obj;
            if (onDataChangedListener != null) {
                onDataChangedListener.setOnPageChangeSuccess(list.size());
            }
            adapter.update(list);
        }
        // There is no showImageNone flag here, so the empty image is always updated.
        if (adapter.getCount() == 0 && (list == null || list.size() == 0)) {
            img_none.setVisibility(View.VISIBLE);
        } else {
            img_none.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    protected void refreshList(Object obj, String errStr) {
        // Same flow as updateList, with adapter.refresh taking the new rows.
        if (obj == null) {
            if (onDataChangedListener != null) {
                onDataChangedListener.setOnPageChangeFail();
            }
            commomUtil.showToast(errStr);
        } else {
            list = (List<T>) obj;
            if (onDataChangedListener != null) {
                onDataChangedListener.setOnPageChangeSuccess(list.size());
            }
            adapter.refresh(list);
        }
        if (adapter.getCount() == 0 && (list == null || list.size() == 0)) {
            img_none.setVisibility(View.VISIBLE);
        } else {
            img_none.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    protected void loadMoreList(Object obj, String errStr) {
        if (obj == null) {
            if (onDataChangedListener != null) {
                onDataChangedListener.setOnPageChangeFail();
            }
            commomUtil.showToast(errStr);
        } else {
            // list keeps only the latest page; a failed load-more leaves the previous page in it.
            list = (List<T>) obj;
            if (onDataChangedListener != null) {
                onDataChangedListener.setOnPageChangeSuccess(list.size());
            }
            list = (List<T>) obj;
            adapter.loadMore(list);
        }
        if (adapter.getCount() == 0 && (list == null || list.size() == 0)) {
            img_none.setVisibility(View.VISIBLE);
        } else {
            img_none.setVisibility(View.GONE);
        }
    }

    /**
     * 创建分页监听
     */
    protected OnDataChangedListener setOnDataChangedListener() {
        return new OnDataChangedListener();
    }

    protected abstract Class<T> initObject();

    protected abstract void setListView();

    protected abstract CcBaseAdapter setListViewAdapter();

    protected abstract String setParam();


    /**
     * A page with rows commits page into oldPage; failure or an empty page restores page.
     */
    protected class OnDataChangedListener implements OnPageChangedListener {
        @Override
        public void setOnPageChangeSuccess(int size) {
            // No rows means nothing further to load, so the next load-more asks for the same page
            // again.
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

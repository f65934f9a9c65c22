/*
 * Template for list screens backed by a pull-to-refresh list or staggered grid. lazyLoad runs
 * initView, which copies the overridable getters into fields, finds the optional views and
 * attaches the subclass adapter, then getData issues the first request. getThreadType moves page
 * or lastId according to an action code, rebuilds params and calls baseInterface.getCcObjectList
 * with the shared handler, storing the action in handler.arg1. The handler's dealMessage reads the
 * batch into list, keeps page and oldPage in step and dispatches to updateList, refreshList or
 * loadMoreList by that code; finalMessage rolls page back on failure and closes the pull
 * indicator. page, oldPage, lastId and list are shared by every request through this one handler.
 */
package com.welrara.org.base.fragment;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshListView;
import com.welrara.org.base.circle.view.pulltorefresh.grid.PullToRefreshStaggeredGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Fragment基类：上下拉刷新的listview，按页或按lastId获取数据
 */
public abstract class CcBaseListFragment<T> extends CcBaseFragment {
    // base处理
    protected PullToRefreshBase listView;// 动态布局
    /**
     * findListView sets at most one of listView1 and listView2, matching the class of the
     * R.id.listView view, and points listView at the same object.
     */
    protected PullToRefreshListView listView1;
    protected PullToRefreshStaggeredGridView listView2;
    protected CcBaseAdapter adapter;
    protected ImageView img_none;// 背景图片为空
    /***************************** 顶部布局，定义在viewStub中 *******************************************/
    // 加载顶布局
    protected ViewStub viewStubTop;
    /**************************** 底部布局，定义在viewStub中 *****************************************/
    // 加载底布局
    protected ViewStub viewStubBottom;
    // 底布局
    protected LinearLayout default_bottom;
    // 底部布局
    protected LinearLayout default_bottom2;
    /**
     * Reused across requests: passed to showLoadDialog and replaced with what it returns.
     */
    Dialog threadDialg;
    // ======================================================= 参数设置

    /***** 静态布局 *****/
    // 本身的view
    protected View viewList;
    /***** 静态数据 *****/
    // 获取数据的通用属性
    protected String lastId = "0";
    /**
     * Starting page; initDefaultParams resets it to getPage(), and each refresh resets it again.
     */
    protected int page = 1;
    /**
     * Last page that returned data, used to roll page back after an empty or failed load.
     */
    protected int oldPage = 1;// 记录旧的page
    protected int pageSize = 20;// 获取的page的大小
    protected String url = "";// url
    protected String params = "";// 参数
    protected List<T> list = new ArrayList<>();// 数据
    /** 开关设置 ***********/
    protected boolean isShowImageNone = true;//背景图开关
    protected boolean isShowErrorMsg = true;//错误默认显示开关
    protected boolean isShowNoDataMsg1 = false;//第一次无数据显示开关
    protected boolean isShowNoDataMsg2 = false;//下拉刷新无数据显示开关
    protected boolean isShowNoDataMsg3 = true;//上拉加载无数据显示开关
    protected boolean isShowTitle = false;// 是否需要显示标题
    //数据获取方式
    protected PageType pageType = PageType.NO_PAGE;// 数据的获取方式，默认是不分页的

    public CcBaseListFragment(int layoutId) {
        super(layoutId);
    }

    public CcBaseListFragment() {
        super(R.layout.default_listview);
    }

    /**
     * Endpoint used for every request; initDefaultParams copies it into url once, so overriding
     * this is how a subclass changes it.
     */
    protected String getUrl() {
        return "http://203.0.113.10:9821/welrara/modilb/appFunction";
    }

    public int getPage() {
        return 1;
    }

    public int getPageSize() {
        return 20;
    }

    public boolean getShowImageNone() {
        return true;
    }

    public boolean getShowErrorMsg() {
        return true;
    }

    public boolean getShowNoDataMsg1() {
        return false;
    }

    public boolean getShowNoDataMsg2() {
        return false;
    }

    public boolean getShowNoDataMsg3() {
        return true;
    }

    /**
     * Replaces the field's NO_PAGE default once initDefaultParams runs, so subclasses page by page
     * number unless they override this.
     */
    public PageType getPageType() {
        return PageType.BY_PAGE;
    }

    /**
     * Runs at the start of initView, so the field initializers above only hold until the first
     * lazy load; each value comes from an overridable getter.
     */
    protected void initDefaultParams() {
        url = getUrl();
        params = getParam();
        page = getPage();
        pageSize = getPageSize();
        isShowImageNone = getShowImageNone();
        isShowTitle = getShowTitle();
        pageType = getPageType();
        isShowErrorMsg = getShowErrorMsg();
        isShowNoDataMsg1 = getShowNoDataMsg1();
        isShowNoDataMsg2 = getShowNoDataMsg2();
        isShowNoDataMsg3 = getShowNoDataMsg3();
    }

    /**
     * 初始化头部 使用默认返回背景图
     */
    protected void initHead() {
        initTitleView();
    }

    /**
     * 初始化list：对于子类可以重定义 防止查找过多，将list定义为类变量
     */
    protected void findListView() {
        // If the view is neither list type, listView stays null, while the setListView methods,
        // finalMessage and an empty-params request all call listView.
        viewList = view.findViewById(R.id.listView);
        if (viewList instanceof PullToRefreshListView) {
            listView1 = (PullToRefreshListView) viewList;
            listView = listView1;
        } else if (viewList instanceof PullToRefreshStaggeredGridView) {
            listView2 = (PullToRefreshStaggeredGridView) viewList;
            listView = listView2;
        }
    }

    @Override
    protected void lazyLoad() {//模板方法
        initView();
        getData();
    }

    /**
     * 初始化界面
     */
    public void initView() {
        // Parameters come first so isShowTitle is known, then the optional header, top, bottom and
        // list views, then initOtherView runs before getListAdapter is called.
        initDefaultParams();
        if (isShowTitle) {
            initHead();
        }
        initTop();
        initBottom();
        initCoverBottom();
        findListView();
        img_none = (ImageView) view.findViewById(R.id.img_none);

        initOtherView();

        // A null adapter shows the empty image and attaches nothing; results are then not shown.
        adapter = getListAdapter();
        if (adapter != null) {
            if (viewList instanceof PullToRefreshListView) {
                listView1.setAdapter(adapter);
            } else if (viewList instanceof PullToRefreshStaggeredGridView) {
                listView2.getRefreshableView().setAdapter(adapter);
            }
        } else {
            if (isShowImageNone) {
                img_none.setVisibility(View.VISIBLE);
            }
        }
    }

    //===============================================上拉 下拉与加载数据

    protected void setListViewStart(PullToRefreshBase.OnRefreshListener listener) {
        // A null listener leaves the current mode and listener as they were; each call replaces
        // the mode, so the last of these three setters called wins.
        if (listener != null) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setOnRefreshListener(listener);
        }
    }

    protected void setListViewEnd(PullToRefreshBase.OnRefreshListener listener) {
        if (listener != null) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            listView.setOnRefreshListener(listener);
        }
    }

    /**
     * 上拉下拉都支持
     *
     * @param listener
     */
    protected void setListViewBoth(PullToRefreshBase.OnRefreshListener2 listener) {
        if (listener != null) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(listener);
        }
    }
    //================================= 获取数据，刷新list

    /**
     * 获取数据 get方法 需要提前设置url,params
     */
    public void getData() {
        // Action 0 keeps page and lastId as they are and shows the loading dialog.
        getThreadType(0, true);
    }

    /**
     * get the data by action,first,refresh,loadMore...,show_tosat 需要提前设置url,params
     *
     * @param type
     */
    public void getThreadType(int type, boolean isShow) {
        // Action codes: 0 first load leaves paging alone, 1 refresh goes back to getPage() or
        // lastId "0", 2 load-more steps forward. Example with BY_PAGE and page 3: action 2 asks
        // for page 4, action 1 asks for page 1 by default. NO_PAGE leaves both untouched for every
        // code.
        switch (type) {
            case 0: {
                break;
            }
            case 1: {
                if (pageType == PageType.BY_PAGE) {
                    page = getPage();
                } else if (pageType == PageType.BY_LAST_ID) {
                    lastId = "0";
                }

                break;
            }
            case 2: {
                if (pageType == PageType.BY_PAGE) {
                    page++;
                } else if (pageType == PageType.BY_LAST_ID) {
                    // The next batch starts after the id the adapter reports for its last item.
                    lastId = adapter.getLastId();
                }
                break;
            }
            default:
                break;
        }
        // Rebuilt after page and lastId move, so a getParam that reads them sends the new values.
        params = getParam();
        // An empty params string sends no request: the pull indicator is closed at once and the
        // empty image is shown if enabled.
        if (CcStringUtil.checkNotEmpty(params)) {
            if (isShow) {
                threadDialg = commomUtil.showLoadDialog(threadDialg);
                handler.setDialog(threadDialg);
            }
            // The action code travels on the handler so dealMessage can tell which kind of load
            // this response answers.
            handler.arg1 = type;
            baseInterface.getCcObjectList(url, params, getObj(), handler);
        } else {
            listView.onRefreshComplete();
            if (isShowImageNone) {
                img_none.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 按arg1分发结果：0 首次加载，1 下拉刷新，2 加载更多
     */
    protected CcHandler handler = new CcHandler() {
        @Override
        public void hasNoNet() {
        }

        @Override
        public void dealMessage(Message msg) {
            // list is replaced by the latest batch only, so the size checks below refer to this
            // response, not to what the adapter already holds.
            list = getList(msg);
            int size = list.size();
            if (pageType == PageType.BY_PAGE) {
                // An empty page rolls page back to the last page that had data, so the next
                // load-more asks for the same page again. For example, page 5 empty with oldPage 4
                // gives page 4, and the next load-more asks for 5 again. An empty refresh has
                // emptied the list, so its first page becomes oldPage.
                if (size == 0 && arg1 != 1) {
                    page = oldPage;
                } else {
                    oldPage = page;
                }
            }
            // Paging is updated even without an adapter; in that case nothing else happens.
            if (adapter == null) {
                return;
            }
            switch (arg1) {
                case 0: {
                    updateList("未获取到数据");
                    break;
                }
                case 1: {
                    refreshList("暂无内容");
                    break;
                }
                case 2: {
                    loadMoreList("已经到最后...");
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void finalMessage(Message msg) {
            super.finalMessage(msg);
            // On failure page returns to the last page with data: a failed request for page 4 with
            // oldPage 3 sets page 3, so the next load-more asks for 4 again.
            if (!isSuccess) {
                if (pageType == PageType.BY_PAGE) {
                    page = oldPage;
                }
            }

            // The pull indicator closes 1100 ms after each response, success or failure, posted
            // through a Handler on the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 1100);
        }

    };

    /**
     * 刷新list 第一次成功了
     */
    protected void updateList(String remindMsg) {
        // The empty image follows the adapter's item count; the toast appears only when this batch
        // is empty and the first-load switch is on.
        adapter.update(list);
        if (isShowImageNone) {
            if (adapter.getCount() == 0) {
                img_none.setVisibility(View.VISIBLE);
            } else {
                img_none.setVisibility(View.GONE);
            }
        }
        // onNoDataEvent receives true when the adapter holds any item after this update.
        if (adapter.getCount() == 0) {
            onNoDataEvent(false);
        } else {
            onNoDataEvent(true);
        }
        if (list.size() == 0 && isShowNoDataMsg1) {
            showToast(remindMsg);
        }
    }

    /**
     * 刷新list
     */
    protected void refreshList(String remindMsg) {
        // Same checks as updateList, with the refresh switch isShowNoDataMsg2 deciding the toast.
        adapter.refresh(list);
        if (isShowImageNone) {
            if (adapter.getCount() == 0) {
                img_none.setVisibility(View.VISIBLE);
            } else {
                img_none.setVisibility(View.GONE);
            }
        }
        if (adapter.getCount() == 0) {
            onNoDataEvent(false);
        } else {
            onNoDataEvent(true);
        }
        if (list.size() == 0 && isShowNoDataMsg2) {
            showToast(remindMsg);
        }
    }

    /**
     * 加载更多
     */
    protected void loadMoreList(String remindMsg) {
        adapter.loadMore(list);
        if (isShowImageNone) {
            // Unlike the other two, the empty image appears only if both the adapter and this
            // batch are empty.
            if (adapter.getCount() == 0 && (list == null || list.size() == 0)) {
                img_none.setVisibility(View.VISIBLE);
            } else {
                img_none.setVisibility(View.GONE);
            }
        }
        if (adapter.getCount() == 0) {
            onNoDataEvent(false);
        } else {
            onNoDataEvent(true);
        }
        // The switch is on by default, so an empty load-more tells the user the end was reached.
        if (list.size() == 0 && isShowNoDataMsg3) {
            showToast(remindMsg);
        }
    }

    //============= 定义内容模板
    protected void onNoDataEvent(boolean isHasData) {
    }

    /**
     * 初始化Bottom
     */
    protected void initBottom() {
        // These optional views stay null when the layout has no such ids.
        default_bottom = (LinearLayout) view.findViewById(R.id.default_bottom);
        viewStubBottom = (ViewStub) view.findViewById(R.id.ViewStub);
    }

    protected void initCoverBottom() {
        default_bottom2 = (LinearLayout) view.findViewById(R.id.default_bottom2);
    }

    protected void initTop() {
        viewStubTop = (ViewStub) view.findViewById(R.id.viewStubTop);
    }

    /**
     * 是否显示标题
     *
     * @return
     */
    public abstract boolean getShowTitle();

    /**
     * 获取参数
     *
     * @return
     */
    public abstract String getParam();

    /**
     * 获取数据实体类
     *
     * @return
     */
    protected abstract T getObj();

    /**
     * 加载其他view，比如上面的头，下面的底
     */
    protected abstract void initOtherView();

    /**
     * 获取adapter 返回的adapter可能没有数据 - 数据的动态性
     *
     * @return
     */
    protected abstract CcBaseAdapter getListAdapter();

    /**
     * NO_PAGE never changes page or lastId; BY_PAGE counts pages from getPage(); BY_LAST_ID pages
     * by the adapter's last item id, starting from "0".
     */
    public enum PageType {
        NO_PAGE, BY_PAGE, BY_LAST_ID
    }
}

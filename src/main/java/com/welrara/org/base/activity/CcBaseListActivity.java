/*
 * Base for screens that show one pull-to-refresh list or staggered grid filled from a server
 * request. initView copies the overridable getters into fields, finds the views and attaches the
 * subclass adapter, and getData then starts the first load. getThreadType adjusts the page or last
 * id for the kind of request and stores that kind in handler.arg1. The handler's reply then drives
 * an update, refresh or load-more on the adapter. page and oldPage together let an empty or failed
 * load-more be retried at the same page.
 */
package com.welrara.org.base.activity;

import android.app.Dialog;
import android.content.Intent;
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
 * 列表基础类
 *
 * @param <T>
 */
public abstract class CcBaseListActivity<T> extends BaseActivity {

	protected View viewList;
	protected LinearLayout default_bg;
	protected PullToRefreshBase listView;
	protected PullToRefreshListView listView1;
	protected PullToRefreshStaggeredGridView listView2;
	protected ImageView img_none;
	protected ViewStub viewStubBottom;
	protected ViewStub viewStubTop;

	protected LinearLayout default_bottom;
	protected LinearLayout default_bottom2;

	protected CcBaseAdapter adapter;

	/**
	 * lastId is the cursor for BY_LAST_ID paging; page and oldPage drive BY_PAGE paging, where
	 * oldPage is the last page that returned data.
	 */
	protected String lastId = "0";
	protected int page = 1;
	protected int oldPage = 1;
	protected int pageSize = 20;

	protected boolean isShowImageNone = true;// 是否显示imgnone
	protected boolean isShowErrorMsg = true;// 是否显示错误信息
	protected boolean isShowNoDataMsg1 = false;// 是否显示无数据提示信息
	protected boolean isShowNoDataMsg2 = false;// 是否显示无数据提示信息
	protected boolean isShowNoDataMsg3 = true;// 是否显示无数据提示信息
	protected boolean isShowTitle = false;// 是否显示标题

	/**
	 * Initial value only; initDefaultParams replaces it with getPageType, which returns BY_PAGE
	 * unless overridden.
	 */
	protected PageType pageType = PageType.NO_PAGE;

	protected String url = "";
	protected String params = "";

	protected List<T> list = new ArrayList<T>();

	protected String getUrl() {
		return "http://203.0.113.10:9821/app/modilb/appFunction";
	}

	/**
	 * 重置默认参数
	 */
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

	public PageType getPageType() {
		return PageType.BY_PAGE;
	}

	// 是否显示title
	public abstract boolean getShowTitle();

	@Override
	public void initDefaultData(Intent intent) {

	}

	/**
	 * The field initializers are only placeholders: this runs at the start of initView and
	 * overwrites each setting from its getter, so subclasses change behavior by overriding the
	 * getters.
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

	protected void initHead() {
		initTitleView();
	}

	/**
	 * Only these two view types are handled; with any other view under R.id.listView, listView and
	 * both typed fields stay null.
	 */
	protected void findListView() {
		viewList = this.findViewById(R.id.listView);
		if (viewList instanceof PullToRefreshListView) {
			listView1 = (PullToRefreshListView) viewList;
			listView = listView1;
		} else if (viewList instanceof PullToRefreshStaggeredGridView) {
			listView2 = (PullToRefreshStaggeredGridView) viewList;
			listView = listView2;
		}
	}

	@Override
	public void initView() {
		initDefaultParams();
		if (isShowTitle) {
			initHead();
		}
		initTop();
		initBottom();
		initCoverBottom();
		findListView();

		img_none = (ImageView) findViewById(R.id.img_none);
		default_bg = (LinearLayout) this.initView(R.id.default_bg);
		initOtherView();

		adapter = getListAdapter();
		// A null adapter leaves the list without one.
		if (adapter != null) {
			if (viewList instanceof PullToRefreshListView) {
				listView1.setAdapter(adapter);
			} else if (viewList instanceof PullToRefreshStaggeredGridView) {
				listView2.getRefreshableView().setAdapter(adapter);
			}
		}
	}

	@Override
	public void setRootView() {
		this.setContentView(R.layout.default_listview);
	}

	/** 设置下拉刷新 功能 */
	protected void setListViewStart(PullToRefreshBase.OnRefreshListener onRefreshListener) {
		if (onRefreshListener != null) {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			listView.setOnRefreshListener(onRefreshListener);
		}
	}

	/** 设置上拉更多 功能 */
	protected void setListViewEnd(PullToRefreshBase.OnRefreshListener onRefreshListener) {
		if (onRefreshListener != null) {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			listView.setOnRefreshListener(onRefreshListener);
		}
	}

	/** 设置下拉刷新和上拉更多 功能 */
	protected void setListViewBoth(PullToRefreshBase.OnRefreshListener2 onRefreshListener) {
		if (onRefreshListener != null) {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			listView.setOnRefreshListener(onRefreshListener);
		}
	}

	@Override
	public void getData() {
		getThreadType(0, true);// 首次加载
	}

	/** 子类实现 访问参数获取 */
	public abstract String getParam();

	/** 子类实现 返回对象 */
	protected abstract T getObj();

	/** 子类实现 返回适配器 */
	protected abstract CcBaseAdapter getListAdapter();

	/** 子类实现 初始化其它的view */
	protected abstract void initOtherView();

	Dialog threadDialg;

	// 调用线程方法getThreadType
	public void getThreadType(int threadType, boolean isShowDialog) {
		// threadType 0 is the first load and leaves paging as is. 1 is a pull-down refresh that
		// resets to the first page or to lastId "0". 2 is load-more, which moves to the next page
		// or takes the adapter's last id.
		switch (threadType) {
		case 1:
			if (pageType == PageType.BY_PAGE) {
				page = getPage();
			} else if (pageType == PageType.BY_LAST_ID) {
				lastId = "0";
			}
			break;
		case 2:
			if (pageType == PageType.BY_PAGE) {
				page++;
			} else if (pageType == PageType.BY_LAST_ID) {
				lastId = adapter.getLastId();
			}
			break;
		}

		params = getParam();
		// With empty params no request is sent, and only the pull indicator is stopped.
		if (!CcStringUtil.checkNotEmpty(params)) {
			if (viewList instanceof PullToRefreshListView) {
				listView1.onRefreshComplete();
			} else if (viewList instanceof PullToRefreshStaggeredGridView) {
				listView2.onRefreshComplete();
			}
		} else {
			if (isShowDialog) {
				threadDialg = commomUtil.showLoadDialog(threadDialg);
				handler.setDialog(threadDialg);
			}
			// The handler reads arg1 to decide which list update applies to the reply.
			handler.arg1 = threadType;
			baseInterface.getCcObjectList(url, params, getObj(), handler);
		}
	}

	protected CcHandler handler = new CcHandler() {
		@Override
		public void dealMessage(Message msg) {
			list = getList(msg);
			int count = list.size();
			// Example: page 3 is shown, so oldPage is 3, and load-more sets page to 4. If page 4
			// returns no rows, page goes back to 3 and the next load-more asks for 4 again; if it
			// returns rows, oldPage becomes 4. A refresh with no rows keeps its page, since the
			// list is then empty and that page is the first.
			if (pageType == PageType.BY_PAGE) {
				//如果获取数量为0（下拉刷新除外：列表已清空，第一页即为oldPage）
				if(count==0 && arg1!=1){
					//page还原
					page=oldPage;
				}else{//数量不为0，oldPage还原为page，表示上次请求成功
					oldPage=page;
				}
			}
			
			switch (arg1) {
			case 0:
				updateList("未获取到数据");
				break;
			case 1:
				refreshList("暂无内容");
				break;
			case 2:
				loadMoreList("已经到最后...");
				break;
			}
		}

		@Override
		public void hasNoNet() {
		}

		@Override
		public void finalMessage(Message msg) {
			super.finalMessage(msg);
			// A failed request also rolls page back, so a failed load-more does not skip a page.
			if (!isSuccess) {
				//获取失败，page还原
				if (pageType == PageType.BY_PAGE) {
					page=oldPage;
				}
			}
			// Stops the pull indicator 800 ms later, whether or not the request succeeded.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					listView.onRefreshComplete();
				}
			}, 800); // 800ms后执行action

		};
	};

	/**
	 * The empty image and onNoDataEvent follow the adapter's total count, while the toast depends
	 * on whether this batch was empty and on isShowNoDataMsg1.
	 */
	protected void updateList(String errorMsg) {
		adapter.update(list);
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

		if (list.size() == 0 && isShowNoDataMsg1) {
			showToast(errorMsg);
		}
	}

	protected void refreshList(String errorMsg) {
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
			showToast(errorMsg);
		}
	}

	protected void loadMoreList(String errorMsg) {
		adapter.loadMore(list);
		if (isShowImageNone) {
			// Unlike update and refresh, the empty image here also requires the new batch to be
			// empty.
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

		if (list.size() == 0 && isShowNoDataMsg3) {
			showToast(errorMsg);
		}
	}

	/**
	 * Hook told after each reply whether the adapter now holds any rows; it does nothing by
	 * default.
	 */
	protected void onNoDataEvent(boolean hasData) {

	}

	protected void initBottom() {
		default_bottom = (LinearLayout) findViewById(R.id.default_bottom);
		viewStubBottom = (ViewStub) findViewById(R.id.ViewStub);
	}

	protected void initCoverBottom() {
		default_bottom2 = (LinearLayout) findViewById(R.id.default_bottom2);
	}

	protected void initTop() {
		viewStubTop = (ViewStub) findViewById(R.id.viewStubTop);
	}

	/**
	 * How requests page: NO_PAGE leaves page and lastId untouched, BY_PAGE counts pages, and
	 * BY_LAST_ID sends the adapter's last id.
	 */
	public enum PageType {
		NO_PAGE,
		BY_PAGE,
		BY_LAST_ID
	}
}

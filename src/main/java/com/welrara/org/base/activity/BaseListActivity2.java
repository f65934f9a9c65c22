/*
 * Shows a pull-to-refresh staggered grid of T, loaded page by page from url, with the root
 * container rescaled when the layout is set. Subclasses supply the item class, the request
 * parameter, the adapter and the header. getThreadType tags each request with its type (0 initial
 * load, 1 refresh, 2 load more) in handler.arg1, and the handler routes the reply to updateList,
 * refreshList or loadMoreList. Those methods feed the adapter and toggle the no-data image.
 * OnDataChangedListener keeps page and oldPage in step: it commits a non-empty page or restores
 * the previous one.
 */
package com.welrara.org.base.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.util.CcViewUtil;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.circle.view.pulltorefresh.grid.PullToRefreshStaggeredGridView;
import com.welrara.org.base.listener.OnPageChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有瀑布流列表的activity
 * 
 */
public abstract class BaseListActivity2<T> extends BaseActivity {
	// 请求参数
	private String param = "";

	/**
	 * Assigned in initView; handler messages and getThreadType call onRefreshComplete on it, so no
	 * fetch may start before initView.
	 */
	protected PullToRefreshStaggeredGridView listView;

	protected CcBaseAdapter adapter;

	// page:当前页 oldPage:上一页 pageSize:每页显示数
	protected int page = 1, oldPage = 1, pageSize = 20;

	// 请求地址
	protected String url = "";

	// 顶部、底部部分控件
	protected ViewStub viewStubBottom, viewStubTop;
	protected LinearLayout default_bottom, default_bottom2;

	// 无数据图片
	protected ImageView img_none;

	// 数据源
	protected List<T> list = new ArrayList<T>();

	// 反射用到的参数
	Class<T> cls = null;
	/**
	 * Prototype of T sent with each request; null if initDefaultData could not build it.
	 */
	T obj = null;

	// 返回对象class
	protected abstract Class<T> initObject();

	// 设置listView控件
	protected abstract void setListView();

	// 设置listView适配器
	protected abstract CcBaseAdapter setListViewAdapter();

	// 设置请求参数
	protected abstract String setParam();

	// 是否显示无数据,默认显示
	boolean showImageNone = true;

	/**
	 * 设置参数
	 * 
	 * @param params
	 */
	public void setParam(String params) {
		// Replaced by setParam() on every getThreadType call, so a value stored here does not
		// survive the next fetch.
		this.param = params;
	}

	/**
	 * 设置每页条目数
	 */
	public int setPageSize() {
		// initDefaultData copies this into pageSize; override it to change the page size.
		return 20;
	}

	/**
	 * 设置是否显示无数据
	 */
	public void setImageNone(boolean showImageNone) {
		this.showImageNone = showImageNone;
	}

	Dialog threadDialg;

	protected CcHandler handler = new CcHandler() {
		@SuppressWarnings("unchecked")
		public void dealMessage(android.os.Message msg) {

			// Dispatches on the type stored by the most recent getThreadType call; unknown types
			// make no update.
			switch (arg1) {
			case 0:
				// 页面初始化(getData)
				updateList(msg.obj, "数据获取失败");
				break;
			case 1:
				// 刷新(下拉)
				refreshList(msg.obj, "刷新失败");
				break;
			case 2:
				// 加载更多(上拉)
				loadMoreList(msg.obj, "数据加载失败");
				break;
			}
		};

		public void hasNoNet() {
			// Rolls page back only for refresh and load more, the two types that change it before
			// sending.
			if (arg1 > 0) {
				onDataChangedListener.setOnPageChangeFail();
			}
		};

		@Override
		public void handleMessage(android.os.Message msg) {
			// 刷新组件
			listView.onRefreshComplete();
			// The indicator ends before the base handler runs, whatever the result.
			super.handleMessage(msg);
		}
	};

	@Override
	public void initDefaultData(Intent intent) {
		cls = initObject();
		try {
			// Requires an accessible no-argument constructor; any exception, including one from a
			// null class, leaves obj null.
			obj = cls.newInstance();
		} catch (Exception e) {
			obj = null;
		}
		pageSize = setPageSize();
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.default_listview2);
		// Looks up the root container and passes it to CcViewUtil.scaleContentView.
		LinearLayout default_bg = (LinearLayout) this.initView(R.id.default_bg);
		CcViewUtil.scaleContentView(default_bg);
	}

	@Override
	public void initView() {
		initHead();
		initTop();
		initBottom();
		initBottom2();

		listView = (PullToRefreshStaggeredGridView) findViewById(R.id.listView);

		// 刷新设置
		commomUtil.initIndicatorPullToRefresh(listView);

		// 无数据
		img_none = (ImageView) findViewById(R.id.img_none);

		// Starts with pulling off; setListView can turn it on with setListViewStart or
		// setListViewBoth.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);

		setListView();

		adapter = setListViewAdapter();

		if (adapter != null) {
			// The adapter goes on the inner grid from getRefreshableView, not on the
			// pull-to-refresh wrapper.
			listView.getRefreshableView().setAdapter(adapter);
		}
	}

	/**
	 * SetListeners:设置刷新加载操作:listView头部刷新
	 */
	public void setListViewStart(PullToRefreshBase.OnRefreshListener onRefreshListener) {
		if (onRefreshListener != null) {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			listView.setOnRefreshListener(onRefreshListener);
		}
	}

	/**
	 * SetListeners:设置刷新加载操作:listView头部刷新+listView底部加载更多
	 */
	public void setListViewBoth(PullToRefreshBase.OnRefreshListener2 onRefreshListener) {
		if (onRefreshListener != null) {
			// Mode BOTH enables pull-down refresh and pull-up loading, and the two-callback
			// listener receives both.
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			listView.setOnRefreshListener(onRefreshListener);
		}
	}

	@Override
	public void registerReceivers() {
	}

	@Override
	public void getData() {
		// Type 0 loads the current page with the loading dialog shown.
		getThreadType(0, true);
	}

	/**
	 * 获取数据
	 */
	public void getThreadType(int type, boolean isShow) {
		switch (type) {
		case 0:
			break;
		case 1:
			page = 1;
			break;
		case 2:
			// Example: page 2, oldPage 2 gives page 3; a non-empty reply then sets oldPage to 3,
			// while an empty or failed one sets page back to 2.
			page++;
			break;
		}

		param = setParam();

		if (CcStringUtil.checkNotEmpty(param)) {
			if (isShow) {
				threadDialg = this.commomUtil.showLoadDialog();
				handler.setDialog(threadDialg);
			}
			// Stored before sending so that the reply and hasNoNet are handled as this call's
			// type.
			handler.arg1 = type;
			baseInterface.getCcObjectList(url, param, obj, handler);
		} else {
			// Only ends the pull indicator; page keeps whatever value the switch above gave it.
			listView.onRefreshComplete();
		}
	}

	@Override
	public void doAction() {
	}

	/**
	 * UpdateAdapter:刷新适配器
	 */
	@SuppressWarnings("unchecked")
	protected void updateList(Object object, String error) {
		if (object == null) {
			// On failure list keeps its earlier contents, which the no-data check below still
			// reads.
			showToast(error);
			if (null != onDataChangedListener)
				onDataChangedListener.setOnPageChangeFail();
		} else {
			list = (List<T>) object;
			if (null != onDataChangedListener) {
				onDataChangedListener.setOnPageChangeSuccess(list.size());
			}

			adapter.update(list);
		}

		if (showImageNone) {
			// The image shows only when the adapter is empty and the latest list is null or empty.
			if (adapter.getCount() == 0 && (list == null || list.size() == 0)) {
				img_none.setVisibility(View.VISIBLE);
			} else {
				img_none.setVisibility(View.GONE);
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected void refreshList(Object object, String error) {
		if (object == null) {
			if (null != onDataChangedListener)
				onDataChangedListener.setOnPageChangeFail();
			showToast(error);
		} else {
			// After a refresh page is 1, so a non-empty reply sets oldPage to 1.
			list = (List<T>) object;
			if (null != onDataChangedListener) {
				onDataChangedListener.setOnPageChangeSuccess(list.size());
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

	@SuppressWarnings("unchecked")
	protected void loadMoreList(Object object, String error) {
		if (object == null) {
			if (null != onDataChangedListener)
				onDataChangedListener.setOnPageChangeFail();
			showToast(error);
		} else {
			// list holds just this page, and only this page goes to adapter.loadMore.
			list = (List<T>) object;
			if (null != onDataChangedListener) {
				onDataChangedListener.setOnPageChangeSuccess(list.size());
			}

			list = (List<T>) object;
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

	// 监听器
	OnDataChangedListener onDataChangedListener;
	{
		// Runs during construction, before subclass field initializers, so an override of
		// setOnDataChangedListener cannot use subclass fields.
		onDataChangedListener = setOnDataChangedListener();
	}

	/**
	 * OnDataChangedListener:监听器
	 */
	protected class OnDataChangedListener implements OnPageChangedListener {

		@Override
		public void setOnPageChangeSuccess(int size) {
			// Empty result: with page 5 and oldPage 4, page returns to 4, and the next load more
			// requests 5 again.
			if (size == 0)
				page = oldPage;
			else
				oldPage = page;
		}

		@Override
		public void setOnPageChangeFail() {
			// Restores the last committed page after a failed reply or no network.
			page = oldPage;
		}
	}

	protected OnDataChangedListener setOnDataChangedListener() {
		// Subclasses may return their own listener; it is created during construction.
		return new OnDataChangedListener();
	}

	/**
	 * 设置头部
	 */
	protected abstract void initHead();

	/**
	 * Called from initView; these lookups search the default_listview2 layout.
	 */
	protected void initBottom() {
		default_bottom = (LinearLayout) findViewById(R.id.default_bottom);
		viewStubBottom = (ViewStub) findViewById(R.id.ViewStub);
	}

	protected void initBottom2() {
		default_bottom2 = (LinearLayout) findViewById(R.id.default_bottom2);
	}

	protected void initTop() {
		viewStubTop = (ViewStub) findViewById(R.id.viewStubTop);
	}

}

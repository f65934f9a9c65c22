/*
 * A base search screen that turns each edit of the title bar's text box into a list request
 * through baseInterface.getCcObjectList and shows the reply in a pull-to-refresh list. Subclasses
 * supply the element class, the adapter and the request parameter. The request type (0 replace, 1
 * refresh, 2 load more) is stored in the handler's arg1 and decides how the reply is merged into
 * the adapter. page and oldPage together let a failed or empty page load roll the page number
 * back.
 */
package com.welrara.org.search;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.util.CcViewUtil;
import com.welrara.org.base.circle.view.edittext.ClearEditText;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshListView;
import com.welrara.org.base.listener.OnPageChangedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearchListActivity<T> extends BaseActivity {

	protected ImageButton back;
	protected TextView text_title;
	protected LinearLayout default_bg;
	protected PullToRefreshListView listView;
	protected CcBaseAdapter adapter;
	protected TextView text_no;
	protected ImageView img_none;
	protected ClearEditText search;

	/**
	 * getThreadType overwrites this with setParam() before each request, so a value passed to
	 * setParam(String) lasts only until the next request.
	 */
	private String param = ""; // 参数
	protected int page = 1;
	protected int oldPage = 1;
	protected int pageSize = 20;

	protected abstract CcBaseAdapter setListViewAdapter();

	protected abstract String setParam();

	protected abstract void setListView();

	protected List<T> list = new ArrayList<T>();
	/**
	 * obj is built from cls in initDefaultData and sent with every list request; it stays null
	 * when newInstance throws, for example when the class has no accessible no-argument
	 * constructor.
	 */
	Class<T> cls = null;
	T obj = null;
	Dialog threadDialg;

	public void setParam(String params) {
		param = params;

	}

	@Override
	public void initDefaultData(Intent intent) {
		cls = initObject();
		try {
			obj = cls.newInstance();
		} catch (Exception e) {
			obj = null;
		}
	}

	@Override
	public void setRootView() {
		// The findViewById lookups in initView depend on this content view being set first.
		setContentView(R.layout.default_search);
		default_bg = (LinearLayout) initView(R.id.all_bg);
		CcViewUtil.scaleContentView(default_bg); // 高度适配
	}

	/*
	 * @func 设置View组件
	 */
	@Override
	public void initView() {
		initTitleView(0, null);

		titleLayout.initLeftImageView(0, null);
		titleLayout.initCenterEditTextView();

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.getRefreshableView().setDividerHeight(0);
		commomUtil.initIndicatorPullToRefresh(listView); // 下拉刷新初始化
		img_none = (ImageView) findViewById(R.id.img_none);

		// Pulling stays off until a subclass calls setListViewStart or setListViewBoth.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);

		// 编辑框
		search = titleLayout.title_center_edit;

		search.addTextChangedListener(filterTextWatcher);
		// 暂无数据
		text_no = (TextView) findViewById(R.id.text_no);
		text_title = (TextView) findViewById(R.id.text_title);

		// setListView runs before the adapter is created, and the adapter is attached only when
		// setListViewAdapter returns non-null.
		setListView(); // listview用户自定义设置项
		adapter = setListViewAdapter();
		if (adapter != null)
			listView.setAdapter(adapter);
	}

	// 输入框过滤
	protected TextWatcher filterTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			filterData(s.toString());

		}
	};
	protected String editStr = "";

	/**
	 * Runs on every keystroke. An empty box hides both empty-state views and clears the adapter
	 * without a request. Any other text starts a type 0 request with the loading dialog, and its
	 * reply replaces the list.
	 */
	protected void filterData(String filterStr) {
		editStr = filterStr;
		if (!CcStringUtil.checkNotEmpty(filterStr)) {
			text_no.setVisibility(View.GONE);
			img_none.setVisibility(View.GONE);
			adapter.clear();
		} else {
			getThreadType(0, true);

		}

	}

	public void setListViewStart(PullToRefreshBase.OnRefreshListener onRefreshListener) {
		if (onRefreshListener != null) {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			listView.setOnRefreshListener(onRefreshListener);
		}
	}

	public void setListViewBoth(PullToRefreshBase.OnRefreshListener2 onRefreshListener) {
		if (onRefreshListener != null) {
			listView.setMode(PullToRefreshBase.Mode.BOTH);

			listView.setOnRefreshListener(onRefreshListener);
		}
	}

	/*
	 * @func 执行数据获取操作
	 */
	@Override
	public void getData() {

	}

	/**
	 * arg1 holds the type written by the most recent getThreadType call, and both dealMessage and
	 * hasNoNet branch on it.
	 */
	CcHandler handler = new CcHandler() {

		@Override
		public void handleMessage(Message msg) {
			listView.onRefreshComplete(); // 停止刷新
			super.handleMessage(msg);
		}

		@Override
		public void hasNoNet() {
			// Only refresh and load-more requests (type 1 or 2) roll the page back when there is
			// no network.
			if (arg1 > 0) {
				onPageChangedListener.setOnPageChangeFail();
			}
		}

		@Override
		public void dealMessage(Message msg) {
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
			}
		}
	};

	/**
	 * Type 1 resets to the first page, type 2 advances one page, and type 0 keeps the current
	 * page. Example: page 3 with type 2 requests page 4, and oldPage stays 3 until a reply
	 * confirms the new page.
	 */
	public void getThreadType(int type, boolean isShow) {
		switch (type) {
		case 1:
			page = 1;
			break;
		case 2:
			page++;
			break;
		}
		param = setParam();

		// An empty parameter skips the request and only stops the refresh indicator.
		if (CcStringUtil.checkNotEmpty(param)) {
			if (isShow) {
				threadDialg = commomUtil.showLoadDialog();
				handler.setDialog(threadDialg);
			}
			handler.arg1 = type;
			baseInterface.getCcObjectList("", param, obj, handler);
		} else {
			listView.onRefreshComplete(); // 停止刷新
		}
	}

	@Override
	public void registerReceivers() {

	}

	@Override
	public void doAction() {

	}

	protected abstract Class<T> initObject();

	/**
	 * On a null reply the previous list is kept and only the toast is shown. Type 0 replies never
	 * touch the page numbers.
	 */
	protected void updateList(Object object, String err) {
		if (object == null) {
			showToast(err);
		} else {
			list = (List<T>) object;
			adapter.update(list);
		}

		if (adapter.getCount() == 0 && (list == null || list.size() == 0)) {// 如果信息为空
			img_none.setVisibility(View.VISIBLE);
		} else {
			img_none.setVisibility(View.GONE);
		}
	}

	/**
	 * Works like updateList, but also reports the result to onPageChangedListener so the page
	 * number is kept or restored.
	 */
	protected void refreshList(Object object, String err) {
		if (object == null) {
			if (onPageChangedListener != null)
				onPageChangedListener.setOnPageChangeFail();
			showToast(err);
		} else {
			list = (List<T>) object;
			if (onPageChangedListener != null)
				onPageChangedListener.setOnPageChangeSuccess(list.size());
			adapter.refresh(list);
		}
		if (adapter.getCount() == 0 && (list == null || list.size() == 0)) {// 如果信息为空
			img_none.setVisibility(View.VISIBLE);
		} else {
			img_none.setVisibility(View.GONE);
		}
	}

	protected void loadMoreList(Object object, String err) {
		if (object == null) { // 数据为空，恢复原页码
			if (onPageChangedListener != null)
				onPageChangedListener.setOnPageChangeFail();
			showToast(err);
		} else {
			list = (List<T>) object;
			if (onPageChangedListener != null)
				onPageChangedListener.setOnPageChangeSuccess(list.size());

			list = (List<T>) object;
			adapter.loadMore(list);
		}
		if (adapter.getCount() == 0 && (list == null || list.size() == 0)) {// 如果信息为空
			img_none.setVisibility(View.VISIBLE);
		} else {
			img_none.setVisibility(View.GONE);
		}
	}

	OnPageChangedListener onPageChangedListener = new OnPageChangedListener() {

		@Override
		public void setOnPageChangeSuccess(int size) {
			// An empty page sends page back to oldPage, and a non-empty one commits page. Example:
			// with oldPage 3 and page 4, 20 items set oldPage to 4, while 0 items set page back to
			// 3.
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
	};

}

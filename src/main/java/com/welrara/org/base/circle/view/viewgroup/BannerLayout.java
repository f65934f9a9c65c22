/*
 * A banner carousel. setBannerData sizes the ad area to 16:9 of the screen width, fetches a list
 * of objects through BaseInterface, and, on a non-null result, resets the old pages and posts to
 * updateUi. updateUi reads the image URL field named by picUrlFiledName from each object and hands
 * the URLs to CcViewpagerUtil, which fills viewPager and the indicator container load. Taps are
 * mapped back to the list element and passed to OnBannerItemClick.
 */
package com.welrara.org.base.circle.view.viewgroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welrara.org.BaseInterface;
import com.welrara.org.BaseInterfaceImpl;
import com.welrara.org.CirCleApplication;
import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.circle.view.viewpager.util.CcViewpagerUtil;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.base.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class BannerLayout extends RelativeLayout {

	ViewPager viewPager;

	CommomUtil commomUtil;
	LinearLayout load;
	LinearLayout advert;

	// 初始化广告宽度、高度
	int bannerWidth;
	int bannerHeight;
	
	//默认自动滚动时间
	final static int DEFAULT_SECOND = 5;
	/**
	 * This field name is used when the caller names none.
	 */
	final static String DEFAULT_PICFIELD = "bannerPic";

	public CcViewpagerUtil adViewpagerUtil;

	OnBannerItemClick onBannerItemClick;
	Context context;

	BaseInterface baseInterface = new BaseInterfaceImpl();

	public BannerLayout(Context context) {
		super(context, null);
		this.context = context;
		onCreate();
	}

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		onCreate();
	}

	public BannerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		onCreate();

	}

	@SuppressLint("NewApi")
	public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, R.layout.view_banner);
		this.context = context;
		onCreate();
	}

	// 广告字段名称
	String picUrlFiledName = "";

	public void setOnBannerItemClick(OnBannerItemClick onBannerItemClick) {
		this.onBannerItemClick = onBannerItemClick;
	}

	private void onCreate() {
		commomUtil = CommomUtil.getIns(context);
		// The banner width is the full screen width, and resetSize derives the height from it.
		bannerWidth = commomUtil.screenWidth;
		init();
	}

	public void init() {
		viewPager = (ViewPager) this.findViewById(R.id.vp);
		load = (LinearLayout) this.findViewById(R.id.load);
		advert = (LinearLayout) this.findViewById(R.id.advert);
		adViewpagerUtil = new CcViewpagerUtil(context, viewPager,
				commomUtil.imageLoaderUtil, true);
	}

	public void resetSize() {
		ViewGroup.LayoutParams params = advert.getLayoutParams();
		params.width = bannerWidth;
		// 获取屏幕宽度设置高度 16：9
		params.height = bannerWidth / 16 * 9;
		advert.setLayoutParams(params);
	}

	public void setBannerData(String params, Object object, String... arg) {
		resetSize();
		// Only the first vararg is used as the field name, and any further ones are ignored.
		if (arg.length > 0) {
			this.picUrlFiledName = arg[0];
		} else {
			this.picUrlFiledName = DEFAULT_PICFIELD;
		}
		// A null result leaves the current banner untouched. Otherwise the old pages, dots and
		// indicator views are cleared before the new list replaces listAd.
		baseInterface.getCcObjectList("", params, object, new CcHandler() {
			@Override
			public void dealMessage(Message msg) {
				if (msg.obj != null) {
					listAd.clear();
					imageViews.clear();
					dots.clear();
					load.removeAllViews();
					// listAd is replaced by the returned list object rather than filled from it.
					listAd = (List<Object>) msg.obj;
					updateUi.sendEmptyMessage(0);
				}

			}

			@Override
			public void hasNoNet() {

			}
		});
	}

	public void setBannerData(String params, Object object,
			final String picName, final PullToRefreshBase pullToRefreshBase) {
		resetSize();
		// This falls back to the default field when CcStringUtil.checkNotEmpty rejects picName.
		if (CcStringUtil.checkNotEmpty(picName)) {
			this.picUrlFiledName = picName;
		} else {
			this.picUrlFiledName = DEFAULT_PICFIELD;
		}
		baseInterface.getCcObjectList("", params, object, new CcHandler() {
			@Override
			public void dealMessage(Message msg) {
				if (msg.obj != null) {
					listAd.clear();
					imageViews.clear();
					dots.clear();
					load.removeAllViews();
					listAd = (List<Object>) msg.obj;
					// Unlike the other overload, an empty result clears the old content without
					// rebuilding the pager.
					if (listAd.size() > 0) {
						updateUi.sendEmptyMessage(0);
					}
				}

			}

			@Override
			public void hasNoNet() {

			}

			// After CcHandler's own handling, every message this handler receives also ends the
			// pull-to-refresh state, whatever the message carried.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				pullToRefreshBase.onRefreshComplete();
			}
		});
	}

	// 轮播图数据
	List<Object> listAd = new ArrayList<>();

	/** 轮播图 */
	List<ImageView> imageViews = new ArrayList<>();
	// 装在轮播图的按钮
	private List<View> dots = new ArrayList<>();

	/**
	 * This is the page index that handlerForViewPage moves the pager to.
	 */
	int currentItem = 0;

	CirCleApplication App = CirCleApplication.getIns();

	List<String> listUrl = new ArrayList<>();

	/**
	 * Rebuilds the URL list on each call, from the current listAd and field name, before passing
	 * it to initVps. For example, with the default field, each element's bannerPic value becomes
	 * one page.
	 */
	private Handler updateUi = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listUrl.clear();
			for (Object object : listAd) {
				listUrl.add(ObjectUtil.getValue(picUrlFiledName,
						object));
			}
			if (listUrl.size() > 0)
				adViewpagerUtil.initVps(listUrl, load, 10, DEFAULT_SECOND, 0);
			// The listener is replaced on every update, even when no pages were built.
			adViewpagerUtil.setOnAdItemClickListener(new CcViewpagerUtil.OnAdItemClickListener() {
				@Override
				public void onItemClick(View v, int flag) {
					// flag is used as an index into listAd; an emptied list leaves the old pages on
					// show, and a tap on one of them has no banner to open.
					if (onBannerItemClick != null && flag < listAd.size()) {
						Object object = listAd.get(flag);
						onBannerItemClick.onClick(object);
					}
				}
			});
		};
	};

	ScheduledExecutorService scheduledExecutorService;
	/**
	 * On any message, this handler jumps viewPager to currentItem.
	 */
	private Handler handlerForViewPage = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * onClick receives the raw listAd element that was tapped, and because the field uses the raw
	 * type it is typed as Object.
	 */
	public interface OnBannerItemClick<T> {
		public void onClick(T object);
	}
}

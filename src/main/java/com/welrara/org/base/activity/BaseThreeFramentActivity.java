/*
 * Hosts three fragment pages in a ViewPager under a row of three tab headers, each tab with its
 * own hint marker. initView finds the tab views and the pager. A subclass then calls setTitle to
 * label the tabs and bind each one to a page index, and setFragments to fill the pager. Selecting
 * a page highlights its tab, hides its hint and calls onSelect. setRefreshBrName registers one
 * receiver per named broadcast that forwards a message tagged with the tab index to the subclass
 * handler, plus a shared "refreshHint" receiver that shows or hides hint markers through
 * ccHandlerHint.
 */
package com.welrara.org.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.util.CcViewUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseThreeFramentActivity extends BaseActivity {

	LinearLayout all_bg;

	/**
	 * Default tab labels and target page indexes, replaced by setTitle; both arrays are only read
	 * at positions 0 to 2.
	 */
	String[] titles = { "标签1", "标签2", "标签3" };
	int[] titleCode = { 0, 1, 2 };

	protected RelativeLayout title1;
	protected RelativeLayout title2;
	protected RelativeLayout title3;
	protected TextView textView1;
	protected TextView textView2;
	protected TextView textView3;
	protected ImageView hint1;// 提示标记
	protected ImageView hint2;// 提示标记
	protected ImageView hint3;// 提示标记

	protected ViewPager viewPager;

	/**
	 * Must run after initView, because it writes into the header views that initView finds; both
	 * arrays need at least three entries. Each tab's layout and its text both jump to the page
	 * index at the same position in titleCode, so passing {2, 1, 0} makes the first tab open the
	 * third page.
	 */
	public void setTitle(String[] titles, int[] titleCode) {
		this.titles = titles;
		this.titleCode = titleCode;
		textView1.setText(this.titles[0]);
		textView2.setText(this.titles[1]);
		textView3.setText(this.titles[2]);
		title1.setOnClickListener(new MyOnClickListener(this.titleCode[0]));
		title2.setOnClickListener(new MyOnClickListener(this.titleCode[1]));
		title3.setOnClickListener(new MyOnClickListener(this.titleCode[2]));
		textView1.setOnClickListener(new MyOnClickListener(this.titleCode[0]));
		textView2.setOnClickListener(new MyOnClickListener(this.titleCode[1]));
		textView3.setOnClickListener(new MyOnClickListener(this.titleCode[2]));
	}

	private List<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * Needs the viewPager that initView finds. Also records defaultIndex and opens that page right
	 * away.
	 */
	public void setFragments(List<Fragment> fragments, int defaultIndex) {
		this.fragments = fragments;
		this.defaultIndex = defaultIndex;
		viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(defaultIndex);
	}

	/**
	 * flags marks which of the three slots got a broadcast name; brNames and fileds hold the
	 * values passed to setRefreshBrName.
	 */
	boolean[] flags = { false, false, false };
	String[] brNames = { "", "", "" };
	String[] fileds = { "", "", "" };

	/**
	 * A slot with an empty name gets no receiver. The receiver for slot i sets message.what to i
	 * before forwarding to ccHandler, so the subclass can tell the tabs apart. The shared
	 * "refreshHint" receiver and registerRefreshReceivers run only if at least one slot is named,
	 * and registration comes after all receivers have been added.
	 */
	public void setRefreshBrName(String[] brNames, String[] filedNams, final CcHandler ccHandler) {
		this.fileds = filedNams;
		this.brNames = brNames;
		if (CcStringUtil.checkNotEmpty(this.brNames[0])) {
			flags[0] = true;
			addReceivers(this.brNames[0], new CcBroadcastReceiver() {

				@Override
				public void onReceived(Context context, Intent intent, Message message) {
					message.what = 0;
					ccHandler.sendMessage(message);
				}
			});
		}
		if (CcStringUtil.checkNotEmpty(this.brNames[1])) {
			flags[1] = true;
			addReceivers(brNames[1], new CcBroadcastReceiver() {

				@Override
				public void onReceived(Context context, Intent intent, Message message) {
					message.what = 1;
					ccHandler.sendMessage(message);
				}
			});
		}
		if (CcStringUtil.checkNotEmpty(this.brNames[2])) {
			flags[2] = true;
			addReceivers(brNames[2], new CcBroadcastReceiver() {

				@Override
				public void onReceived(Context context, Intent intent, Message message) {
					message.what = 2;
					ccHandler.sendMessage(message);
				}
			});
		}
		if (flags[0] || flags[1] || flags[2]) {
			addReceivers("refreshHint", new CcBroadcastReceiver() {
				@Override
				public void onReceived(Context context, Intent intent, Message message) {
					// The intent carries the tab position as an int and isHint as a string; a
					// missing or unparsable isHint becomes 0, which hides the marker.
					message.what = intent.getIntExtra("hintPosition", 0);
					message.arg1 = CcStringUtil.toInt(intent.getStringExtra("isHint"), 0);
					ccHandlerHint.sendMessage(message);
				}
			});
			registerRefreshReceivers();
		}
	}

	@Override
	protected void getRefresh() {
		super.getRefresh();
	}

	/**
	 * Handles refreshHint messages: what picks the tab, and an arg1 of 0 hides that tab's hint
	 * while any other value shows it. When arg1 is exactly 1 it also re-sends that tab's own
	 * broadcast, so the tab's receiver from setRefreshBrName fires and the subclass handler gets
	 * the refresh. Positions outside 0 to 2 are ignored.
	 */
	CcHandler ccHandlerHint = new CcHandler() {

		@Override
		public void dealMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.arg1 == 1) {
					sendBroadcast(new Intent(brNames[0]));
				}
				hint1.setVisibility(msg.arg1 == 0 ? View.GONE : View.VISIBLE);
				break;
			case 1:
				if (msg.arg1 == 1) {
					sendBroadcast(new Intent(brNames[1]));
				}
				hint2.setVisibility(msg.arg1 == 0 ? View.GONE : View.VISIBLE);
				break;
			case 2:
				if (msg.arg1 == 1) {
					sendBroadcast(new Intent(brNames[2]));
				}
				hint3.setVisibility(msg.arg1 == 0 ? View.GONE : View.VISIBLE);
				break;
			}
		}

		@Override
		public void hasNoNet() {

		}
	};

	/**
	 * 适配器
	 */
	class myPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;

		public myPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int arg0) {
			// An empty or null list yields no fragment; otherwise the position indexes straight
			// into the list.
			return (fragmentList == null || fragmentList.size() == 0) ? null : fragmentList.get(arg0);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return (fragmentList == null) ? 0 : fragmentList.size();
		}
	}

	/**
	 * 监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int index) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// Resource 0 clears a background, so only the chosen tab keeps the highlight image.
			switch (index) {
			case 0:
				title1.setBackgroundResource(R.mipmap.title_three_choose);
				title2.setBackgroundResource(0);
				title3.setBackgroundResource(0);
				break;
			case 1:
				title2.setBackgroundResource(R.mipmap.title_three_choose);
				title1.setBackgroundResource(0);
				title3.setBackgroundResource(0);
				break;
			case 2:
				title3.setBackgroundResource(R.mipmap.title_three_choose);
				title1.setBackgroundResource(0);
				title2.setBackgroundResource(0);
				break;
			}
			// Opening a page counts as seeing it, so that page's hint marker is hidden.
			switch (index) {
			case 0:
				hint1.setVisibility(View.GONE);
				break;
			case 1:
				hint2.setVisibility(View.GONE);
				break;
			case 2:
				hint3.setVisibility(View.GONE);
				break;
			}
			onSelect(index);
		}
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		/**
		 * Stores the page index this header opens when clicked.
		 */
		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	// 子类实现
	// 当页面发生变化时
	public abstract void onSelect(int position);

	@Override
	public void initDefaultData(Intent intent) {

	}

	int defaultIndex = 0;

	/**
	 * Installs the three-tab layout and scales its root container.
	 */
	@Override
	public void setRootView() {
		this.setContentView(R.layout.default_pager_three);

		all_bg = (LinearLayout) this.initView(R.id.all_bg);
		CcViewUtil.scaleContentView(all_bg);// 缩放设置
	}

	/**
	 * Looks views up in the layout installed by setRootView, so that layout must be set first.
	 */
	@Override
	public void initView() {
		InitTextView();
		InitViewPager();
	}

	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		// Keeps up to three pages on each side of the current one alive, so none of the three
		// fragments is destroyed while swiping.
		viewPager.setOffscreenPageLimit(3);

	}

	/**
	 * 初始化headers
	 */
	private void InitTextView() {
		title1 = (RelativeLayout) this.initView(R.id.tab_1);
		title2 = (RelativeLayout) this.initView(R.id.tab_2);
		title3 = (RelativeLayout) this.initView(R.id.tab_3);
		textView1 = (TextView) this.initView(R.id.text_1);
		textView2 = (TextView) this.initView(R.id.text_2);
		textView3 = (TextView) this.initView(R.id.text_3);
		hint1 = (ImageView) this.initView(R.id.hint_1);
		hint2 = (ImageView) this.initView(R.id.hint_2);
		hint3 = (ImageView) this.initView(R.id.hint_3);
	}

	@Override
	public void getData() {
	}

	@Override
	public void registerReceivers() {
	}

	@Override
	public void doAction() {
	}
}

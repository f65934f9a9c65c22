/*
 * Base screen that pairs a ViewPager of subclass fragments with up to four fixed tab views from
 * the layout, each made of a container, a label and a hint image. initView finds the views, then
 * loads the titles through getListTitle, which shows, labels and wires clicks on one tab per
 * title, and then installs the fragments and selects the start page. Tapping a tab or its label
 * moves the pager to that index. The page listener then records the index in position, highlights
 * that tab with titleColor[1] while resetting the others to titleColor[0], hides that tab's hint
 * image and calls onSelect. Indexes above 3 have no tab view and fall through every switch.
 */
package com.welrara.org.base.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrara.org.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CcBaseThreeFramentActivity extends BaseActivity {
	protected ViewPager viewPager;
	protected TextView textView1;
	protected TextView textView2;
	protected TextView textView3;
	protected TextView textView4;
	protected RelativeLayout title1;
	protected RelativeLayout title2;
	protected RelativeLayout title3;
	protected RelativeLayout title4;
	protected ImageView hint1;
	protected ImageView hint2;
	protected ImageView hint3;
	protected ImageView hint4;
	boolean[] flags = {false, false, false};
	protected String[] titles = {"标签1", "标签2", "标签3", "标签4"};
	String[] brNames = {"", "", "", ""};
	String[] fileds = {"", "", "", ""};
	/**
	 * Pair of background resources: index 0 is for unselected tabs and index 1 for the selected
	 * one. A value of 0 removes the background.
	 */
	protected int[] titleColor = {0, R.color.title2_bg_choose};
	View[] viewTitles = {};
	protected List<Fragment> fragments = new ArrayList<Fragment>();
	protected int position = 0;

	@Override
	public void initDefaultData(Intent bundle) {
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.default_pager_three);
	}

	@Override
	public void getData() {

	}


	@Override
	public void initView() {
		// Views are found before setTitle writes into them, and setFragments runs last so the
		// listener finds the tabs ready.
		initTitle();
		InitTextView();
		InitViewPager();
		setTitle();
		setFragments(position);

	}

	/**
	 * 初始化viewPager
	 */
	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
	}

	private void InitTextView() {
		title1 = (RelativeLayout) initView(R.id.tab_1);
		title2 = (RelativeLayout) initView(R.id.tab_2);
		title3 = (RelativeLayout) initView(R.id.tab_3);
		title4 = (RelativeLayout) initView(R.id.tab_4);
		textView1 = (TextView) initView(R.id.text_1);
		textView2 = (TextView) initView(R.id.text_2);
		textView3 = (TextView) initView(R.id.text_3);
		textView4 = (TextView) initView(R.id.text_4);
		hint1 = (ImageView) initView(R.id.hint_1);
		hint2 = (ImageView) initView(R.id.hint_2);
		hint3 = (ImageView) initView(R.id.hint_3);
		hint4 = (ImageView) initView(R.id.hint_4);
	}

	/**
	 * With an empty fragment list nothing is wired and no tab is highlighted. Index 0 is
	 * highlighted directly because setCurrentItem(0) on a fresh pager already at page 0 fires no
	 * onPageSelected. Any other start index reaches initTitleByPosition through the listener.
	 */
	public void setFragments(int defaultIndex) {
		fragments = getListFragment();
		position = defaultIndex;
		if (fragments.size() > 0) {
			viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager(), fragments));
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			viewPager.setOffscreenPageLimit(fragments.size());
			if (defaultIndex == 0) initTitleByPosition(0);
			viewPager.setCurrentItem(defaultIndex);
		}
	}

	public void setTitle() {
		titles = getListTitle();
		initByTitles();
	}

	/**
	 * Only titles[0] to titles[3] get a tab, and tabs beyond titles.length keep whatever
	 * visibility the layout gives them. Both the container and its label get a listener, so a tap
	 * on either one switches the page.
	 */
	protected void initByTitles() {
		if (titles.length > 0) {
			for (int i = 0; i < titles.length; i++) {
				switch (i) {
					case 0:
						textView1.setText(titles[0]);
						title1.setOnClickListener(new MyOnClickListener(0));
						textView1.setOnClickListener(new MyOnClickListener(0));
						title1.setVisibility(View.VISIBLE);
						break;
					case 1:
						textView2.setText(titles[1]);
						title2.setOnClickListener(new MyOnClickListener(1));
						textView2.setOnClickListener(new MyOnClickListener(1));
						title2.setVisibility(View.VISIBLE);
						break;
					case 2:
						textView3.setText(titles[2]);
						title3.setOnClickListener(new MyOnClickListener(2));
						textView3.setOnClickListener(new MyOnClickListener(2));
						title3.setVisibility(View.VISIBLE);
						break;
					case 3:
						textView4.setText(titles[3]);
						title4.setOnClickListener(new MyOnClickListener(3));
						textView4.setOnClickListener(new MyOnClickListener(3));
						title4.setVisibility(View.VISIBLE);
						break;
				}
			}
		}
	}

	/**
	 * Replaces the colour pair and repaints at once for the current position. The array must have
	 * at least two entries.
	 */
	public void setTitleColor(int[] titleColor) {
		this.titleColor = titleColor;
		initTitleByPosition(position);
	}

	protected void initTitleByPosition(int index) {
		switch (index) {
			case 0:
				title1.setBackgroundResource(titleColor[1]);
				title2.setBackgroundResource(titleColor[0]);
				title3.setBackgroundResource(titleColor[0]);
				title4.setBackgroundResource(titleColor[0]);
				break;
			case 1:
				title2.setBackgroundResource(titleColor[1]);
				title1.setBackgroundResource(titleColor[0]);
				title3.setBackgroundResource(titleColor[0]);
				title4.setBackgroundResource(titleColor[0]);
				break;
			case 2:
				title3.setBackgroundResource(titleColor[1]);
				title1.setBackgroundResource(titleColor[0]);
				title2.setBackgroundResource(titleColor[0]);
				title4.setBackgroundResource(titleColor[0]);
				break;
			case 3:
				title4.setBackgroundResource(titleColor[1]);
				title1.setBackgroundResource(titleColor[0]);
				title2.setBackgroundResource(titleColor[0]);
				title3.setBackgroundResource(titleColor[0]);
				break;
		}
		// Hint images are only hidden here and never shown again, so visiting a tab removes its
		// hint for the rest of this screen.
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
			case 3:
				hint4.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * 初始化标题上方~
	 */
	protected abstract void initTitle();

	/**
	 * 显示哪几个fragments
	 *
	 * @return
	 */
	public abstract List<Fragment> getListFragment();

	/**
	 * 获取哪几个fragments对应的标题
	 *
	 * @return
	 */
	public abstract String[] getListTitle();

	/**
	 * 页面切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			position = index;
			initTitleByPosition(index);
			onSelect(index);
		}
	}

	/**
	 * 点击tab监听
	 *
	 * @param index
	 */
	public abstract void onSelect(int index);

	@Override
	public void registerReceivers() {

	}

	@Override
	public void doAction() {

	}

	/**
	 * Adapter over a fixed fragment list. getItem returns null for a null or empty list, although
	 * setFragments installs this adapter only when the list is non-empty.
	 */
	class myPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragmentList;

		public myPagerAdapter(FragmentManager fm,
							  List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public int getCount() {

			return fragmentList == null ? 0 : fragmentList.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentList == null || fragmentList.size() == 0 ? null
					: fragmentList.get(arg0);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// No pager titles are given here, because the tab labels come from titles through
			// initByTitles.
			return null;
		}
	}

	/**
	 * Each tab view gets its own listener holding a fixed page index. setCurrentItem then triggers
	 * onPageSelected, which handles the highlighting.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}
}

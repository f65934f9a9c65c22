/*
 * Hosts fragment pages in a ViewPager that is switched by two or three center buttons in the title
 * bar. initView first calls initParam so the subclass can fill titles, colors, fragments and
 * defaultIndex. It then builds the title buttons, binds the pager and finds the bottom bars, in
 * that order. A button click jumps the pager to that button's code, and a page change updates the
 * title buttons and then calls onSelect.
 */
package com.welrara.org.base.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.welrara.org.R;
import com.welrara.org.base.circle.util.CcViewUtil;
import com.welrara.org.base.circle.view.viewgroup.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseThreeFramentActivity2 extends BaseActivity {

	LinearLayout all_bg;

	protected LinearLayout bottom;
	protected LinearLayout bottom2;

	protected String[] titles = { "标签1", "标签2", "标签3" };
	/**
	 * Two color resources, passed to the title layout as its first and second color arguments.
	 */
	protected int[] selectColor = { R.color.text_t2, R.color.text_t0 };

	protected int[] titleCode = { 0, 1, 2 };

	private ViewPager viewPager;

	/**
	 * Each title button reports its own code, which is used directly as the pager index.
	 */
	TitleLayout.OnCenterButtonClick onCenterButtonClick = new TitleLayout.OnCenterButtonClick() {

		@Override
		public void onLeftClick(View left, int leftCode) {
			viewPager.setCurrentItem(leftCode);
		}

		@Override
		public void onCenterClick(View center, int centerCode) {
			viewPager.setCurrentItem(centerCode);
		}

		@Override
		public void onRightClick(View right, int rightCode) {
			viewPager.setCurrentItem(rightCode);
		}
	};

	protected List<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * Reads fragments at call time, so the list must already be filled; initView ensures this by
	 * calling initParam first. The offscreen limit equals the page count, which keeps every page
	 * alive.
	 */
	public void setFragments() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(defaultIndex);
	}

	protected int defaultIndex = 0;

	@Override
	public void initDefaultData(Intent intent) {
	}

	@Override
	public void setRootView() {
		this.setContentView(R.layout.default_pager_three2);
		all_bg = (LinearLayout) this.initView(R.id.all_bg);
		CcViewUtil.scaleContentView(all_bg);// 缩放设置
	}

	/**
	 * Must fill titles and fragments, and set any overrides of selectColor and defaultIndex; the
	 * rest of initView reads them.
	 */
	protected abstract void initParam();

	@Override
	public void initView() {
		initParam();
		initTitle();
		setFragments();
		initBottom();
	}

	protected void initTitle() {
		initTitleView(0, null);
		titleLayout.initLeftImageView(0, null);

		// Only two or three titles build center buttons; any other count leaves the title bar
		// without them.
		switch (titles.length) {
		case 2:
			titleLayout.initCenterButtonTwo(titles, selectColor[0], selectColor[1], 0, onCenterButtonClick);
			break;
		case 3:
			titleLayout.initCenterButtonThree(titles, selectColor[0], selectColor[1], 0, onCenterButtonClick);
			break;
		}
	}

	protected void initBottom() {
		bottom = (LinearLayout) findViewById(R.id.bottom);
		bottom2 = (LinearLayout) findViewById(R.id.bottom2);
	}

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
			// Passes the new index and the page count to the title layout, which keeps its buttons
			// in step with swipes.
			titleLayout.initCenterButton(index, titles.length);
			onSelect(index);
		}
	}

	// 子类实现
	// 当页面发生变化时
	public abstract void onSelect(int position);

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

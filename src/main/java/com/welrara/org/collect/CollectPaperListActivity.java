/*
 * Hosts the collected shops and collected events as two pages, with titles and fragments matched
 * by index.
 */
package com.welrara.org.collect;

import android.support.v4.app.Fragment;

import com.welrara.org.base.activity.CcBasePagerFramentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏（商户、活动）
 * 
 */
public class CollectPaperListActivity extends CcBasePagerFramentActivity {

	@Override
	public String[] getListTitle() {
		return new String[] {"商户","活动" };
	}

	@Override
	public List<Fragment> getListFragment() {
		// The order must match getListTitle: index 0 is the shop list and index 1 the event list.
		List<Fragment> list = new ArrayList<Fragment>();
		Fragment shopFragment = new CollectShopListFragment();
		Fragment eventFragment = new CollectEventHotListFragment();
		list.add(shopFragment);
		list.add(eventFragment);
		return list;
	}

	@Override
	public void onSelect(int currentItem) {
	}

	@Override
	protected void initTitle() {
		initTitleView();
		titleLayout.setDefault("我的收藏");
	}
}

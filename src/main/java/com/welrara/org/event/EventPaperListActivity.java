/*
 * Sets up a four-tab paged screen: getListTitle and getListFragment return lists in the same
 * order, so tab i shows title i over fragment i. The title bar gets a "创建组队" button that opens
 * TeamEventCreateActivity. The button starts hidden, and onSelect shows it only while the team tab
 * at index 3 is selected. Closing the screen plays an exit animation.
 */
package com.welrara.org.event;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welrara.org.R;
import com.welrara.org.base.activity.CcBasePagerFramentActivity;
import com.welrara.org.event.team.EventTeamListFragment;
import com.welrara.org.event.team.TeamEventCreateActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动界面---列表头部
 */
public class EventPaperListActivity extends CcBasePagerFramentActivity {

	@Override
	public String[] getListTitle() {
		// The order must match getListFragment, because the pager pairs titles and fragments by
		// position.
		return new String[] { "热门", "乐集市", "秀场", "组队" };
	}

	@Override
	public List<Fragment> getListFragment() {
		List<Fragment> fragmentList = new ArrayList<Fragment>();

		EventHotListFragment hotListFragment = new EventHotListFragment();
		// The second and third tabs both use a plain EventListFragment, and no arguments are set
		// on either here.
		EventListFragment lejishiListFragment = new EventListFragment();
		EventListFragment xiuchangListFragment = new EventListFragment();
		EventTeamListFragment eventTeamListFragment = new EventTeamListFragment();

		fragmentList.add(hotListFragment);
		fragmentList.add(lejishiListFragment);
		fragmentList.add(xiuchangListFragment);
		fragmentList.add(eventTeamListFragment);

		return fragmentList;
	}

	@Override
	protected void initTitle() {
		initTitleView();
		titleLayout.setDefault("活动");
		titleLayout.initRightButton1("创建组队", 0,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(baseContext,
								TeamEventCreateActivity.class));
					}
				});
		// The button is hidden until onSelect reports the team tab.
		titleLayout.title_right_button1.setVisibility(View.GONE);
	}

	@Override
	public void onSelect(int index) {
		// Index 3 is where EventTeamListFragment sits in the fragment list, so reordering that
		// list means changing this number.
		if (index == 3) {
			titleLayout.title_right_button1.setVisibility(View.VISIBLE);
		} else {
			titleLayout.title_right_button1.setVisibility(View.GONE);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// An enter animation of 0 means none; only the default exit animation plays.
		overridePendingTransition(0, R.anim.default_exit);
	}
}

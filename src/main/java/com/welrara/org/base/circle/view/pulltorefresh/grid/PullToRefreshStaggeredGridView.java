/*
 * Puts a StaggeredGridView in the pull-to-refresh layout. That grid is a ListView, so the base
 * class's list tests apply, but they see its rows, each holding one row of columns. So the last
 * item counts as visible only once the last row's bottom is on screen.
 */
package com.welrara.org.base.circle.view.pulltorefresh.grid;

import android.content.Context;
import android.util.AttributeSet;

import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;

/**
 * Pull to refresh around a {@link StaggeredGridView} (id android.R.id.list).
 */
public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

	public PullToRefreshStaggeredGridView(Context context) {
		super(context);
	}

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		StaggeredGridView gridView = new StaggeredGridView(context);
		gridView.setId(android.R.id.list);
		return gridView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return isFirstItemVisible(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return isLastItemVisible(getRefreshableView());
	}
}

/*
 * Puts a ListView in the pull-to-refresh layout. The base constructor calls createRefreshableView,
 * and both readiness checks pass the list to the base class's row tests, so a pull starts only at
 * the list's top or bottom.
 */
package com.welrara.org.base.circle.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull to refresh around a ListView (id android.R.id.list).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return isFirstItemVisible(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return isLastItemVisible(getRefreshableView());
	}

	/** Sets the adapter of the list. */
	public void setAdapter(ListAdapter adapter) {
		// The adapter goes straight to the inner list; the header and footer are sibling views in
		// the wrapper, not rows of the list.
		getRefreshableView().setAdapter(adapter);
	}
}

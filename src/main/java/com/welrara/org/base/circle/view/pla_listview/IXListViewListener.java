/*
 * Callbacks a list view can fire to ask its host to refresh or to load more items.
 */
package com.welrara.org.base.circle.view.pla_listview;

public interface IXListViewListener {
	public void onRefresh();

	public void onLoadMore();
}

/*
 * Exposes a public empty-view setter alongside a separate internal one for implementers.
 */
package com.welrara.org.base.circle.view.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	//设置空View的方法
	public void setEmptyView(View emptyView);

	//设置空View的方法内部实现
	public void setEmptyViewInternal(View emptyView);

}

/*
 * Lists the user's collected shops in pages with CollectShopAdapter rows. getParam builds the
 * getCollectStore request from userId, page and pageSize. Pull-down, pull-up and the
 * "refreshShopList" broadcast sent after a deletion all reload through getThreadType.
 */
package com.welrara.org.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.fragment.CcBaseListFragment;
import com.welrara.org.shop.model.ShopModel;

/**
 * 收藏商户列表
 * 
 */
public class CollectShopListFragment extends CcBaseListFragment<ShopModel>
		implements View.OnClickListener {


	@Override
	public String getParam() {
		return "<opType>getCollectStore</opType><userId>" + userId
				+ "</userId><page>" + page + "</page><size>" + pageSize
				+ "</size>";
	}

	

	@Override
	protected ShopModel getObj() {
		return new ShopModel();
	}

	@Override
	public boolean getShowTitle() {
		return false;
	}

	@Override
	protected void initOtherView() {
		// 管理广播
		((BaseActivity) baseContext).addReceivers("refreshShopList",
				new CcBroadcastReceiver() {

					@Override
					public void onReceived(Context context, Intent intent,
							Message msg) {
						// Reloads the same way as pull-down, with getThreadType(1, true).
						// baseContext must be a BaseActivity for the registration cast above.
						getThreadType(1, true);
					}
				});
		setListViewBoth(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getThreadType(1, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up passes 2 instead of 1 to the same loader.
				getThreadType(2, true);
			}
		});
	}

	@Override
	protected CcBaseAdapter getListAdapter() {
		return new CollectShopAdapter(baseContext,commomUtil);
	}

	@Override
	public void onClick(View view) {
	}

}

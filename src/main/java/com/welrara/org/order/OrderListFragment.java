/*
 * Supplies the pull-to-refresh list shell used for two of the order-centre tabs, with EventModel
 * as its row type and no title shown. Pulling down asks the base for a first-page reload (type 1)
 * and also broadcasts "refreshCouponCout" for any receiver of that action; pulling up asks for the
 * next page (type 2).
 */
package com.welrara.org.order;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.fragment.CcBaseListFragment;
import com.welrara.org.event.model.EventModel;

@SuppressLint("ValidFragment")
public class OrderListFragment extends CcBaseListFragment<EventModel> {

    @Override
    public String getParam() {
        return null;
    }

    @Override
    protected EventModel getObj() {
        return new EventModel();
    }


    @Override
    public boolean getShowTitle() {
        return false;
    }

    @Override
    protected void initOtherView() {
        setListViewBoth(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                getThreadType(1, true);
                // The broadcast goes out only with first-page reloads, never with next-page loads.
                baseContext.sendBroadcast(new Intent("refreshCouponCout"));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                getThreadType(2, true);
            }
        });
    }

    @Override
    protected CcBaseAdapter getListAdapter() {
        return null;
    }

    @Override
    protected void refreshPage() {
        super.refreshPage();
    }

}

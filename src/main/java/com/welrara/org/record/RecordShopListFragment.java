/*
 * Paged list of the stores the user has visited, shown through RecordShopAdapter. The base list
 * fragment takes its request body from getParam and its item prototypes from getObj. Pulling down,
 * pulling up and the "refreshShopList" broadcast, sent after the user clears shop records, all
 * reload the list through getThreadType.
 */
package com.welrara.org.record;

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

public class RecordShopListFragment extends CcBaseListFragment<ShopModel> implements View.OnClickListener {

    @Override
    public String getParam() {
        // The operation differs from the activity-record list, and userId comes first here. Page
        // and size are read from the base fragment fresh on every call.
        return "<opType>getStoreVisitRecords</opType><userId>" + userId + "</userId><page>" + page + "</page><size>" + pageSize + "</size>";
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
        ((BaseActivity) baseContext).addReceivers("refreshShopList", new CcBroadcastReceiver() {
            @Override
            public void onReceived(Context context, Intent intent, Message msg) {
                // The cast above requires the host to be a BaseActivity. Mode 0 is used for the
                // broadcast reload, while 1 and 2 are used for the pull directions.
                getThreadType(0, true);
            }
        });
        setListViewBoth(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                getThreadType( 1 , true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                getThreadType( 2 , true);
            }
        });
    }

    @Override
    protected CcBaseAdapter getListAdapter() {
        return new RecordShopAdapter(baseContext, commomUtil);
    }

    /**
     * This fragment acts as a View.OnClickListener with an empty body, so any view given it as a
     * listener gets no response.
     */
    @Override
    public void onClick(View v) {

    }
}

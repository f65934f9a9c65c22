/*
 * Shows a pull-to-refresh list of TravelModel items under the title 旅游. The base list activity
 * sends the getParam string, gets item instances from getObj, and renders rows with
 * ListTravelAdapter.
 */
package com.welrara.org.travel;

import com.welrara.org.base.activity.CcBaseListActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;

/**
 * 旅游活动列表
 */
public class TravelListActivity extends CcBaseListActivity<TravelModel> {

    @Override
    public String getParam() {
        // The request string is rebuilt on every call from the inherited userId, and the type
        // value is sent as written.
        return "<opType>getActivityList</opType><userId>" + userId + "</userId><type>2</type>";
    }


    @Override
    protected TravelModel getObj() {
        return new TravelModel();
    }

    @Override
    public boolean getShowTitle() {
        return true;
    }

    @Override
    protected void initOtherView() {
        titleLayout.setDefault("旅游");
        setListViewStart(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                // Each pull-to-refresh reruns the base class load with the arguments 0 and true.
                getThreadType(0, true);
            }
        });
    }


    @Override
    protected CcBaseAdapter getListAdapter() {
        return new ListTravelAdapter(baseContext, commomUtil);
    }


}

/*
 * Shows the activity list of type 1 under the title 美食 through the base list activity. getParam
 * gives the request body, getObj supplies a TravelModel for the items, and ListTravelAdapter draws
 * the rows. Pulling the list down loads it again.
 */
package com.welrara.org.food;

import com.welrara.org.base.activity.CcBaseListActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.travel.ListTravelAdapter;
import com.welrara.org.travel.TravelModel;

/**
 * 美食活动列表 (餐厅): the activity list of type 1, shown as the travel list is.
 */
public class FoodListActivity extends CcBaseListActivity<TravelModel> {

    @Override
    public String getParam() {
        // The request body in tag form: operation getActivityList for the current userId, with
        // type 1 choosing this list.
        return "<opType>getActivityList</opType><userId>" + userId + "</userId><type>1</type>";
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
        titleLayout.setDefault("美食");
        setListViewStart(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                // Pull-to-refresh calls the base activity's getThreadType(0, true) to load again.
                getThreadType(0, true);
            }
        });
    }


    @Override
    protected CcBaseAdapter getListAdapter() {
        return new ListTravelAdapter(baseContext, commomUtil);
    }


}

/*
 * Paged list of the activity records the user has visited. The base list fragment builds each
 * request from getParam, creates items from getObj and shows them through RecordListEventAdapter.
 * Pulling down, pulling up and a "refreshDefaultEventList" broadcast each trigger a reload through
 * getThreadType.
 */
package com.welrara.org.record;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.fragment.CcBaseListFragment;
import com.welrara.org.event.model.EventModel;

public class RecordEventHotListFragment extends CcBaseListFragment<EventModel> {

    @Override
    public String getParam() {
        // page, pageSize and userId come from the base fragment, so the body reflects the current
        // page at the moment of the call.
        return "<opType>getActivityArtVisitRecords</opType><page>" + page + "</page><size>" + pageSize + "</size>" +
                "<userId>" + userId + "</userId>";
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
        ((BaseActivity) baseContext).addReceivers("refreshDefaultEventList", new CcBroadcastReceiver() {
            @Override
            public void onReceived(Context context, Intent intent, Message msg) {
                // The cast above requires the host to be a BaseActivity. RecordPaperListActivity
                // sends this broadcast after the user clears activity records, and mode 0 is used
                // here, unlike 1 and 2 for the pulls.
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
        // The adapter receives the fragment's context and commomUtil.
        return new RecordListEventAdapter(baseContext, commomUtil);
    }
}

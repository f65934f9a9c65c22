/*
 * Shows a paged list of the current user's events on top of the shared list-fragment base. The
 * base holds page, pageSize and userId, and getParam turns them into the request body. getObj
 * names EventModel as the row type, and getListAdapter draws each row with
 * ListDefaultEventAdapter. A reload uses type 1 and a next-page load uses type 2. Reloads come
 * from a pull-down gesture or from a "refreshDefaultEventList" broadcast registered on the host
 * activity, and next-page loads come from a pull-up gesture.
 */
package com.welrara.org.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.fragment.CcBaseListFragment;
import com.welrara.org.event.ListDefaultEventAdapter;
import com.welrara.org.event.model.EventModel;

@SuppressLint("ValidFragment")
public class EventOrderListFragment extends CcBaseListFragment<EventModel> {

    @Override
    public String getParam() {
        // The body reflects whatever page the base currently holds, e.g. page 2 with pageSize 10
        // and userId 7 yields <page>2</page><size>10</size><userId>7</userId> after the opType
        // tag.
        return "<opType>getActivityByUserId</opType><page>" + page
                + "</page><size>" + pageSize + "</size>"
                + "<userId>" + userId + "</userId>";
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
                // 1: reload from the first page
                getThreadType(1, true);
            }
        });

        // Both pull directions are enabled, so one listener handles reloads and paging.
        setListViewBoth(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // The same type 1 call as the broadcast, so a manual pull and an external refresh
                // behave identically.
                getThreadType(1, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // 2: load the next page
                getThreadType(2, true);
            }
        });
    }

    @Override
    protected CcBaseAdapter getListAdapter() {
        // A new adapter is built each time the base asks for one.
        return new ListDefaultEventAdapter(baseContext, commomUtil);
    }
}

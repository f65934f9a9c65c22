/*
 * Lists team-activity notes as a pull-to-refresh list paged by last id, drawn by MessageAdapter in
 * code-0 mode, where a tap shows the full text in a dialog and a long-press deletes. The base list
 * fragment asks this class for the getGroupActNoteList request, the paging mode and the adapter.
 * The refreshTeamEventMessage broadcast and both pull gestures reload through getThreadType.
 */
package com.welrara.org.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.fragment.CcBaseListFragment;
import com.welrara.org.message.model.MessageModel;

/**
 * 组队活动
 */
@SuppressLint("ValidFragment")
public class TeamEventMessageFragment extends CcBaseListFragment<MessageModel> {
	@Override
	protected MessageModel getObj() {
		return new MessageModel();
	}

	@Override
	public String getParam() {
		// The noteId tag carries lastId, the cursor that BY_LAST_ID paging advances; size and
		// userId come from the base fragment.
		return "<opType>getGroupActNoteList</opType><noteId>" + lastId
				+ "</noteId><size>" + pageSize + "</size><userId>" + userId
				+ "</userId>";
	}

	@Override
	public boolean getShowTitle() {
		return false;
	}

	@Override
	public PageType getPageType() {
		return PageType.BY_LAST_ID;
	}

	@Override
	protected void initOtherView() {
		((BaseActivity) baseContext).addReceivers("refreshTeamEventMessage",
				new CcBroadcastReceiver() {
					@Override
					public void onReceived(Context context, Intent intent,
							Message msg) {
						getThreadType(1, true);
					}
				});
		// Pull-down and the broadcast call getThreadType with 1, and pull-up calls it with 2 to
		// fetch the page after lastId.
		setListViewBoth(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getThreadType(1, true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getThreadType(2, true);
			}
		});
	}

	@Override
	protected CcBaseAdapter getListAdapter() {
		// Code 0 gives these rows the item_message1 layout with content, time and a tap-to-read
		// dialog, the same as the system list.
		return new MessageAdapter(baseContext, commomUtil, 0);
	}
}

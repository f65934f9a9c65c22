/*
 * Lists system notes as a pull-to-refresh list paged by last id, drawn by MessageAdapter in code-0
 * mode, where a tap shows the full text in a dialog and a long-press deletes. The base list
 * fragment asks this class for the getSysNoteList request, the paging mode and the adapter. The
 * refreshSystemMessage broadcast and both pull gestures all reload through getThreadType.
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

/***
 * 系统消息
 */
@SuppressLint("ValidFragment")
public class SystemMessageFragment extends CcBaseListFragment<MessageModel> {
	@Override
	protected MessageModel getObj() {
		return new MessageModel();
	}

	@Override
	public String getParam() {
		// The noteId tag carries lastId, the cursor that BY_LAST_ID paging advances; size and
		// userId come from the base fragment.
		return "<opType>getSysNoteList</opType><noteId>" + lastId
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
		((BaseActivity) baseContext).addReceivers("refreshSystemMessage",
				new CcBroadcastReceiver() {
					@Override
					public void onReceived(Context context, Intent intent,
							Message msg) {
						getThreadType(1, true);
					}
				});
		// Both pull directions are enabled: pull-down and the broadcast call getThreadType with 1,
		// and pull-up calls it with 2.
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
		// Code 0 selects item_message1, which shows content and time and opens a dialog on tap.
		return new MessageAdapter(baseContext, commomUtil, 0);
	}
}

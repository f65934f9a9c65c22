/*
 * Lists the user's comment-reply notes as a pull-to-refresh list paged by last id, drawn by
 * MessageAdapter in its code-1 mode, where a tap opens the commented subject and a long-press
 * deletes. The base list fragment calls back here for the request body, the paging mode and the
 * adapter. initOtherView routes the refreshCommentMessage broadcast and both pull gestures into
 * getThreadType.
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
 * 评论回复
 */
@SuppressLint("ValidFragment")
public class CommentMessageFragment extends CcBaseListFragment<MessageModel> {
	@Override
	protected MessageModel getObj() {
		return new MessageModel();
	}

	@Override
	public String getParam() {
		// The noteId tag carries lastId, the cursor that BY_LAST_ID paging moves forward; size and
		// userId come from the base fragment.
		return "<opType>getCommentNoteList</opType><noteId>" + lastId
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
		((BaseActivity) baseContext).addReceivers("refreshCommentMessage",
				new CcBroadcastReceiver() {
					@Override
					public void onReceived(Context context, Intent intent,
							Message msg) {
						getThreadType(1, true);
					}
				});
		// Pull-down and the broadcast both call getThreadType with 1 and pull-up calls it with 2,
		// so a refreshCommentMessage broadcast reloads the list the same way a pull-down does.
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
		// Code 1 selects the item_message2 layout and the author and subject binding in
		// MessageAdapter.convert.
		return new MessageAdapter(baseContext, commomUtil, 1);
	}
}

/*
 * Shows the comments on a team event as list rows, and shows a single placeholder row when there
 * are none. Each comment row shows the author's avatar, name, time and text. Tapping the avatar
 * opens that user's profile. Tapping the row opens the reply editor for that comment.
 * Long-pressing your own comment asks whether to delete it. After a successful delete the adapter
 * broadcasts refreshEventTeamDetailComment, which is also the action name it passes to the reply
 * editor.
 */
package com.welrara.org.event.team;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.welrara.org.R;
import com.welrara.org.base.activity.DefaultCommentActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.base.listener.CcOnClickListener;
import com.welrara.org.base.model.DefaultCommentModel;

public class EventTeamCommentAdapter extends CcBaseAdapter<DefaultCommentModel>{
	/**
	 * Read once from stored user info when the adapter is built. It is compared with each
	 * comment's author to decide whether a long press offers deletion.
	 */
	String userId;
	public EventTeamCommentAdapter(Context context, CommomUtil commomUtil) {
		super(context, R.layout.item_shop_comment, commomUtil);	
		userId = commomUtil.getUserInfoValue("userId");
	}
	
	@Override
	public int getCount() {
		// an empty list still shows one row for the "no comments" placeholder
		return mDatas.size() == 0 ? 1 : super.getCount();
	}

	@Override
	public void convert(CcViewHolder helper, final DefaultCommentModel item) {
		// A null item is the placeholder row: the normal comment layout is hidden and the "no
		// comments" and bottom backgrounds are shown.
		if (item == null) {
			// 暂无评论
			helper.setViewVisible(R.id.comment_bg, View.GONE);
			helper.setViewVisible(R.id.comment_none_bg, View.VISIBLE);
			// 添加背景
			helper.setViewVisible(R.id.comment_last_bg, View.VISIBLE);
			
		} else {
			// A row view can be reused between the placeholder and real comments, so both
			// backgrounds are set explicitly in each branch.
			helper.setViewVisible(R.id.comment_bg, View.VISIBLE);
			helper.setViewVisible(R.id.comment_none_bg, View.GONE);

			helper.setImageByUrl(R.id.userHead, item.getUserHead());
			helper.setText(R.id.userName, item.getUserName());
			helper.setText(R.id.regTime, item.getRegTime());
			helper.setText(R.id.commentDesc, item.getCommentDesc());
			// 添加背景
			if (helper.getPosition() == mDatas.size() - 1) {
				helper.setViewVisible(R.id.comment_last_bg, View.VISIBLE);
			} else {
				helper.setViewVisible(R.id.comment_last_bg, View.GONE);
			}
			
			helper.getView(R.id.userHead).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					commomUtil.goFriendDetail(item.getUserId());
				}
			});
			
			// Only the author of a comment gets the delete prompt. Returning true in every case
			// consumes the long press, so the row's tap handler does not also fire.
			helper.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(item.getUserId().equals(userId)){ 
						// Passes the operation name, the key and the comment id together with the
						// confirmation text. The server's result code arrives in dealMessage
						// below.
						commomUtil.delItemNeedAsk("delComment", "commentId", 
								item.getCommentId(), "确定要删除此评论?", new CcHandler() {
							@Override
							public void hasNoNet() {				
							}
							@Override
							public void dealMessage(Message msg) {
								 // Code 0 means deleted: show a toast and broadcast so listeners
								 // reload. Codes 2, 3 and 4 get specific messages, and any other
								 // code gets a generic failure toast.
								 switch (msg.what) {
									case 0:
										commomUtil.showToast("删除成功");
										mContext.sendBroadcast(new Intent("refreshEventTeamDetailComment"));
										break;
									case 3:
										commomUtil.showToast("评论不存在或已删除");
										break;
									case 2:
										commomUtil.showToast("参数错误");
										break;
									case 4:
										commomUtil.showToast("权限不足");
										break;
								
									default:
										commomUtil.showToast("删除失败");
										break;
								}
							}
						});
					}
					return true;
				}
			});
			
			helper.getConvertView().setOnClickListener(new CcOnClickListener() {				
				@Override
				public void onclick(View v) {
					// Opens the editor in reply-to-user mode for this comment. editBr tells it
					// which broadcast action to use for refreshing.
					Intent intent = new Intent(mContext, DefaultCommentActivity.class);
					intent.putExtra("editType", DefaultCommentActivity.TYPE_COMMENT_TOUSER_EVENT_TEAM);
					intent.putExtra("editBr", "refreshEventTeamDetailComment");
					intent.putExtra("commentId", item.getCommentId());
					mContext.startActivity(intent);
				}
			});			
		}
	}

	
}

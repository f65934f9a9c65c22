/*
 * Binds event comments into list rows and shows one placeholder row when there are none. Tapping
 * an avatar opens that user's profile. Tapping a row opens the comment editor for that comment.
 * Long-pressing a row asks to delete it, but only when the comment belongs to the signed-in user.
 * After a deletion it broadcasts both the event-list and the detail-comment refresh actions, and
 * the detail screen's receiver reloads its list on the second one.
 */
package com.welrara.org.event;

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

public class EventCommentAdapter extends
		CcBaseAdapter<DefaultCommentModel> {

	public EventCommentAdapter(Context context, CommomUtil commomUtil) {

		super(context,R.layout.item_shop_comment, commomUtil);
		// The current user's id is read once, here, and compared against each comment's author on
		// long press.
		userId = commomUtil.getUserInfoValue("userId");
	}
	String userId;

	@Override
	public int getCount() {

		// An empty list still reports one row, so the placeholder row appears. convert treats a
		// null item as that placeholder.
		return mDatas.size() == 0 ? 1 : super.getCount();
	}

	@Override
	public void convert(CcViewHolder helper, final DefaultCommentModel item) {

		if (item == null) {
			helper.setViewVisible(R.id.comment_bg, View.GONE);
			helper.setViewVisible(R.id.comment_none_bg, View.VISIBLE);
			// The placeholder also shows the last-row background, like the final real comment
			// does.
			helper.setViewVisible(R.id.comment_last_bg, View.VISIBLE);
		} else {
			helper.setViewVisible(R.id.comment_bg, View.VISIBLE);
			helper.setViewVisible(R.id.comment_none_bg, View.GONE);
			helper.setImageByUrl(R.id.userHead, item.getUserHead());
			helper.setText(R.id.userName, item.getUserName());
			helper.setText(R.id.regTime, item.getRegTime());
			helper.setText(R.id.commentDesc, item.getCommentDesc());
			// Only the row at the last data index shows the bottom background. Recycled rows must
			// have it hidden explicitly.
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
			helper.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// getUserId is called on the item, so the comparison depends on the comment
					// carrying an author id.
					if(item.getUserId().equals(userId)){ //只能删除自己的
						commomUtil.delItemNeedAsk("delComment", "commentId", item.getCommentId(), "确定要删除此评论?", new CcHandler() {
							@Override
							public void hasNoNet() {
								
							}
							
							@Override
							public void dealMessage(Message msg) {
								// Reply codes 2, 3 and 4 each get their own message. Every other
								// nonzero code shows the generic failure toast.
								switch (msg.what) {
								case 0:
									commomUtil.showToast("删除成功");
									mContext.sendBroadcast(new Intent("refreshDefaultEventList"));
									mContext.sendBroadcast(new Intent("refreshEventDetailComment"));
									break;
								case 2:
									commomUtil.showToast("参数错误");
									break;
								case 3:
									commomUtil.showToast("评论不存在或已删除");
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
					// Returning true even when nothing is deleted keeps a long press from also
					// firing the row's click.
					return true; // consume event
				}
			});
			helper.getConvertView().setOnClickListener(new CcOnClickListener()
			{
				@Override
				public void onclick(View v)
				{
					 Intent intent = new Intent(mContext,
					 DefaultCommentActivity.class);
					 intent.putExtra("editType",1);
					 // The editor gets only the detail-comment refresh name, so saving reloads the
					 // comment list but not the event lists.
					 intent.putExtra("editBr","refreshEventDetailComment");
					 intent.putExtra("commentId",item.getCommentId());
					 mContext.startActivity(intent);
				}
			});

		}
	}
}

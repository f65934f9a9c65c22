/*
 * Binds shop comments into list rows, and draws a single placeholder row when there are none. Each
 * filled row shows the author, time and text. Tapping the avatar opens the commenter's profile,
 * and tapping the row opens the comment editor. A long press lets the comment's own author delete
 * it after a confirmation prompt. A successful delete sends the refreshShopDetailComment
 * broadcast, which ShopDetailActivity listens for to reload its comment list.
 */
package com.welrara.org.shop;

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

public class ShopCommentAdapter extends CcBaseAdapter<DefaultCommentModel>
{
	/**
	 * Id of the signed-in user, read once at construction and compared against each comment's
	 * author on a long press.
	 */
	String userId;
	public ShopCommentAdapter(Context mContext, CommomUtil commomUtil)
	{
		super(mContext, R.layout.item_shop_comment, commomUtil);
		userId = commomUtil.getUserInfoValue("userId");
	}

	/**
	 * 这里对于为空时的情况做了处理
	 */
	@Override
	public int getCount()
	{
		// With zero comments this reports one row (size 0 gives 1), so the list still draws the
		// placeholder that convert shows for a null item; otherwise the base count is used.
		return mDatas.size() == 0 ? 1 : super.getCount();
	}
	
	@Override
	public void convert(CcViewHolder helper, final DefaultCommentModel item)
	{
		if (item == null)
		{
			helper.setViewVisible(R.id.comment_bg, View.GONE);
			helper.setViewVisible(R.id.comment_none_bg, View.VISIBLE);
			helper.setViewVisible(R.id.comment_last_bg, View.VISIBLE);
		}
		else
		{
			helper.setViewVisible(R.id.comment_bg, View.VISIBLE);
			helper.setViewVisible(R.id.comment_none_bg, View.GONE);
			
			helper.setImageByUrl(R.id.userHead, item.getUserHead(), R.mipmap.default_head);
			helper.setText(R.id.userName, item.getUserName());
			helper.setText(R.id.regTime, item.getRegTime());
			helper.setText(R.id.commentDesc, item.getCommentDesc());
			// Only the last comment shows the bottom strip, e.g. with 3 comments only position 2;
			// the else branch is needed because row views are reused and would otherwise keep a
			// stale strip.
			if (helper.getPosition() == mDatas.size() - 1)
			{
				helper.setViewVisible(R.id.comment_last_bg, View.VISIBLE);
			}
			else
			{
				helper.setViewVisible(R.id.comment_last_bg, View.GONE);
			}
			helper.getView(R.id.userHead).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					commomUtil.goFriendDetail(item.getUserId());
				}
			});
			helper.getConvertView().setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					// Only the comment's author gets the delete prompt; the listener returns true
					// in every case, so a long press never also triggers the row's tap.
					if (item.getUserId().equals(userId))
					{
						commomUtil.delItemNeedAsk("delComment", "commentId", item.getCommentId(), "确定要删除此评论?", new CcHandler()
						{

							@Override
							public void hasNoNet()
							{

							}

							@Override
							public void dealMessage(Message msg)
							{
								// Reply code 1 and any code above 4 fall through to the generic
								// failure message.
								switch (msg.what)
								{
								case 0:
									commomUtil.showToast("删除成功");
									// Broadcasting rather than editing mDatas here leaves the
									// reload to the hosting screen's receiver.
									mContext.sendBroadcast(new Intent("refreshShopDetailComment"));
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
					return true;
				}
			});
			helper.getConvertView().setOnClickListener(new CcOnClickListener()
			{
				@Override
				public void onclick(View v)
				{
					Intent intent = new Intent(mContext, DefaultCommentActivity.class);
					intent.putExtra("editType", 1);
					intent.putExtra("editBr", "refreshShopDetailComment");
					intent.putExtra("commentId", item.getCommentId());
					mContext.startActivity(intent);
				}
			});
		}
	}
}

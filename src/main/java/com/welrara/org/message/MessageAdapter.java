/*
 * Binds message notes to list rows in one of two modes. The constructor's code picks both the row
 * layout and the binding used in convert. Code 0 shows content and time, and a tap opens a dialog
 * with the full text. Code 1 shows the author, head image and comment, and a tap opens the shop or
 * event the comment belongs to. In either mode a long-press deletes the note, and the note leaves
 * mDatas only when the delete handler gets what 0.
 */
package com.welrara.org.message;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.circle.view.dialog.MessageDialog;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.event.DefaultEventDetailActivity;
import com.welrara.org.event.team.TeamEventDetailActivity;
import com.welrara.org.message.model.MessageModel;
import com.welrara.org.shop.ShopDetailActivity;

public class MessageAdapter extends CcBaseAdapter<MessageModel> {
	/**
	 * Mode switch: 0 uses item_message1 and any other value uses item_message2, but convert binds
	 * only 0 and 1.
	 */
	int code = 0;

	public MessageAdapter(Context context, CommomUtil commomUtil, int code) {
		super(context, code == 0 ? R.layout.item_message1 : R.layout.item_message2, commomUtil);
		this.code = code;
	}

	@Override
	public String getLastId() {
		// Supplies the cursor for the next page from the last loaded row; an empty list (pulled up
		// before any row) starts from the top, "0", as the base adapter does.
		return mDatas.isEmpty() ? "0" : mDatas.get(mDatas.size() - 1).getNoteId();
	}

	/**
	 * Kept across taps and passed back to MessageDialog.getIns, so after the first tap it receives
	 * the earlier dialog instead of null.
	 */
	MessageDialog messageDialog = null;

	@Override
	public void convert(CcViewHolder helper, final MessageModel item) {
		switch (code) {
		case 0:
			helper.setText(R.id.content, item.getContent());
			helper.setText(R.id.time, item.getRegTime());
			helper.getConvertView().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							messageDialog = MessageDialog
									.getIns(mContext, messageDialog)
									.setDialogMsg(item.getContent())
									.setSingleBtn();
						}
					});
			break;
		case 1:
			helper.setText(R.id.userName, item.getUserName());
			helper.setText(R.id.commentDesc, item.getContent());
			helper.setText(R.id.regTime, item.getRegTime());
			helper.setImageByUrl(R.id.userHead, item.getUserHead());
			helper.getConvertView().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = null;
							// subjectType picks the target screen: "2" opens a shop by shopId, and
							// "4" or "5" opens an event by eventId in the default or team view.
							// Any other type leaves intent null, so the tap does nothing.
							switch (item.getSubjectType()) {
							case "2":
								intent = new Intent(mContext,
										ShopDetailActivity.class);
								intent.putExtra("shopId", item.getSubjectId());
								break;
							case "4":
								intent = new Intent(
										mContext,
										DefaultEventDetailActivity.class);
								intent.putExtra("eventId", item.getSubjectId());
								break;
							case "5":
								intent = new Intent(mContext,
										TeamEventDetailActivity.class);
								intent.putExtra("eventId", item.getSubjectId());
								break;
							}
							if (intent != null)
								mContext.startActivity(intent);
						}
					});
			break;
		}
		// Set after the switch so rows in every mode get delete; item is this row's own model,
		// captured final for the handler.
		helper.getConvertView().setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Asks 确定要删除? first, then sends delNote keyed by this row's noteId.
						commomUtil.delItemNeedAsk("delNote", "noteId",
								item.getNoteId(), "确定要删除?",
								new CcHandler() {
									@Override
									public void hasNoNet() {
									}
									@Override
									public void dealMessage(Message message) {
										// Only what 0 counts as deleted: the row is removed from
										// mDatas and the list redraws. Any other code keeps the
										// row and shows a failure toast.
										switch (message.what) {
										case 0:
											commomUtil.showToast("删除成功");
											mDatas.remove(item);
											notifyDataSetChanged();
											break;
										default:
											commomUtil.showToast("删除失败");
											break;
										}
									}
								});
						// Returning true consumes the long press, so the row's click listener does
						// not also fire.
						return true;
					}
				});
	}
}

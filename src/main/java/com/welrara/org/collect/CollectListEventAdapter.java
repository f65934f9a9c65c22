/*
 * Renders a collected event row and routes taps by the event's state. A tap opens
 * DefaultEventDetailActivity for state "0", or EventWebActivity with title and url for state "1".
 * A long press asks for confirmation and calls delCollects with the item's id. On success it
 * broadcasts "refreshDefaultEventList" so that CollectEventHotListFragment reloads.
 */
package com.welrara.org.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.welrara.org.R;
import com.welrara.org.base.circle.CcActivityUtil;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.event.DefaultEventDetailActivity;
import com.welrara.org.event.EventWebActivity;
import com.welrara.org.event.model.EventModel;

/**
 * 收藏活动list适配器
 * 
 */
public class CollectListEventAdapter extends CcBaseAdapter<EventModel> {

	public CollectListEventAdapter(Context mContext, CommomUtil commomUtil) {
		super(mContext, R.layout.item_event,commomUtil);
	}

	@Override
	public void convert(CcViewHolder helper, final EventModel info) {
		// The apply marker is hidden only when isApply is "0"; any other value, null included,
		// shows it.
		helper.setViewVisible(R.id.is_apply, "0".equals(info.getIsApply())?View.GONE:View.VISIBLE);
		
		//设置数据
		helper.setText(R.id.event_collection, info.getCollectionNum());
		helper.setText(R.id.event_comment, info.getCommentNum());
		helper.setImageByUrl(R.id.event_imageView, info.getLogo());
		
		helper.getConvertView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any other state does nothing, and a null state makes the string switch throw.
				switch (info.getState()) {
				case "0":
					Intent intent0 = CcActivityUtil.getStartActivity(mContext,
							DefaultEventDetailActivity.class);
					intent0.putExtra("eventId", info.getActId());
					mContext.startActivity(intent0);
					break;
				case "1":
					Intent intent1 = CcActivityUtil.getStartActivity(mContext,
							EventWebActivity.class);
					intent1.putExtra("title", info.getTitle());
					intent1.putExtra("url", info.getUrl());
					intent1.putExtra("eventId", info.getActId());
					mContext.startActivity(intent1);
					break;
				}
			}
		});
		
		helper.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// 取消收藏
				commomUtil.actionNeedAsk("delCollects", "ids", info.getId(),"确定要删除该收藏", new CcHandler() {
					
					@Override
					public void hasNoNet() {}
					
					@Override
					public void dealMessage(Message msg) {
						switch (msg.what) {
						// what 0 is treated as success here; every other what shows a failure
						// toast and leaves the list as it is.
						case 0:
							mContext.sendBroadcast(new Intent("refreshDefaultEventList"));
							break;
						default:
							commomUtil.showToast("删除失败");
							break;
						}
					}
				});
				// Returning true consumes the long press, so the row's click listener does not
				// also open the event.
				return true;
			}
		});
		
	}

}

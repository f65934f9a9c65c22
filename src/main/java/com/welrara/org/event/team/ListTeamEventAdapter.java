/*
 * Draws each team event as a tappable row with its title, place, start time, logo and a sign-up
 * badge. getLastId gives the paging cursor: the id of the last loaded event, or "0" when nothing
 * is loaded yet. Tapping a row opens TeamEventDetailActivity with that event's id.
 */
package com.welrara.org.event.team;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrara.org.R;
import com.welrara.org.base.circle.CcActivityUtil;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.event.model.EventTeamModel;

public class ListTeamEventAdapter extends CcBaseAdapter<EventTeamModel>{

	public ListTeamEventAdapter(Context context, CommomUtil commomUtil) {
		super(context, R.layout.item_event_team, commomUtil);
	}
	
	@Override
	public String getLastId() {
		// For example, with events 12, 9 and 5 loaded, this returns "5".
		return mDatas.size() == 0 ? "0" : mDatas.get(mDatas.size() -1).getId();
	}

	@Override
	public void convert(CcViewHolder helper, final EventTeamModel info) {
		// 是否可报名
		helper.setViewVisible(R.id.is_apply, info.getIsApplyable().equals("0") ? View.GONE : View.VISIBLE);
		helper.setText(R.id.eventName, info.getTitle());
		helper.setText(R.id.eventPlace, "活动地点   " + info.getEventPlace());
		helper.setText(R.id.eventDate, "活动时间   " + info.getStartDate());

		helper.setImageByUrl(R.id.eventImg, info.getLogo());

		helper.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = CcActivityUtil.getStartActivity(mContext, TeamEventDetailActivity.class);
				intent.putExtra("eventId", info.getId());
				mContext.startActivity(intent);
			}
		});
	}

	

}

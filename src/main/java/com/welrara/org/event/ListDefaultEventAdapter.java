/*
 * Binds each EventModel to an item_event row, showing an apply marker, the collection and comment
 * counts, and the logo loaded from its URL. Tapping a row opens that event's detail through
 * commomUtil.goEventDetail.
 */
package com.welrara.org.event;

import android.content.Context;
import android.view.View;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.event.model.EventModel;

/**
 * 默认的活动Adapter
 */
public class ListDefaultEventAdapter extends CcBaseAdapter<EventModel> {

	public ListDefaultEventAdapter(Context context, CommomUtil commomUtil) {
		super(context, R.layout.item_event, commomUtil);
	}

	@Override
	public void convert(final CcViewHolder helper, final EventModel info) {

		// The marker is hidden only when isApply is exactly "0", and any other value shows it. A
		// null isApply would throw here.
		helper.setViewVisible(R.id.is_apply,
				info.getIsApply().equals("0") ? View.GONE : View.VISIBLE);

		helper.setText(R.id.event_collection, info.getCollectionNum());
		helper.setText(R.id.event_comment, info.getCommentNum());

		helper.setImageByUrl(R.id.event_imageView, info.getLogo());

		helper.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Because info is captured per call, each row's listener opens its own event.
				commomUtil.goEventDetail(info.getId(), true, null);
			}
		});
	}

}

/*
 * Binds each EventModel to an item_event row, showing the applied badge, the collection and
 * comment counts and the logo. A tap on the row opens a screen chosen by state: "0" opens
 * DefaultEventDetailActivity with only eventId, "1" opens EventWebActivity with title, url and
 * eventId, and any other value does nothing.
 */
package com.welrara.org.record;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrara.org.R;
import com.welrara.org.base.circle.CcActivityUtil;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.event.DefaultEventDetailActivity;
import com.welrara.org.event.EventWebActivity;
import com.welrara.org.event.model.EventModel;

public class RecordListEventAdapter extends CcBaseAdapter<EventModel> {
    public RecordListEventAdapter(Context context, CommomUtil commomUtil) {
        super(context, R.layout.item_event, commomUtil);
    }

    @Override
    public void convert(CcViewHolder helper, final EventModel info) {
        // The badge is hidden only for the exact string "0"; a null value or "1" shows it.
        helper.setViewVisible(R.id.is_apply,"0".equals(info.getIsApply())?View.GONE:View.VISIBLE);
        helper.setText(R.id.event_collection, info.getCollectionNum());
        helper.setText(R.id.event_comment, info.getCommentNum());
        helper.setImageByUrl(R.id.event_imageView, info.getLogo());
        // A new listener is set on every bind, so a recycled row view always opens the item
        // currently bound to it.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A switch on a String throws NullPointerException when getState() returns null,
                // so every record needs a state.
                switch (info.getState()) {
                    case "0"://默认活动
                        Intent intent0 = CcActivityUtil.getStartActivity(mContext, DefaultEventDetailActivity.class);
                        intent0.putExtra("eventId", info.getActId());
                        mContext.startActivity(intent0);
                        break;
                    case "1"://url
                        Intent intent1 = CcActivityUtil.getStartActivity(mContext, EventWebActivity.class);
                        intent1.putExtra("title", info.getTitle());
                        intent1.putExtra("url", info.getUrl());
                        intent1.putExtra("eventId", info.getActId());
                        mContext.startActivity(intent1);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}

/*
 * Binds each TravelModel to an item_travel row (image, price label, raw price, name and time
 * range), then makes the whole row open CcWebActivity. That launch passes the item's page URL, its
 * name as the title, and a share request string built from its activity id. The base adapter
 * supplies mContext and calls convert for each row.
 */
package com.welrara.org.travel;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.circle.util.CcAnimationUtil;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.web.CcWebActivity;

/**
 * 旅游活动
 */
public class ListTravelAdapter extends CcBaseAdapter<TravelModel> {


    public ListTravelAdapter(Context context, CommomUtil commomUtil) {
        super(context, R.layout.item_travel, commomUtil);
    }

    @Override
    public void convert(CcViewHolder helper, final TravelModel event) {

        helper.setImageByUrl(R.id.event_img, event.getSmallUrl());

        // 价格为0时显示免费报名
        if ("0".equals(event.getRealPrice())) {
            helper.setText(R.id.event_price, "免费报名");
        } else {
            // Only the exact string "0" counts as free, so "0.00" takes this branch; a price of
            // "120" shows as 每人: 120元.
            helper.setText(R.id.event_price, "每人: " + event.getRealPrice() + "元");
        }

        helper.setText(R.id.event_realPrice, event.getRealPrice());

        helper.setText(R.id.event_name, event.getActivityName());

        // getEndTime must not be null here. An empty end time shows the start time alone;
        // otherwise the row shows start~end.
        if (!event.getEndTime().isEmpty()) {
            helper.setText(R.id.event_time, event.getStartTime() + "~" + event.getEndTime());
        } else {
            helper.setText(R.id.event_time, event.getStartTime());
        }

        helper.getConvertView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(mContext, CcWebActivity.class);
                in.putExtra(CcWebActivity.WEB_URL,event.getUrl());
                in.putExtra(CcWebActivity.WEB_TITLE,event.getActivityName());
                in.putExtra(CcWebActivity.SHARE_URL,"<opType>getShareActivity</opType><eventId>" + event.getActivityId() + "</eventId>");
                mContext.startActivity(in);
            }
        });

        CcAnimationUtil.scaleListView(helper.getConvertView());

    }
}

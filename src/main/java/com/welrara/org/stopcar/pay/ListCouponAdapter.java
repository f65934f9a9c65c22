/*
 * Fills each coupon row with a value badge, the coupon name and its validity period. Tapping a row
 * sends a broadcast with action "ListPayMentActivityDialog" carrying the coupon under the
 * "CarCouponModel" key. ListPayMentActivity listens for that broadcast to open its confirmation
 * dialog.
 */
package com.welrara.org.stopcar.pay;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.circle.util.CcAnimationUtil;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.stopcar.model.CarCouponModel;

public class ListCouponAdapter extends CcBaseAdapter<CarCouponModel> {

    public ListCouponAdapter(Context context, CommomUtil commomUtil) {
        super(context, R.layout.item_coupins, commomUtil);
    }

    @Override
    public void convert(final CcViewHolder helper, final CarCouponModel model) {
        helper.setViewBackgroundResoure(R.id.item_coupin_money, R.mipmap.item_money_bg);
        helper.setText(R.id.item_coupin_money, getTitleByCarCoupon(model));
        helper.setText(R.id.item_coupin_text, model.getCouponName());
        helper.setText(R.id.item_coupin_text2, "有效期 " + model.getUseStart() + "至 " + model.getUseEnd());
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("ListPayMentActivityDialog");
                intent.putExtra("CarCouponModel", model);
                mContext.sendBroadcast(intent);
            }
        });
        // The scale animation is applied on every convert, including when a row view is reused.
        CcAnimationUtil.scaleListView(helper.getConvertView());
    }


    private String getTitleByCarCoupon(CarCouponModel carCouponModel) {
        String money;
        // A disMoney of exactly "0" marks a time coupon, with disTime divided by 60 and shown in
        // hours: 90 gives "1.5h" and 120 gives "2.0h". Otherwise disMoney is divided by 100 and
        // shown in 元: 250 gives "2.5元". Text that toInt cannot read becomes 0, giving "0.0h" or
        // "0.0元". A null disMoney throws on equals.
        if (carCouponModel.getDisMoney().equals("0")) {
            int time = CcStringUtil.toInt(carCouponModel.getDisTime(), 0);
            money = (time / 60.0f) + "h";
        } else {
            int fen = CcStringUtil.toInt(carCouponModel.getDisMoney(), 0);
            money = (fen / 100.0f) + "元";
        }
        return money;
    }
}

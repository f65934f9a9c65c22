/*
 * Binds each CouponModel to an item_coupon row: name, validity range, image and a status button
 * chosen from the state string. The whole row opens the detail screen with that model.
 */
package com.welrara.org.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.welrara.org.R;
import com.welrara.org.base.circle.CcActivityUtil;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.coupon.model.CouponModel;

/**
 * 卡券Adapter
 *
 */
public class ParkCouponAdapter extends CcBaseAdapter<CouponModel>
{
	public ParkCouponAdapter(Context context, CommomUtil commomUtil)
	{
		super(context, R.layout.item_coupon, commomUtil);
	}
	
	@Override
	public void convert(CcViewHolder helper, final CouponModel info)
	{
		helper.setText(R.id.eventName, info.getName());
		// The row reads "有效期 " + start + "至" + end, with both values shown exactly as sent.
		helper.setText(R.id.eventDate, "有效期 " + info.getUseStart() + "至"+ info.getUseEnd());
		helper.setImageByUrl(R.id.eventImg, info.getImg());
		
		switch (info.getState())
		{
		case "0": // 状态 0：未使用 2：已使用 3：已过期
			helper.setButton(R.id.btn, "未使用", Color.parseColor("#ffcd48"), R.mipmap.btn_short_yellow, false);
			break;
		case "2":
			helper.setButton(R.id.btn, "已使用", Color.parseColor("#c1c1c1"), R.mipmap.btn_short_grey, false);
			break;
		case "3":
			helper.setButton(R.id.btn, "已过期", Color.parseColor("#c1c1c1"), R.mipmap.btn_short_grey, false);
			break;
		default:
			// Any state other than 0, 2 or 3 hides the button; the three known cases set text,
			// color and background but do not set visibility themselves.
			helper.setViewVisible(R.id.btn, View.GONE);
			break;
		}

		helper.getConvertView().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = CcActivityUtil.getStartActivity(mContext, CouponDetailActivity.class);
				// The key must match the one CouponDetailActivity reads; the model travels as a
				// Serializable extra.
				intent.putExtra("couponModel", info);
				mContext.startActivity(intent);
			}
		});
	}
}

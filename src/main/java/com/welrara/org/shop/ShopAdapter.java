/*
 * Binds each ShopModel to an item_shop row showing its name, category, address and a logo loaded
 * from its URL. Tapping a row opens ShopDetailActivity with the store id as the "shopId" extra.
 */
package com.welrara.org.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.circle.util.CcAnimationUtil;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.shop.model.ShopModel;

public class ShopAdapter extends CcBaseAdapter<ShopModel> {

	public ShopAdapter(Context pContext, CommomUtil commomUtil) {
		super(pContext, R.layout.item_shop, commomUtil);
	}

	@Override
	public void convert(CcViewHolder helper, final ShopModel info) {
		helper.setText(R.id.shop_name, info.getStoreName());
		helper.setText(R.id.shop_type, info.getCategory());
		helper.setText(R.id.shop_position, info.getAddress());
		helper.setImageByUrl(R.id.shop_image, info.getLogo());
		// The click listener is set again on every bind, so a recycled row opens the shop it
		// currently shows. info is final so the listener can capture it.
		helper.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShopDetailActivity.class);
				intent.putExtra("shopId", info.getStoreId());
				mContext.startActivity(intent);
			}
		});
		// Runs on every bind, so recycled rows animate again while scrolling.
		CcAnimationUtil.translateListView2(helper.getConvertView()); // 动画效果

	}

}

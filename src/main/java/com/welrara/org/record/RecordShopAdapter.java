/*
 * Fills each item_shop row from a ShopModel with the name, category, address and logo. The whole
 * row opens ShopDetailActivity for that store, passing its id under the key "shopId".
 */
package com.welrara.org.record;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.shop.ShopDetailActivity;
import com.welrara.org.shop.model.ShopModel;

/**
 * 描述：商户适配器
 */
public class RecordShopAdapter extends CcBaseAdapter<ShopModel> {
    public RecordShopAdapter(Context context, CommomUtil commomUtil) {
        super(context, R.layout.item_shop, commomUtil);
    }

    @Override
    public void convert(CcViewHolder helper, final ShopModel info) {
        helper.setText(R.id.shop_name, info.getStoreName());
        helper.setText(R.id.shop_type, info.getCategory());
        helper.setText(R.id.shop_position, info.getAddress());
        helper.setImageByUrl(R.id.shop_image, info.getLogo());
        // The listener is replaced on every bind, and the final info it captures keeps recycled
        // rows pointing at the store they currently show.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShopDetailActivity.class);
                intent.putExtra("shopId", info.getStoreId());
                mContext.startActivity(intent);
            }
        });
    }
}

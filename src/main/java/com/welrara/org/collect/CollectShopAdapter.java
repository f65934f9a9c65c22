/*
 * Renders a collected shop row. A tap opens ShopDetailActivity with the shop's storeId. A long
 * press asks for confirmation before calling delCollects with the item's id and, on success,
 * broadcasts "refreshShopList".
 */
package com.welrara.org.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.shop.ShopDetailActivity;
import com.welrara.org.shop.model.ShopModel;

/**
 * 收藏商户list适配器
 * 
 */
public class CollectShopAdapter extends CcBaseAdapter<ShopModel> {

	public CollectShopAdapter(Context mContext, CommomUtil commomUtil) {
		super(mContext, R.layout.item_shop,commomUtil);
	}

	@Override
	public void convert(CcViewHolder helper, final ShopModel info) {
		// 设置数据
		helper.setText(R.id.shop_name,info.getStoreName());
		helper.setText(R.id.shop_type,info.getCategory());
		helper.setText(R.id.shop_position,info.getAddress());
		helper.setImageByUrl(R.id.shop_image, info.getLogo());
		helper.getConvertView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						ShopDetailActivity.class);
				// The shop is opened by storeId, while the deletion below sends getId instead.
				intent.putExtra("shopId", info.getStoreId());
				mContext.startActivity(intent);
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
						case 0:
							// CollectShopListFragment receives this broadcast and reloads the same
							// way as on pull-down.
							mContext.sendBroadcast(new Intent("refreshShopList"));
							break;
						default:
							commomUtil.showToast("删除失败");
							break;
						}
					}
				});
				// Returning true stops the long press from also triggering the click that opens
				// the shop.
				return true;
			}
		});

	}


}

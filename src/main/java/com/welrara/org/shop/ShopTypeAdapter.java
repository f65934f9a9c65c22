/*
 * Supplies the image rows of the shop list's filter popup, loading each option's logo from its
 * URL. The code the caller passes only sets the image size: 0 gives a square image, any other
 * value a taller one.
 */
package com.welrara.org.shop;

import android.content.Context;
import android.widget.ImageView;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.circle.view.imageview.CcMyImageView;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.base.model.pub.PubModel;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ShopTypeAdapter extends CcBaseAdapter<PubModel>
{
	/**
	 * ShopListActivity passes 0 for the floor menu and 1 or 2 for the others.
	 */
	int code;

	public ShopTypeAdapter(Context ct, CommomUtil commomUtil,
			List<PubModel> datas, int code)
	{
		super(ct, commomUtil);
		this.code = code;

		// Copies the items into the adapter's own list, so later clearing or refilling the
		// caller's list leaves the rows unchanged.
		mDatas.clear();
		mDatas.addAll(datas);

	}

	@Override
	protected int getItemLayoutId(int position, PubModel item)
	{
		return R.layout.item_shoptype_image;
	}

	@Override
	public void convert(CcViewHolder helper, PubModel item)
	{

		CcMyImageView imageView = helper.getView(R.id.imageView);
		helper.setImageByUrl(R.id.imageView, item.getLogo());

		// AutoUtils scales the sizes to the screen: 119 by 119 for code 0, otherwise 119 by 155.
		if (code == 0)
		{
			imageView
					.setImageWidth(AutoUtils.getPercentWidthSize(119));
			imageView
					.setImageHeight(AutoUtils.getPercentHeightSize(119));
		} else
		{

			imageView
					.setImageWidth(AutoUtils.getPercentWidthSize(119));
			imageView
					.setImageHeight(AutoUtils.getPercentHeightSize(155));
		}

		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

	}

}

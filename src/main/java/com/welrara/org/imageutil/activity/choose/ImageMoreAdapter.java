/*
 * Backs the multi-pick photo grid: each cell loads the file at mDirPath + File.separator + item,
 * and a tap adds or removes that full path in the static list ImageMoreValue.selectPathNew, which
 * the picker activity and ImageMoreValue share. New picks stay below ImageMoreValue.MAX once the
 * already kept ImageMoreValue.selectPath entries are counted. The count label shows only the new
 * picks. Each convert call works out the check icon and dark overlay again from the shared list,
 * so a cell never keeps another item's look.
 */
package com.welrara.org.imageutil.activity.choose;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.imageutil.utils.CommonAdapter;
import com.welrara.org.imageutil.utils.ImageMoreValue;
import com.welrara.org.imageutil.utils.ViewHolder;

import java.io.File;
import java.util.List;

/**
 * 封装的图片选择的adapter
 */
public class ImageMoreAdapter extends CommonAdapter<String> {
	protected CommomUtil commomUtil;
	/**
	 * Joined to each item with File.separator. The all-images list passes "" with items whose
	 * leading slash was cut off, so "" + "/" + "storage/a.jpg" gives back "/storage/a.jpg".
	 */
	private String mDirPath;
	private TextView photo_choose_num;

	public ImageMoreAdapter(Context context, List<String> mDatas,
			int itemLayoutId, String dirPath, TextView photo_choose_num) {
		super(context, mDatas, itemLayoutId);
		commomUtil = CommomUtil.getIns(context);
		this.mDirPath = dirPath;
		this.photo_choose_num = photo_choose_num;
	}

	@Override
	public void convert(final ViewHolder helper, final String item) {
		// 设置默认的背景
		helper.setImageResource(R.id.id_item_image, R.drawable.defaultpannel2);
		helper.setImageResource(R.id.id_item_select, R.mipmap.pictures_unselected);

		// 设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + File.separator + item);

		final ImageView mImageView = helper.getView(R.id.id_item_image);
		final ImageView mSelect = helper.getView(R.id.id_item_select);

		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener() {
			// 选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v) {
				// 已经选择过该图片
				if (ImageMoreValue.selectPathNew.size() != 0 &&
						ImageMoreValue.selectPathNew.contains(mDirPath+ File.separator + item)) {
					// Matching is on the full path string. A file picked in the all-images view
					// and seen again inside its own folder gives the same string, so it shows as
					// selected in both views and can be removed from either.
					ImageMoreValue.selectPathNew.remove(mDirPath + File.separator + item);
					mSelect.setImageResource(R.mipmap.pictures_unselected);
					mImageView.setColorFilter(null);
					photo_choose_num.setText(ImageMoreValue.selectPathNew.size()+"");
				}else if (ImageMoreValue.selectPathNew.size()+ImageMoreValue.selectPath.size() < ImageMoreValue.MAX) {
					ImageMoreValue.selectPathNew.add(mDirPath + File.separator + item);
					mSelect.setImageResource(R.mipmap.pictures_selected);
					mImageView.setColorFilter(Color.parseColor("#77000000"));
					photo_choose_num.setText(ImageMoreValue.selectPathNew.size()+"");
				} else {
					commomUtil.showToast("只能选择" + (ImageMoreValue.MAX-ImageMoreValue.selectPath.size()) + "张");
				}
			}
		});

		// 已经选择过的，图片置为暗色
		if (ImageMoreValue.selectPathNew.size() != 0 &&
				ImageMoreValue.selectPathNew.contains(mDirPath + File.separator + item)) {
			mSelect.setImageResource(R.mipmap.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		} else {
			mSelect.setImageResource(R.mipmap.pictures_unselected);
			mImageView.setColorFilter(null);
		}

	}

}

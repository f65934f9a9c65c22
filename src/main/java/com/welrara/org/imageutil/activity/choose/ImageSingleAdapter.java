/*
 * Backs the single-pick photo grid. The one allowed choice is the full path string
 * ImageSingleValue.selectPathNew, where an empty string means nothing is chosen. Tapping the
 * chosen cell clears it. Tapping any cell while nothing is chosen picks it. Otherwise a toast
 * refuses, so switching pictures means first tapping the current one off. Each convert call sets
 * the icon and overlay again from that string, and the count label shows 0 or 1.
 */
package com.welrara.org.imageutil.activity.choose;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.imageutil.utils.CommonAdapter;
import com.welrara.org.imageutil.utils.ImageSingleValue;
import com.welrara.org.imageutil.utils.ViewHolder;

import java.io.File;
import java.util.List;

/**
 * 封装的图片选择的adapter
 */
public class ImageSingleAdapter extends CommonAdapter<String> {
	protected CommomUtil commomUtil;
	/**
	 * Prefixed with File.separator to each item; the all-images list uses "" with slash-stripped
	 * items, as in ImageMoreAdapter.
	 */
	private String mDirPath;
	private TextView photo_choose_num;

	public ImageSingleAdapter(Context context, List<String> mDatas,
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
				if (ImageSingleValue.selectPathNew.equals(mDirPath+ File.separator + item)) {
					// Cleared to "" rather than null, because the equals calls in this class are
					// made on selectPathNew and would throw on null.
					ImageSingleValue.selectPathNew = "";
					mSelect.setImageResource(R.mipmap.pictures_unselected);
					mImageView.setColorFilter(null);
					photo_choose_num.setText("0");
				}else if (!CcStringUtil.checkNotEmpty(ImageSingleValue.selectPathNew)) {
					ImageSingleValue.selectPathNew = mDirPath + File.separator + item;
					mSelect.setImageResource(R.mipmap.pictures_selected);
					mImageView.setColorFilter(Color.parseColor("#77000000"));
					photo_choose_num.setText(1+"");
				} else {
					commomUtil.showToast("只能选择1张");
				}
			}
		});

		// 已经选择过的，图片置为暗色
		if (ImageSingleValue.selectPathNew.equals(mDirPath + File.separator + item)) {
			mSelect.setImageResource(R.mipmap.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		} else {
			mSelect.setImageResource(R.mipmap.pictures_unselected);
			mImageView.setColorFilter(null);
		}

	}

}

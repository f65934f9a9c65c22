/*
 * Single-pick screen on top of ImageChooseBaseActivity. It supplies the ImageSingleValue hooks:
 * initChoose on entry, cancelChoose then finish on cancel, and addChoose deciding RESULT_OK before
 * finishing. It also gives the grid an ImageSingleAdapter.
 */
package com.welrara.org.imageutil.activity.choose;

import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welrara.org.imageutil.ImageChooseBaseActivity;
import com.welrara.org.imageutil.utils.ImageSingleValue;

import java.util.List;

/**
 * 单张图片选择界面
 */
public class ImageSingleChooseActivity extends ImageChooseBaseActivity {
	@Override
	protected void getDefaultData(Intent intent) {
		ImageSingleValue.initChoose();
	}

	@Override
	protected void cancelClick() {
		ImageSingleValue.cancelChoose();
		finish();
	}

	@Override
	protected void choose() {
		if (ImageSingleValue.addChoose()) {
			ImageSingleChooseActivity.this.setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	protected ListAdapter getListAdaper(Context context, List<String> list,
			int layoutId, String dirPath, TextView textView) {
		return new ImageSingleAdapter(baseContext, list,
				layoutId, dirPath, textView);
	}
}

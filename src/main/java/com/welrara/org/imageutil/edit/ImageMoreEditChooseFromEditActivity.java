package com.welrara.org.imageutil.edit;

import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welrara.org.imageutil.ImageChooseBaseActivity;

import java.util.List;

/**
 * 编辑时添加图片的选图界面 (opened by ImageEditMainActivity's add tile after editToChoose): the
 * picks go to ImageMoreEditValue.selectPathListAche2; 确定 adds them to the images being edited
 * and tells the editor with the "refreshEdit" broadcast.
 */
public class ImageMoreEditChooseFromEditActivity extends ImageChooseBaseActivity {

	ImageMoreEditValue imageMoreEditValue = ImageMoreEditValue.getInstance();

	@Override
	protected void getDefaultData(Intent intent) {
	}

	@Override
	protected void cancelClick() {
		// Cancel drops only the picks in selectPathListAche2.
		imageMoreEditValue.selectPathListAche2.clear();
		finish();
	}

	@Override
	protected void choose() {
		// refreshEdit is sent only when editToChooseSure returns true. The screen closes either
		// way.
		if (imageMoreEditValue.editToChooseSure()) {
			sendBroadcast(new Intent("refreshEdit"));
		}
		finish();
	}

	@Override
	protected ListAdapter getListAdaper(Context context, List<String> list, int layoutId, String dirPath,
			TextView textView) {
		return new ImageMoreEditFromEditAdapter(context, list, layoutId, dirPath, textView);
	}
}

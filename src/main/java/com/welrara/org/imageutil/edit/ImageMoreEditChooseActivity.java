/*
 * Fills in the hooks of ImageChooseBaseActivity for the editable multi-picture flow. The picks
 * live in the ImageMoreEditValue singleton, which the editor also reads, so this screen itself
 * keeps only returnName and forwards it.
 */
package com.welrara.org.imageutil.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welrara.org.imageutil.ImageChooseBaseActivity;

import java.util.List;

/**
 * 可编辑多图的选图界面 (opened by ImagePopEditActivity after pubToChoose): the picks go to
 * ImageMoreEditValue.selectPathListAche; 确定 opens ImageEditMainActivity with them. This screen
 * stays below the editor and closes on the editor's "finish" broadcast (after 保存).
 */
public class ImageMoreEditChooseActivity extends ImageChooseBaseActivity {

	/**
	 * Not used on this screen; it is only forwarded to ImageEditMainActivity in choose.
	 */
	String returnName;
	ImageMoreEditValue imageMoreEditValue = ImageMoreEditValue.getInstance();

	@Override
	protected void getDefaultData(Intent intent) {
		returnName = intent.getStringExtra("returnName");
	}

	@Override
	public void registerReceivers() {
		addReceivers("finish", new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		});
	}

	@Override
	protected void cancelClick() {
		// Clears the shared cache so the next time this screen opens it does not start with the
		// cancelled picks.
		imageMoreEditValue.selectPathListAche.clear();
		finish();
	}

	@Override
	protected void choose() {
		// When pubToChooseSure returns false, only a toast is shown and this screen stays open for
		// more picking.
		if (imageMoreEditValue.pubToChooseSure()) {
			Intent intent = new Intent(this, ImageEditMainActivity.class);
			intent.putExtra("returnName", returnName);
			intent.putExtra("className", ImageMoreEditChooseActivity.class.getName());
			startActivity(intent);
		} else {
			showToast("请选择图片");
		}
	}

	@Override
	protected ListAdapter getListAdaper(Context context, List<String> list, int layoutId, String dirPath,
			TextView textView) {
		// Gives the base chooser the adapter that records picks in the editable cache rather than
		// in ImageMoreValue.
		return new ImageMoreEditAdapter(context, list, layoutId, dirPath, textView);
	}
}

/*
 * Wraps a caller-inflated view in a focusable PopupWindow and binds the folder list to it through
 * CommonAdapter. Each row shows a cover, a name and a count. A tap goes to whichever listener
 * setOnImageDirSelected stored last.
 */
package com.welrara.org.imageutil.imageloader;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welrara.org.R;
import com.welrara.org.imageutil.bean.ImageFloder;
import com.welrara.org.imageutil.utils.CommonAdapter;
import com.welrara.org.imageutil.utils.ViewHolder;

import java.util.List;

/**
 * 图片文件夹列表的弹出框: lists the folders in the R.id.listView of convertView; a tap on one is
 * passed to the OnImageDirSelected listener.
 */
public class ListImageDirPopupWindow extends PopupWindow {

	/**
	 * 选择文件夹的回调
	 */
	public interface OnImageDirSelected {
		void selected(ImageFloder floder);
	}

	private OnImageDirSelected mImageDirSelected;

	public ListImageDirPopupWindow(int width, int height, List<ImageFloder> datas, View convertView) {
		// The final true makes the window focusable, so it takes touches and the back key while it
		// is shown.
		super(convertView, width, height, true);
		// A background lets a touch outside the list close the window.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);

		ListView listView = (ListView) convertView.findViewById(R.id.listView);
		listView.setAdapter(new CommonAdapter<ImageFloder>(convertView.getContext(), datas, R.layout.item_image_dir) {
			@Override
			public void convert(ViewHolder helper, final ImageFloder item) {
				helper.setImageByUrl(R.id.id_dir_item_image, item.getFirstImagePath());
				helper.setText(R.id.id_dir_item_name, item.getName());
				// The count is shown with a unit suffix, e.g. 12 becomes "12张".
				helper.setText(R.id.id_dir_item_count, item.getCount() + "张");
				// The listener is set again on every bind because rows are recycled, so each row's
				// click always captures the folder it currently shows.
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap before setOnImageDirSelected is called does nothing.
						if (mImageDirSelected != null) {
							mImageDirSelected.selected(item);
						}
					}
				});
			}
		});
	}

	public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
		this.mImageDirSelected = mImageDirSelected;
	}
}

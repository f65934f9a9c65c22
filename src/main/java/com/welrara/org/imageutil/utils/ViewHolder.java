/*
 * Caches the views of one list row. The row is inflated once and the holder is stored in the row's
 * tag; lookups by id then hit the SparseArray instead of findViewById. The setters return the
 * holder so that calls can be chained.
 */
package com.welrara.org.imageutil.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.org.base.commom.CommomUtil;

/**
 * CommonAdapter的条目: finds the item's views once and shows local pictures.
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// attachToRoot is false, so the parent supplies the layout params while the adapter
		// attaches the row itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get recovers this holder when the list hands the row back as convertView.
		mConvertView.setTag(this);
	}

	/**
	 * The holder of convertView, or a new one with a newly inflated item.
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// Assumes any recycled view was created by this class; a view with another tag would fail
		// the cast.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// A missing id caches null, so the lookup is tried again on the next call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked, so a wrong target type fails only at the caller's assignment.
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * 显示本地图片
	 * @param path 图片的本地路径
	 */
	public ViewHolder setImageByUrl(int viewId, String path) {
		ImageView view = getView(viewId);
		CommomUtil.getIns().imageLoaderUtil.displayLocPath(path, view);
		return this;
	}
}

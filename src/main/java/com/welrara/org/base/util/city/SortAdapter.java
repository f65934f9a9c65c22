/*
 * Binds sorted CityPubModel rows to a ListView and shows a letter header only on the first row of
 * each initial. A row's section is the char code of the first character of its firstName.
 * getPositionForSection scans for the first row whose upper-cased initial matches that code. Both
 * convert and the side bar in CityChooseDetailActivity rely on this pair. Rows handle their own
 * clicks and pass them on to the list's item click.
 */
package com.welrara.org.base.util.city;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SectionIndexer;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.commom.CommomUtil;

import java.util.List;

/**
 * 适配器
 * 
 */
public class SortAdapter extends CcBaseAdapter<CityPubModel> implements SectionIndexer {

	public SortAdapter(Context mContext, CommomUtil commomUtil,
			List<CityPubModel> mDatas) {
		super(mContext, R.layout.item_text_defaut, commomUtil);
		this.mDatas.addAll(mDatas);
	}

	@Override
	public void convert(CcViewHolder helper, final CityPubModel item) {
		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(helper.getPosition());

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (helper.getPosition() == getPositionForSection(section)) {
			// Example: rows B, B, C give section 66 for rows 0 and 1; getPositionForSection(66)
			// returns 0, so only row 0 shows the "B" header.
			helper.setText(R.id.default_text_title, item.getFirstName());
		} else {
			helper.setViewVisible(R.id.default_text_title, View.GONE);
		}
		
		//设置数据
		helper.setText(R.id.default_text, item.getCityName());
		// This row click broadcasts "updateCity" with the name, passes the click on to the list's
		// item click (where the Activity sets its result) and closes the hosting Activity.
		// mContext must be an Activity.
		helper.getConvertView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// 发送活动广播
				Intent intent = new Intent("updateCity");
				intent.putExtra("cityName", item.getCityName());
				mContext.sendBroadcast(intent);
				
				AdapterView<?> list = (AdapterView<?>) arg0.getParent();
				int position = list.getPositionForView(arg0);
				list.performItemClick(arg0, position, list.getItemIdAtPosition(position));
				((Activity)mContext).finish();
				
			}
		});
		
		
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		CityPubModel mContent = mDatas.get(position);
		// Throws if firstName is empty, since there is no character at index 0.
		return mContent.getFirstName().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			CityPubModel mContent = mDatas.get(i);
			String sortStr = mContent.getFirstName();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		// -1 means no row starts with that letter; the scan is linear in getCount on every call,
		// including once per bound row.
		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// Example: " shanghai" trims and gives "S", while "1abc" gives "#". An empty or all-space
		// string makes substring throw.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	

}

/*
 * Shows a pinyin-sorted city list passed in through the Intent and returns the tapped city to the
 * caller. initDefaultData reads the serializable "listCity" extra. initView then sorts it with
 * PinyinComparator, hands it to SortAdapter and wires the side bar so that a touched letter
 * scrolls to the first city under it. A tap puts cityCode and cityName in the result Intent, sets
 * the result code from the city's state and finishes.
 */
package com.welrara.org.base.util.city;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.util.CcViewUtil;
import com.welrara.org.base.circle.util.pinyin.CcCharacterParser;

import java.util.Collections;
import java.util.List;

/**
 * 所有城市详情列表显示
 * 
 * 此活动的必输数据
 * @see #listCity
 *
 */

public class CityChooseDetailActivity extends BaseActivity{

	private LinearLayout all_bg;

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;

	/**
	 * 汉字转换成拼音的类
	 */
	CcCharacterParser characterParser;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	
	private List<CityPubModel> listCity;
	

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_list_citychoose);
		all_bg = (LinearLayout) initView(R.id.all_bg);
		CcViewUtil.scaleContentView(all_bg);
	}

	@Override
	public void initView() {
		
		this.initTitleView(0, null);
		this.titleLayout.setDefault("城市列表");

		characterParser = CcCharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// getPositionForSection gives -1 when no city starts with the touched letter, and
				// the list then stays where it is.
				if(position != -1){
					sortListView.setSelection(position);
				}
				
			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CityPubModel choiceModel = adapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("cityCode", choiceModel.getCityCode());
				intent.putExtra("cityName", choiceModel.getCityName());
				// Result code 3 is used when the city's state is "0", and 1 for any other state,
				// including null.
				setResult("0".equals(choiceModel.getState())?3:1,intent);
				finish();
			}
		});

		//根据a-z进行排序源数据
		Collections.sort(listCity, pinyinComparator);
		// The sort above needs listCity already set by initDefaultData. A missing extra leaves it
		// null, and Collections.sort then throws.
		adapter = new SortAdapter(this, commomUtil, listCity);
		sortListView.setAdapter(adapter);

	}
	
	@Override
	public void getData() {
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void initDefaultData(Intent mIntent) {
		listCity = (List<CityPubModel>) mIntent.getSerializableExtra("listCity");
	}

	@Override
	public void registerReceivers() {
	
	}

	@Override
	public void doAction() {
		
	}

}

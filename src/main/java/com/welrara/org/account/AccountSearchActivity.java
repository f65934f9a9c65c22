/*
 * List screen of consumption records for the user's card, built on CcBaseListActivity with
 * AccountListModel rows shown by AccountSearchAdapter. getParam turns selectMonth and the cardCode
 * user value into the XML request fragment. A header row above the list changes selectMonth,
 * either to the current month or to a year/month picked from a wheel dialog. After either change
 * it calls getThreadType(0, true) so the list is requested again with the new month.
 */
package com.welrara.org.account;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.CcBaseListActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.util.CcDateUtil;
import com.welrara.org.base.circle.view.dialog.WheelDialog;

public class AccountSearchActivity extends CcBaseListActivity<AccountListModel> 
{

	/**
	 * Starts empty, so the first request sends an empty selectMonth element.
	 */
	String selectMonth = "";
	@Override
	public String getParam() {
		// The card number is read from user info on every call, so each request uses the current
		// value.
		return "<opType>getCrmConsumeItem</opType>"+
		"<selectMonth>" + selectMonth + "</selectMonth>"+
		"<cardNo>"+commomUtil.getUserInfoValue("cardCode")+"</cardNo>";
	}

	@Override
	protected AccountListModel getObj() {
		return new AccountListModel();
	}

	@Override
	public boolean getShowTitle() {
		return true;
	}
	
	//头部
	RelativeLayout head;
	@Override
	protected void initOtherView() {
		titleLayout.setDefault("账户查询");
		
		head = new RelativeLayout(baseContext);
		head.setBackgroundResource(R.color.bg_default6);
		TextView left = new TextView(baseContext);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		left.setText("本月");   
		left.setTextColor(Color.parseColor("#ff8d8d"));
		params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params1.addRule(RelativeLayout.CENTER_VERTICAL);
		params1.setMargins(20, 20, 20, 20);
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Handled by the 本月 label itself, so this tap does not reach the header's listener
				// below.
				selectMonth = CcDateUtil.getMonthDate();
				getThreadType(0, true);
			}
		});
				
		TextView right = new TextView(baseContext);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		right.setText("按 年/月 查询");  
		right.setTextColor(Color.parseColor("#ff8d8d"));
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params2.addRule(RelativeLayout.CENTER_VERTICAL);
		params2.setMargins(20, 20, 20, 20);
		
		head.addView(left, params1);
		head.addView(right, params2);
		
		// The right label has no listener of its own, so taps on it, or anywhere on the header
		// except 本月, open the year/month wheel.
		head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The previous dialog is passed back into getIns and the result is kept in
				 // wheelDialogSearch. The chosen range runs from 2016-11-01 up to today's date.
				 wheelDialogSearch = WheelDialog.getIns(baseContext, wheelDialogSearch,  WheelDialog.WheelMode.YYYY_MM)
						.setTimeRound("2016-11-01", CcDateUtil.getDate())
						.showTime("")
						.setOnChooseCallBack(new WheelDialog.OnChooseCallBack() {
							
							@Override
							public void onResult(String result) {
								selectMonth = result;
								getThreadType(0, true);
							}
						});
			}
		});
		
		
		// Added to the list inside the pull-to-refresh view, so the header scrolls along with the
		// rows.
		listView1.getRefreshableView().addHeaderView(head);
	}
	
	
	WheelDialog wheelDialogSearch;


	@Override
	protected CcBaseAdapter getListAdapter() {
		return new AccountSearchAdapter(baseContext, commomUtil);
	}

}

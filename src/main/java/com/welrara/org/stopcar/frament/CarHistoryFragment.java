/*
 * Shows a user's paged list of parking orders under a header with the user's avatar, name and
 * plate numbers. The base list class gets the row type from initObject, the request body from
 * setParam and the adapter from setListViewAdapter, while setListView adds the header and wires
 * the pull gestures. The page field is shared state: initData and pull-down reset it to 0, pull-up
 * increments it, and setParam reads it when the request is built.
 */
package com.welrara.org.stopcar.frament;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.circle.util.CcViewUtil;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.base.fragment.BaseListFrament;
import com.welrara.org.base.model.UserInfo;
import com.welrara.org.stopcar.model.CarOrderModel;

@SuppressLint("ValidFragment")
public class CarHistoryFragment extends BaseListFrament<CarOrderModel> {
	RelativeLayout allbg2;
	View viewHead;
	ImageView userHead;
	TextView userName,plateNums;
	
	UserInfo userInfo = null;
	String platerNums;
	public CarHistoryFragment(String userId, CommomUtil commomUtil,String platerNums) {
		super(userId, commomUtil);
		this.platerNums = platerNums;
		this.userInfo = commomUtil.getUserInfo();
	}

	public void initData() {
		// Does nothing until the list view exists; otherwise it loads from page 0 with type 1 and
		// false, where pull-down passes true.
		if(listView != null){
			page = 0;
			this.getThreadType(1, false);
		}
	}
	//返回泛型对象的Class
	@Override
	protected Class<CarOrderModel> initObject() {
		return CarOrderModel.class;
	}
	@Override
	protected void setListView() {
		viewHead = getActivity().getLayoutInflater().inflate(R.layout.activity_car_history_head, null);
		allbg2 = (RelativeLayout) viewHead.findViewById(R.id.all_bg);
		CcViewUtil.scaleContentView(allbg2);
		listView.getRefreshableView().addHeaderView(viewHead);
		userHead = (ImageView)viewHead.findViewById(R.id.userHead);
		userName = (TextView)viewHead.findViewById(R.id.userName);
		plateNums = (TextView)viewHead.findViewById(R.id.plateNums);
		// Without user info the header keeps the layout defaults.
		if(userInfo != null){
			commomUtil.imageLoaderUtil.display(userInfo.getUserHead(), userHead, R.mipmap.defaultroundpannel);
			userName.setText(userInfo.getUserName());
			plateNums.setText(platerNums);
		}
		//下拉刷新上拉更多
		setListViewBoth(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 0;
				getThreadType(1, true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Incremented before loading so setParam asks for the next page: from page 0 the
				// first pull-up sends <page>1</page>.
				page++;
				getThreadType(2, true);
			}
		});
	}
	@Override
	protected CcBaseAdapter setListViewAdapter() {
		adapter = new CarHistoryAdapter(getActivity(), commomUtil);
		return adapter;
	}
	@Override
	protected String setParam() {
		// With userId u, page 2 and pageSize 10 this yields
		// <opType>getOrderList</opType><userId>u</userId><page>2</page><size>10</size>.
		return "<opType>getOrderList</opType>" +
				"<userId>"+userId+"</userId>"+
				"<page>"+page+"</page>"+
				"<size>"+pageSize+"</size>";
	}
	class CarHistoryAdapter  extends CcBaseAdapter<CarOrderModel> {
		public CarHistoryAdapter(Context paramContext, CommomUtil commomUtil) {
			super(paramContext,R.layout.item_car_payhistory, commomUtil);
		}
		@Override
		public void convert(CcViewHolder helper, CarOrderModel item) {
			helper.setText(R.id.plateNums1, item.getPlateNum());
			helper.setText(R.id.plateNums, item.getPlateNum());
			helper.setText(R.id.start_time, item.getInTimes());
			helper.setText(R.id.pay_time, item.getPayTime());
			helper.setText(R.id.total_money, item.getAmount());
			helper.setText(R.id.free_money, item.getProName());
			// Fee and payment type share one cell, e.g. fee 5 and type T give "5 - T"; proName
			// fills the free_money slot.
			helper.setText(R.id.pay_money, item.getFee()+" - "+item.getPayType());
			helper.setText(R.id.reg_time, item.getOrderDate());
		}
	}
}

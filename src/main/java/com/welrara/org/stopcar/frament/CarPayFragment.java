/*
 * Shows the current parking charge for the user's plates and lets them refresh it or start
 * payment. Both buttons fetch a fresh ParkPayModel through commomUtil.getPay, store it in the
 * parkPayModel field and render it with initByParkPayModel; only the pay button passes true so
 * that the pay dialog opens. refresh lets outside code push in a model the same way. Views are
 * looked up in initView, which lazyLoad runs, so rendering needs lazyLoad to have run first.
 */
package com.welrara.org.stopcar.frament;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.util.CcViewUtil;
import com.welrara.org.base.circle.view.button.CcButton;
import com.welrara.org.base.circle.view.imageview.CcCircleImageView;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.base.fragment.BaseFragment;
import com.welrara.org.base.model.UserInfo;
import com.welrara.org.stopcar.PayDialog;
import com.welrara.org.stopcar.model.ParkPayModel;

@SuppressLint("ValidFragment")
public class CarPayFragment extends BaseFragment implements View.OnClickListener {
	LinearLayout allbg,payedmoneylin,freemoneylin;
	CcCircleImageView userHead;
	TextView userName, plateNums, starttime, looktime, totalmoney, payedmoney,
			needmoney, freemoney;
	CcButton refreshbtn, pay_btn;
	UserInfo userInfo = null;
	String platerNums;
	ParkPayModel parkPayModel = null;

	public CarPayFragment(String userId, CommomUtil commomUtil,
			String platerNums) {
		super(commomUtil, userId, R.layout.activity_car_pay);
		this.platerNums = platerNums;
		this.userInfo = commomUtil.getUserInfo();
	}

	/**
	 * Created on the first pay press and reused afterwards, so later presses call show with new
	 * order data instead of building another dialog.
	 */
	PayDialog payDialog = null;

	private void initView() {
		allbg = (LinearLayout) view.findViewById(R.id.all_bg);
		CcViewUtil.scaleContentView(allbg);
		payedmoneylin = (LinearLayout) view.findViewById(R.id.payed_money_lin);
		freemoneylin = (LinearLayout) view.findViewById(R.id.free_money_lin);
		userHead = (CcCircleImageView) view.findViewById(R.id.userHead);
		userName = (TextView) view.findViewById(R.id.userName);
		plateNums = (TextView) view.findViewById(R.id.plateNums);
		starttime = (TextView) view.findViewById(R.id.start_time);
		looktime = (TextView) view.findViewById(R.id.look_time);
		totalmoney = (TextView) view.findViewById(R.id.total_money);
		payedmoney = (TextView) view.findViewById(R.id.payed_money);
		needmoney = (TextView) view.findViewById(R.id.need_money);
		freemoney = (TextView) view.findViewById(R.id.free_money);
		refreshbtn = (CcButton) view.findViewById(R.id.refresh_btn);
		pay_btn = (CcButton) view.findViewById(R.id.pay_btn);
		refreshbtn.setOnClickListener(this);
		pay_btn.setOnClickListener(this);
		if (userInfo != null) {
			commomUtil.imageLoaderUtil.display(userInfo.getUserHead(),
					userHead, R.mipmap.defaultroundpannel);
			userName.setText(userInfo.getUserName());
			plateNums.setText(platerNums);
		}
	}
	/**
	 * Stores the given model and redraws without opening the pay dialog; a null or failing model
	 * triggers the refreshPage broadcast instead.
	 */
	public void refresh(ParkPayModel parkPayModel){
		this.parkPayModel = parkPayModel;
		initByParkPayModel(false);
	}

	
	private void initByParkPayModel(boolean isgo){
		// A missing model, or an rt that checkRt rejects against "0", renders nothing and
		// broadcasts the "refreshPage" action instead, leaving the old values on screen.
		if (parkPayModel == null||!CcStringUtil.checkRt(parkPayModel.getRt(), "0")) {
			Intent intent = new Intent("refreshPage");
			context.sendBroadcast(intent);
		}else {
			totalmoney.setText(commomUtil
					.changeToMoney(parkPayModel.getCharge()));
			needmoney.setText(commomUtil.changeToMoney(parkPayModel
					.getPayCharge()));
			// The free-money row shows only when freeMoney is set and not "0".
			if (CcStringUtil.checkNotEmpty(parkPayModel.getFreeMoney())
					&& !parkPayModel.getFreeMoney().equals("0")) {
				freemoneylin.setVisibility(View.VISIBLE);
				freemoney.setText(commomUtil.changeToMoney(parkPayModel
						.getFreeMoney()));
			} else {
				freemoneylin.setVisibility(View.GONE);
			}
			starttime.setText(parkPayModel.getInTimes());
			looktime.setText(parkPayModel.getGetTimes());

			// Only the pay path reaches here. The dialog gets, in this order, the order charge,
			// the plate numbers, getTimes and the order id; the constructor and show take the same
			// array layout.
			if (isgo) {
				if (payDialog == null) {
					payDialog = new PayDialog(getActivity(), commomUtil,
							new String[] { parkPayModel.getOrderCharge(),
									platerNums, parkPayModel.getGetTimes(),
									parkPayModel.getOrderId() });
				} else {
					payDialog.show(new String[] { parkPayModel.getOrderCharge(),
							platerNums, parkPayModel.getGetTimes(),
							parkPayModel.getOrderId() });
				} 
			}
		}
	}

	@Override
	protected void lazyLoad() {
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Fetches the current charges for platerNums and only redraws them.
		case R.id.refresh_btn:
			commomUtil.getPay(platerNums, true, new CcHandler() {
				@Override
				public void hasNoNet() {
					
				}
				@Override
				public void dealMessage(Message msg) {
					parkPayModel = (ParkPayModel) msg.obj;
					initByParkPayModel(false);
				}
			});
			break;
		// Fetches again before paying so the dialog gets the latest order charge and id rather
		// than the last values shown.
		case R.id.pay_btn:
			commomUtil.getPay(platerNums, true, new CcHandler() {
				@Override
				public void hasNoNet() {
					
				}
				@Override
				public void dealMessage(Message msg) {
					parkPayModel = (ParkPayModel) msg.obj;
					initByParkPayModel(true);
				}
			});
			break;
		default:
			break;
		}
	}
}

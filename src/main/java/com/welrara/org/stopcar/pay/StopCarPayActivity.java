/*
 * Shows the parking fee for one plate number and sends the user on to the points, coupon or
 * payment screens. On each resume, check fetches the pay record through commomUtil.getPay and
 * stores it in the static ParkPayModelInfo.parkPayModel. ParkPayModelInfo.checkByCode then picks
 * one of four callbacks: redraw the screen, toast and close, reset code and redraw, or open the
 * success screen. refreshData fills the fee fields and starts two more requests, one for the
 * usable coupon count and one for the user's points. The click handler writes
 * ParkPayModelInfo.code before each launch, and finish clears that shared static state.
 */
package com.welrara.org.stopcar.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.model.UserInfo;
import com.welrara.org.stopcar.model.ParkPayModel;
import com.welrara.org.stopcar.model.ParkPayModelInfo;

public class StopCarPayActivity extends BaseActivity {
	TextView platenum;
	TextView starttime;
	TextView looktime;
	TextView totalmoney;
	TextView stopcarpaypoint;
	TextView stopcarpaycoupon;
	TextView paymoney2;

	Button paymentbutton;
	LinearLayout stopcarpaypointlayout;
	LinearLayout stopcarpaycouponlayout;
	String plateNums;
	/**
	 * Starts at "0" so the points screen always receives a number, even before getPoint has
	 * answered or after it fails.
	 */
	String pointNum = "0";
	String couponText = "";

	@Override
	public void setRootView() {
		setContentView(R.layout.stopcarpay_main);
	}

	@Override
	public void initView() {
		initTitleView();
		titleLayout.setDefault("缴费明细");

		platenum = (TextView) findViewById(R.id.platenum);
		starttime = (TextView) findViewById(R.id.start_time);
		looktime = (TextView) findViewById(R.id.look_time);
		totalmoney = (TextView) findViewById(R.id.total_money);
		stopcarpaypoint = (TextView) findViewById(R.id.stopcarpay_point);
		stopcarpaycoupon = (TextView) findViewById(R.id.stopcarpay_coupon);
		paymoney2 = (TextView) findViewById(R.id.paymoney2);

		paymentbutton = (Button) findViewById(R.id.payment_button);

		stopcarpaypointlayout = (LinearLayout) findViewById(R.id.stopcarpay_point_layout);
		stopcarpaycouponlayout = (LinearLayout) findViewById(R.id.stopcarpay_coupon_layout);

		stopcarpaypointlayout.setOnClickListener(new myOnClickListener());
		stopcarpaycouponlayout.setOnClickListener(new myOnClickListener());
		paymentbutton.setOnClickListener(new myOnClickListener());
	}

	@Override
	public void getData() {
	}

	@Override
	public void initDefaultData(Intent intent) {
		// The plate number from the launching Intent keys the pay lookup and the coupon-count
		// query, and is passed on to every screen started from here.
		plateNums = intent.getStringExtra("plateNums");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only at creation, so coming back from the points, coupon or
		// payment screens re-reads the charge and reacts to the new state; null means no extra
		// callback.
		check(null);
	}

	/**
	 * The optional caller callback hears only onDefaultNext, and only after the screen has been
	 * redrawn; the other three outcomes are handled entirely here.
	 */
	public void check(final ParkPayModelCheckCallBack parkPayModelCheckCallBack) {
		commomUtil.getPay(plateNums, true, new CcHandler() {
			@Override
			public void hasNoNet() {
			}

			@Override
			public void dealMessage(Message msg) {
				// The response must be stored in the static holder before checkByCode runs,
				// because both that decision and refreshData read ParkPayModelInfo.parkPayModel.
				ParkPayModelInfo.parkPayModel = (ParkPayModel) msg.obj;
				ParkPayModelInfo.checkByCode(
						new ParkPayModelCheckCallBack() {
							@Override
							public void onDefaultNext() {
								super.onDefaultNext();
								refreshData();
								if (parkPayModelCheckCallBack != null) {
									parkPayModelCheckCallBack.onDefaultNext();
								}

							}

							@Override
							public void onDefaultFinish(String string) {
								super.onDefaultFinish(string);
								showToast(string);
								finish();
							}

							@Override
							public void onCouponPayNext() {
								super.onCouponPayNext();
								// The shared code is put back to 0 before the screen is redrawn
								// with the updated charge.
								ParkPayModelInfo.code = 0;
								refreshData();
							}

							@Override
							public void onCouponPayFinish() {
								super.onCouponPayFinish();
								// 全付款，停车成功！
								startActivity(new Intent(baseContext,
										PaySuccessActivity.class));
								finish();
							}
						}
						);
			}
		});
	}

	@Override
	public void registerReceivers() {
		super.registerReceivers();
		// A "finishPayMent" broadcast closes this screen from outside, and goes through the finish
		// override below.
		addReceivers("finishPayMent", new CcBroadcastReceiver() {
			@Override
			public void onReceived(Context context, Intent intent, Message msg) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		// Every exit path, including the broadcast, the toast-and-close case and the success case,
		// clears the static ParkPayModelInfo state before the activity closes.
		ParkPayModelInfo.onDestory();
		super.finish();
	}

	private void refreshData() {
		platenum.setText(plateNums);
		starttime.setText(ParkPayModelInfo.parkPayModel.getInTimes());
		looktime.setText(ParkPayModelInfo.parkPayModel.getGetTimes());

		String total = commomUtil.changeToMoney(ParkPayModelInfo.parkPayModel
				.getCharge());

		totalmoney.setText("¥ " + total);

		// The payable line shows the same full charge as the total; points or coupons chosen
		// elsewhere are not subtracted on this screen.
		paymoney2.setText("¥ "
				+ commomUtil.changeToMoney(ParkPayModelInfo.parkPayModel
						.getCharge()));

		// Both lookups fire on every refresh, and each one reuses its own dialog field across
		// calls.
		getCouponNum();
		getPoint();
	}

	Dialog dialoPoint;

	private void getPoint() {
		dialoPoint = commomUtil.showLoadDialog(dialoPoint);
		// The request body is an XML fragment keyed by userId. A reply with rt equal to "0" sets
		// both pointNum and the label from the stage cent value. Any other reply, or no network,
		// resets pointNum to "0" and leaves the label unchanged.
		baseInterface.getCcObjectInfo("",
				"<opType>getUserById</opType><userId>" + userId + "</userId>",
				new UserInfo(), new CcHandler(dialoPoint) {
					@Override
					public void hasNoNet() {
						pointNum = "0";
					}

					@Override
					public void dealMessage(Message msg) {
						UserInfo userInfo = (UserInfo) getObject(msg);
						if (userInfo != null
								&& CcStringUtil.isSame(userInfo.getRt(), "0")) {
							pointNum = userInfo.getStageCent();
							stopcarpaypoint.setText("拥有" + userInfo.getStageCent()
									+ "积分");
						} else {
							pointNum = "0";
						}
					}
				});
	}

	/**
	 * Each branch writes ParkPayModelInfo.code before starting the next screen: 3 for points and
	 * coupons, 1 for payment. The points branch also passes the raw charge and the current
	 * pointNum, which is still "0" if getPoint has not answered yet.
	 */
	private class myOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.stopcarpay_point_layout:
				ParkPayModelInfo.code = 3;
				intent = new Intent(StopCarPayActivity.this,
						PointActivity.class);
				intent.putExtra("paymoney", ParkPayModelInfo.parkPayModel
						.getCharge());
				intent.putExtra("paypoint", pointNum);
				intent.putExtra("plateNums", plateNums);
				startActivity(intent);
				break;
			case R.id.stopcarpay_coupon_layout:
				ParkPayModelInfo.code = 3;
				intent = new Intent(StopCarPayActivity.this,
						ListPayMentActivity.class);
				intent.putExtra("plateNums", plateNums);
				startActivity(intent);
				break;
			case R.id.payment_button:
				ParkPayModelInfo.code = 1;
				intent = new Intent(StopCarPayActivity.this,
						PayMentActivity.class);
				intent.putExtra("plateNums", plateNums);
				startActivity(intent); // 支付方式
				break;
			default:
				break;
			}
		}

	}

	Dialog dialogNum;

	private void getCouponNum() {
		dialogNum = commomUtil.showLoadDialog(dialogNum);
		// The count is read from the "count" element of the reply. With msg.what 0 and a count of
		// 2, the label reads "还有2张优惠券可用"; any other what clears it.
		String params = "<opType>getUseablePlateCouponCount</opType>" +
				"<userId>" + userId + "</userId>" +
				"<plateNum>" + plateNums + "</plateNum>";
		baseInterface.getCcStringResultByCode(
				"", params,
				"count", new CcHandler(dialogNum) {
					@Override
					public void hasNoNet() {
					}

					@Override
					public void dealMessage(Message msg) {
						switch (msg.what) {
						case 0:
							couponText = "还有"
									+ msg.obj.toString() + "张优惠券可用";
							break;
						default:
							couponText = "";
							break;
						}
						showCouponText();
					}
				});
	}

	private void showCouponText() {
		stopcarpaycoupon.setText(couponText);
	}

}

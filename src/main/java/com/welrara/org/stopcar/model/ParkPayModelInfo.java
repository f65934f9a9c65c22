/*
 * Process-wide payment state: a step code and the latest ParkPayModel, both public static and
 * shared by every caller. Callers store them with the setValue overloads, then checkByCode routes
 * to the ParkPayModelCheckCallBack method that matches the code and the model's outcome. onDestory
 * puts both back to the default code and null.
 */
package com.welrara.org.stopcar.model;

import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.stopcar.pay.ParkPayModelCheckCallBack;

import java.io.Serializable;

public class ParkPayModelInfo implements Serializable {
	public static int code = ParkPayModelInfo.CODE_DEFAULT;
	public static ParkPayModel parkPayModel = null;

	public static final int CODE_DEFAULT = 0;
	public static final int CODE_FINISHALL = 1;
	public static final int CODE_MONEYPAY = 2;
	public static final int CODE_COUPONPAY = 3;

	public static void setValue(int code) {
		ParkPayModelInfo.code = code;
	}

	public static void setValue(ParkPayModel parkPayModel) {
		ParkPayModelInfo.parkPayModel = parkPayModel;
	}

	public static void setValue(int code, ParkPayModel parkPayModel) {
		ParkPayModelInfo.code = code;
		ParkPayModelInfo.parkPayModel = parkPayModel;
	}

	public static void onDestory() {
		ParkPayModelInfo.code = ParkPayModelInfo.CODE_DEFAULT;
		ParkPayModelInfo.parkPayModel = null;
	}

	/**
	 * Each code has three outcomes: rt "0" with an orderCharge other than "0" goes to the Next
	 * method; rt "2" or "3", or rt "0" with orderCharge "0", counts as no fee; anything else,
	 * including a null model, is a query failure. For example, CODE_COUPONPAY with rt "2" calls
	 * onCouponPayFinish. An unknown code calls no callback.
	 */
	public static void checkByCode(
			ParkPayModelCheckCallBack parkPayModelCheckCallBack) {
		switch (code) {
		case CODE_DEFAULT:
			// orderCharge is dereferenced once rt passes, so it must be non-null for a successful
			// response.
			if (parkPayModel != null
					&& CcStringUtil.checkRt(parkPayModel.getRt(), "0")
					&& !parkPayModel.getOrderCharge().equals("0")) {
				parkPayModelCheckCallBack.onDefaultNext();
			} else if (parkPayModel != null
					&& (CcStringUtil.checkRt(parkPayModel.getRt(), "3")
							|| CcStringUtil.checkRt(parkPayModel.getRt(), "2") || (CcStringUtil
								.checkRt(parkPayModel.getRt(), "0") && parkPayModel
								.getOrderCharge().equals("0")))) {
				// The message reads "no parking fee incurred"; the failure branch below asks the
				// user to try again later.
				parkPayModelCheckCallBack.onDefaultFinish("未产生停车费用");
			} else {
				parkPayModelCheckCallBack.onDefaultFinish("查询停车信息失败,请稍后再试...");
			}
			break;
		case CODE_FINISHALL:
			if (parkPayModel != null
					&& CcStringUtil.checkRt(parkPayModel.getRt(), "0")
					&& !parkPayModel.getOrderCharge().equals("0")) {
				parkPayModelCheckCallBack.onFinishAllNext();
			} else if (parkPayModel != null
					&& (CcStringUtil.checkRt(parkPayModel.getRt(), "3")
							|| CcStringUtil.checkRt(parkPayModel.getRt(), "2") || (CcStringUtil
								.checkRt(parkPayModel.getRt(), "0") && parkPayModel
								.getOrderCharge().equals("0")))) {
				parkPayModelCheckCallBack.onAllFinish("未产生停车费用");
			} else {
				parkPayModelCheckCallBack.onAllFinish("查询停车信息失败,请稍后再试...");
			}
			break;
		case CODE_MONEYPAY:
			if (parkPayModel != null
					&& CcStringUtil.checkRt(parkPayModel.getRt(), "0")
					&& !parkPayModel.getOrderCharge().equals("0")) {
				parkPayModelCheckCallBack.onMoneyPayNext();
			} else if (parkPayModel != null
					&& (CcStringUtil.checkRt(parkPayModel.getRt(), "3")
							|| CcStringUtil.checkRt(parkPayModel.getRt(), "2") || (CcStringUtil
								.checkRt(parkPayModel.getRt(), "0") && parkPayModel
								.getOrderCharge().equals("0")))) {
				// For money and coupon payment the no-fee and failure cases call the same finish
				// method, with no message.
				parkPayModelCheckCallBack.onMoneyPayFinish();
			} else {
				parkPayModelCheckCallBack.onMoneyPayFinish();
			}
			break;
		case CODE_COUPONPAY:
			if (parkPayModel != null
					&& CcStringUtil.checkRt(parkPayModel.getRt(), "0")
					&& !parkPayModel.getOrderCharge().equals("0")) {
				parkPayModelCheckCallBack.onCouponPayNext();
			} else if (parkPayModel != null
					&& (CcStringUtil.checkRt(parkPayModel.getRt(), "3")
							|| CcStringUtil.checkRt(parkPayModel.getRt(), "2") || (CcStringUtil
								.checkRt(parkPayModel.getRt(), "0") && parkPayModel
								.getOrderCharge().equals("0")))) {
				parkPayModelCheckCallBack.onCouponPayFinish();
			} else {
				parkPayModelCheckCallBack.onCouponPayFinish();
			}
			break;
		default:
			break;
		}
	}

}

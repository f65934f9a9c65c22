/*
 * Lists the coupons usable for the plate number or barcode passed in the "plateNums" extra and
 * lets the user redeem one. A row tap in ListCouponAdapter broadcasts the coupon. The receiver
 * added in registerReceivers stores it and opens a confirmation dialog. The dialog's left button
 * calls useCoupon, which sends a useStorePlateCoupon request and turns the result code into a
 * toast. Success, vehicle-left and already-paid results broadcast "CarPayMentActivity" and close
 * the screen.
 */
package com.welrara.org.stopcar.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.welrara.org.base.activity.CcBaseListActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.dialog.MessageDialog;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.stopcar.model.CarCouponModel;

public class ListPayMentActivity extends CcBaseListActivity<CarCouponModel> {

    /**
     * Holds either a plate number or a purely numeric barcode. getParam chooses the request type
     * by checking which one it is.
     */
    String plateNums;
    String s;
    /**
     * Set by the broadcast receiver just before dialog() runs. The dialog title and the confirm
     * click both read this field, so a later broadcast replaces the coupon that gets used.
     */
    CarCouponModel carCouponModel;
    /**
     * The previous instance is passed back into getIns on each call to dialog().
     */
    MessageDialog messageDialog;
    /**
     * Passed to showLoadDialog and then to the CcHandler for the same request.
     */
    Dialog dialog;

    @Override
    public String getParam() {
        String opType = "getPlateCouponByUserIdPlateNum";
        String paramsName = "plateNum";
        // A numeric value switches to the barcode query. For example, "123456" sends
        // getPlateCouponByBarcodeNum with <barcode>123456</barcode>, while a plate containing
        // letters keeps getPlateCouponByUserIdPlateNum with <plateNum>.
        if (CcStringUtil.isNumber(plateNums)) {
            opType = "getPlateCouponByBarcodeNum";
            paramsName = "barcode";
        }
        return "<opType>" + opType + "</opType><userId>" + userId + "</userId><" + paramsName + ">" + plateNums + "</" + paramsName + "><page>" + page + "</page><size>" + pageSize + "</size>";
    }

    @Override
    protected CarCouponModel getObj() {
        return new CarCouponModel();
    }

    @Override
    public boolean getShowTitle() {
        return true;
    }

    @Override
    public void initDefaultData(Intent intent) {
        // getParam and useCoupon both depend on this value. A missing extra leaves it null, and
        // string concatenation then inserts the text "null".
        plateNums = intent.getStringExtra("plateNums");
    }

    @Override
    protected void initOtherView() {
        titleLayout.setDefault("优惠券界面");
        setListViewBoth(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                getThreadType(1, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                getThreadType(2, true);
            }
        });

    }

    @Override
    protected CcBaseAdapter getListAdapter() {
        // A new adapter is made on every call and not kept in a field.
        return new ListCouponAdapter(baseContext, commomUtil);
    }

    @Override
    public void registerReceivers() {
        super.registerReceivers();
        // The action name must match the one ListCouponAdapter broadcasts on a row tap, or the
        // dialog never opens.
        addReceivers("ListPayMentActivityDialog", new CcBroadcastReceiver() {
            @Override
            public void onReceived(Context context, Intent intent, Message msg) {
                carCouponModel = (CarCouponModel) intent.getSerializableExtra("CarCouponModel");
                dialog();
            }
        });
    }

    private void dialog() {
        messageDialog = MessageDialog.getIns(baseContext, messageDialog)
                .setDialogTitle(carCouponModel.getCouponName() + "\n" + carCouponModel.getUseStart() + "至" + carCouponModel.getUseEnd())
                .setDialogMsg("确定后会立即核销减免相关费用")
                .setDoubleBtn(new String[]{"确定使用", "取消"}, null, new MessageDialog.OnDoubleBtnClick() {
                    @Override
                    public void onClickLeft(View v) {
                        // The coupon code is taken from the field at click time, not from the
                        // moment the dialog was built.
                        useCoupon(carCouponModel.getCouponCode());
                    }

                    @Override
                    public void onClickRight(View v) {

                    }
                }
        );
    }

    private void useCoupon(String couponId) {
        dialog = commomUtil.showLoadDialog(dialog);
        // Unlike getParam, this request carries no page or size, only the coupon code, the plate
        // value and the user.
        String params = "<opType>useStorePlateCoupon</opType><couponCode>" + couponId + "</couponCode><plateNum>" + plateNums + "</plateNum><userId>" + userId + "</userId>";
        baseInterface.getCcStringResult("", params, new CcHandler(dialog) {
            @Override
            public void hasNoNet() {

            }

            @Override
            public void dealMessage(Message msg) {
                // Codes 0, 6 and 7 broadcast "CarPayMentActivity" and close the screen. Codes 2 to
                // 5, 8 and 9 only show a toast, so the user stays and can pick another coupon. Any
                // other code, including 1, falls to the generic failure toast.
                switch (msg.what) {
                    case 0:
                        showToast("优惠券使用成功");
                        // The broadcast is sent before finish() so listeners for that action hear
                        // about the result while this screen closes.
                        sendBroadcast(new Intent("CarPayMentActivity"));
                        finish();
                        break;
                    case 2:
                        showToast("参数错误");
                        break;
                    case 3:
                        showToast("没有对应优惠券");
                        break;
                    case 4:
                        showToast("优惠券已过期");
                        break;
                    case 5:
                        showToast("车牌号与优惠券不匹配");
                        break;
                    case 6:
                        showToast("车辆已出场");
                        sendBroadcast(new Intent("CarPayMentActivity"));
                        finish();
                        break;
                    case 7:
                        showToast("车辆已缴费");
                        sendBroadcast(new Intent("CarPayMentActivity"));
                        finish();
                        break;
                    case 8:
                        showToast("优惠券使用失败");
                        break;
                    case 9:
                        showToast("扣减停车费失败");
                        break;
                    default:
                        showToast("优惠券使用失败");
                }
            }
        });
    }
}

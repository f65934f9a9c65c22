/*
 * Lets the user spend loyalty points to discount a parking fee. initDefaultData reads the fee, the
 * point balance and the plate from the launching intent, initView wires the amount stepper and two
 * buttons, and getData shows the balance and fee with the numbers highlighted. Each button click
 * reloads the intent values, works out how many points to spend at num points per yuan, and opens
 * a confirmation dialog. Confirming sends a useCentToPayMoney request; on success it broadcasts a
 * refresh and closes the screen.
 */
package com.welrara.org.stopcar.pay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.view.button.CcButton;
import com.welrara.org.base.circle.view.dialog.MessageDialog;
import com.welrara.org.stopcar.util.StringFormatUtil;
import com.welrara.org.stopcar.view.AmountView;

/**
 * 积分页面
 */
public class PointActivity extends BaseActivity {

    /**
     * 积分支付的相关控件
     */
    private AmountView mAmountView;
    /**
     * pointpaytext shows the point balance and pointpaytext1 the fee; both are looked up in
     * getData, not initView.
     */
    TextView pointpaytext, pointpaytext1;
    CcButton pointpay, pointallpay;
    /**
     * 兑换金额输入框
     */
    EditText etAmount;
    /**
     * 选择的兑换金额
     */
    int amounts;
    /**
     * 每元抵扣所需积分
     */
    int num = 50;
    /**
     * 可抵扣的最大金额
     */
    float max;

    /**
     * Points the pending request will spend; set by the click handlers just before dialog() and
     * read by both dialog() and usePoint().
     */
    int point;
    /**
     * Copy of the point balance handed to the amount view as its limit.
     */
    int paypoint;
    /**
     * 提示信息
     */
    String msg;
    /**
     * Plate number from the intent, sent unchanged in the useCentToPayMoney request.
     */
    String plateNums;

    /**
     * Passed back into MessageDialog.getIns each time a dialog is built.
     */
    MessageDialog messageDialog;

    /**
     * Builds the confirmation from point, money and msg, so a click handler must set all three
     * first. The left button confirms and calls usePoint; the right button does nothing.
     */
    private void dialog() {
        messageDialog = MessageDialog.getIns(baseContext, messageDialog)
                .setDialogTitle(point + "积分\n可抵扣¥" + money + "元")
                .setDialogMsg(msg + "\n确定后会立即核销减免相关费用")
                .setDoubleBtn(new String[]{"确定使用", "取消"}, null, new MessageDialog.OnDoubleBtnClick() {
                    @Override
                    public void onClickLeft(View v) {
                        usePoint();
                    }

                    @Override
                    public void onClickRight(View v) {

                    }
                });
    }

    /**
     * Fee in whole yuan after initDefaultData, but a click handler may lower it to the chosen
     * discount, which is what gets sent as disMoney.
     */
    int money;
    int ownedPoints;

    @Override
    public void setRootView() {
        setContentView(R.layout.item_point);
    }

    /**
     * 积分支付页面
     */
    @Override
    public void initView() {
        initTitleView();
        titleLayout.setDefault("积分");
        mAmountView = (AmountView) findViewById(R.id.amount_view);
        pointpay = (CcButton) findViewById(R.id.point_pay);
        pointallpay = (CcButton) findViewById(R.id.point_all_pay);
        etAmount = (EditText) findViewById(R.id.etAmount);
        pointpay = (CcButton) findViewById(R.id.point_pay);
        pointallpay = (CcButton) findViewById(R.id.point_all_pay);
        // Both buttons get the same listener class, which branches on the view id.
        pointpay.setOnClickListener(new MyOnClickListener());
        pointallpay.setOnClickListener(new MyOnClickListener());

        // Relies on max and paypoint already being filled by initDefaultData; otherwise both are
        // still zero.
        mAmountView.setGoods_storage(max, num, paypoint, this);
        // amounts follows the stepper and is read only by the point_pay branch.
        mAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                amounts = amount;
            }
        });
    }

    @Override
    public void getData() {
        pointpaytext = (TextView) findViewById(R.id.point_pay_text);
        pointpaytext1 = (TextView) findViewById(R.id.point_pay_text1);
        String wholeStr = "当前拥有" + ownedPoints + "积分";
        String moneytext = "待支付金额 ¥" + money + "元";
        // StringFormatUtil colours the substring equal to the number within the full sentence,
        // e.g. "320" inside "当前拥有320积分".
        StringFormatUtil spanStr = new StringFormatUtil(this, wholeStr, ownedPoints + "", R.color.text_t11).fillColor();
        pointpaytext.setText(spanStr.getResult());
        StringFormatUtil spanStr2 = new StringFormatUtil(this, moneytext, money + "", R.color.text_sign).fillColor();
        pointpaytext1.setText(spanStr2.getResult());
    }

    @Override
    public void initDefaultData(Intent intent) {
        // Integer division drops the fraction: "1250" becomes 12. parseInt throws
        // NumberFormatException if the extra is missing or not a whole number.
        money = Integer.parseInt(intent.getStringExtra("paymoney")) / 100;
        ownedPoints = Integer.parseInt(intent.getStringExtra("paypoint"));
        plateNums = intent.getStringExtra("plateNums");
        // Integer division happens before widening to float: 130 points / 50 gives 2, stored as
        // 2.0.
        max = ownedPoints / num;
        // paypoint keeps the full point balance for the amount view, while ownedPoints is the value the
        // button checks read.
        paypoint = ownedPoints;
    }

    /**
     * 积分抵扣按钮的点击处理
     */
    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Restores money and ownedPoints from the intent, since an earlier click may have
            // overwritten money with a smaller amount.
            initDefaultData(getIntent());
            // Runs after the reset above, so every branch starts from the full fee and balance.
            switch (v.getId()) {
                case R.id.point_pay:
                    if (ownedPoints == 0) {
                        showToast("没有可以使用的积分");
                    } else if ("0".equals(etAmount.getText().toString().trim()) || "".equals(etAmount.getText().toString().trim()) || Integer.parseInt(etAmount.getText().toString().trim()) == 0) {
                        // Reached when the field is empty, "0", or any text that parses to zero
                        // such as "00".
                        showToast("请输入要兑换的金额");
                    } else {
                        // Caps the discount at the fee. With money 12 and amounts 15, point
                        // becomes 600 and money stays 12; with amounts 5, point becomes 250 and
                        // money becomes 5.
                        if (amounts > money) {
                            msg = "系统已修正为最高抵扣";
                            point = money * num;
                        } else {
                            msg = "";
                            point = amounts * num;
                            money = amounts;

                        }
                        dialog();
                    }
                    break;
                case R.id.point_all_pay:
                    // Needs at least num points, enough for one yuan.
                    if (ownedPoints < num) {
                        showToast("没有可以使用的积分");
                    } else if (money * num > ownedPoints) {
                        msg = "";
                        money = ownedPoints / num;
                        point = money * num;
                        dialog();
                    } else {
                        msg = "";
                        point = money * num;
                        dialog();
                    }
                    break;
            }
        }
    }

    /**
     * Sends the point and money values currently shown in the dialog, so it must only be reached
     * through dialog().
     */
    private void usePoint() {
        String phone = commomUtil.getUserInfoValue("userPhone");
        Dialog dialog = commomUtil.showLoadDialog();//加载进度条
        // 封装输入的参数
        String params = "<opType>useCentToPayMoney</opType><userId>" + userId + "</userId><type>0</type><plateNum>" + plateNums + "</plateNum><phone>" + phone + "</phone><useCent>" + point + "</useCent><disMoney>" + money + "</disMoney>";
        commomUtil.baseInterface.getCcStringResult("", params, new CcHandler(dialog) {
            @Override
            public void hasNoNet() {
            }

            @Override
            public void dealMessage(Message msg) {

                // 0 means success: the broadcast tells listeners to refresh before this screen
                // closes. 1 and 4 get their own messages and any other code a generic failure.
                switch (msg.what) {
                    case 0:
                        sendBroadcast(new Intent("refreshstopcaractivity"));
                        finish();
                        break;
                    case 1:
                        commomUtil.showToast("系统错误，积分使用失败");
                        break;
                    case 4:
                        commomUtil.showToast("积分不足");
                        break;

                    default:
                        commomUtil.showToast("积分使用失败");
                        break;
                }
            }
        });

    }
}

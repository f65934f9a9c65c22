/*
 * Screen for reserving a parking space. It builds a plate from a popup prefix and a typed tail, as
 * the add-car screen does, and collects a start time and an end time through wheel dialogs. The
 * start dialog clears any end time, and the end dialog can only open once a start exists and is
 * bounded from it. bookParkingSpace checks that the start time is far enough from now, then sends
 * an addParkSpaceBook request with the plate, both times and userId. On result code 0 the screen
 * closes.
 */
package com.welrara.org.stopcar;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcDateUtil;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.button.CcButton;
import com.welrara.org.base.circle.view.dialog.WheelDialog;
import com.welrara.org.stopcar.view.CarNumberPopWindow;

import org.apache.commons.lang3.StringUtils;

/**
 * 预约车位
 */
public class BookParkingActivity extends BaseActivity {

    TextView carnum;//车牌号

    LinearLayout carnumlin;//车牌号布局

    TextView carstarttime;//预约时间

    LinearLayout carstarttimelin;//预约时间

    TextView carendtime;//离开时间

    LinearLayout carendtimelin;//离开时间

    TextView addcartext1;//添加车辆省份简称

    ImageView addcarimage;//省份简称布局图片

    EditText acccartext2;//添加车辆后五位

    CcButton btn;//保存
    Dialog dialog;
    WheelDialog wheelDialogNum;
    WheelDialog wheelDialogStartTime;
    WheelDialog wheelDialogEndTime;
    CarNumberPopWindow PopWindow;
    /**
     * startTime and endTime hold the strings returned by the wheel dialogs and are sent unchanged
     * as inTime and outTime.
     */
    private String carNum, startTime, endTime;

    /**
     * Selection state for the prefix popup. The broadcasts in registerReceivers keep these up to
     * date so each new popup starts from the last choice.
     */
    private int clickTempdata = 12;
    private int clickTempdata2 = 0;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_car_book);
    }

    @Override
    public void initView() {
        initTitleView();
        titleLayout.setDefault("预约车位");

        carnum = (TextView) findViewById(R.id.car_num);
        carnumlin = (LinearLayout) findViewById(R.id.car_num_lin);
        carstarttime = (TextView) findViewById(R.id.car_starttime);
        carstarttimelin = (LinearLayout) findViewById(R.id.car_starttime_lin);
        carendtime = (TextView) findViewById(R.id.car_endtime);
        carendtimelin = (LinearLayout) findViewById(R.id.car_endtime_lin);
        btn = (CcButton) findViewById(R.id.btn);

        addcartext1 = (TextView) findViewById(R.id.addcar_text1);
        addcarimage = (ImageView) findViewById(R.id.addcar_image);
        acccartext2 = (EditText) findViewById(R.id.acccar_text_2);
        carnumlin = (LinearLayout) findViewById(R.id.car_num_lin);
        btn = (CcButton) findViewById(R.id.btn);
        acccartext2.addTextChangedListener(MyChangeListener);
    }

    @Override
    public void getData() {
    }

    @Override
    public void initDefaultData(Intent intent) {
    }

    public void onLinearClick(View v) {
        switch (v.getId()) {
            case R.id.car_num_lin:
                // A new popup is built on each click, with the current selection values and
                // addcartext1 as the view that receives the chosen prefix.
                PopWindow = new CarNumberPopWindow(this, addcartext1, carnumlin, clickTempdata, clickTempdata2, addcarimage);
                addcarimage.setBackgroundResource(R.mipmap.point_down4);
                PopWindow.showPopupWindow(carnumlin);
                this.startAnimation1(addcarimage);
                break;

            case R.id.btn:
                // Builds the plate but only shows a not-yet-available toast; bookParkingSpace is never
                // called from this screen.
                carNum = (addcartext1.getText().toString() + acccartext2.getText().toString().trim()).replace(" ", "");
                // Unlike the add screen, this path does no length check on the tail.
                showToast("功能暂未开放...");
                break;
            case R.id.car_starttime_lin:
                // The start picker works in minute steps of 15 across a 7-day window, passed
                // through setTimeRound. getIns reuses the stored dialog field.
                wheelDialogStartTime = WheelDialog.getIns(baseContext, wheelDialogStartTime, WheelDialog.WheelMode.YYYY_MM_DD_HH_MM)
                        .setDialogTitle("选择开始时间")
                        .setTimeRound(WheelDialog.ScrollMode.MIN, 15, false, WheelDialog.ScrollMode.DAY, 7, true)
                        .showFromStar()
                        .setOnChooseCallBack(new WheelDialog.OnChooseCallBack() {
                            @Override
                            public void onResult(String result) {
                                startTime = result;
                                carstarttime.setText(startTime);
                                // Picking a new start always clears the end time, so an end chosen
                                // against an earlier start cannot survive.
                                endTime = "";
                                carendtime.setText(endTime);
                            }
                        });
                break;
            case R.id.car_endtime_lin:
                // The end picker cannot open until a start is chosen, because its range is
                // computed from startTime.
                if (!CcStringUtil.checkNotEmpty(startTime, "请先选择预约时间")) {
                    return;
                } else {
                    // This setTimeRound overload takes startTime as its first argument, so the
                    // selectable end range is anchored at the chosen start rather than at the
                    // current time.
                    wheelDialogEndTime = WheelDialog.getIns(baseContext, wheelDialogEndTime, WheelDialog.WheelMode.YYYY_MM_DD_HH_MM)
                            .setDialogTitle("选择离开时间")
                            .setTimeRound(startTime, WheelDialog.ScrollMode.MIN, 15, false, WheelDialog.ScrollMode.DAY, 7, true)
                            .showFromStar()
                            .setOnChooseCallBack(new WheelDialog.OnChooseCallBack() {
                                @Override
                                public void onResult(String result) {
                                    endTime = result;
                                    carendtime.setText(endTime);
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    private void bookParkingSpace() {

        // The load dialog is shown before the time check, so the early-return branch below has to
        // dismiss it itself.
        dialog = commomUtil.showLoadDialog();

        // The booking is refused when getLongMargin2 between startTime and the current date time
        // is under 840000. The user has to pick the start again.
        if (CcDateUtil.getLongMargin2(startTime, CcDateUtil.getDateTime()) < 840000) {
            dialog.dismiss();
            showToast("请重新选择预约时间");
            return;
        }

        // The plate is upper-cased before it goes into plateNum. The times go in exactly as the
        // wheel dialog formatted them.
        String params = "<opType>addParkSpaceBook</opType><plateNum>" + StringUtils.upperCase(carNum)
                + "</plateNum><inTime>" + startTime
                + "</inTime><outTime>" + endTime
                + "</outTime><userId>" + userId + "</userId>";
        baseInterface.getCcStringResult("", params, new CcHandler(dialog) {
            @Override
            public void dealMessage(Message msg) {
                // Only result code 0 counts as success and closes the screen; every other code
                // gives the same failure toast.
                switch (msg.what) {
                    case 0:
                        showToast("预约成功");
                        finish();
                        break;
                    default:
                        showToast("预约失败");
                        break;
                }
            }

            @Override
            public void hasNoNet() {
            }
        });
    }

    @Override
    public void registerReceivers() {
        super.registerReceivers();
        // Same broadcast keys and extras as the add-car screen. The Integer extras are unboxed
        // into the int selection fields.
        addReceivers("CarnumberPopwindowClickTempData", new CcBroadcastReceiver() {
            @Override
            public void onReceived(Context context, Intent bdIntent, Message msg) {
                clickTempdata = (Integer) bdIntent.getSerializableExtra("clickTemp");
            }
        });
        addReceivers("CarnumberPopwindowClickTempData2", new CcBroadcastReceiver() {
            @Override
            public void onReceived(Context context, Intent bdIntent, Message msg) {
                clickTempdata2 = (Integer) bdIntent.getSerializableExtra("clickTemp2");
            }
        });
    }

    public void startAnimation1(View view) {
        // A 540-degree rotation over 500 ms leaves the arrow half a turn from where it started.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 540f);
        animator.setDuration(500);
        animator.start();
    }

    private TextWatcher MyChangeListener = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // Trimmed tail text; its length becomes the cursor position after upper-casing.
            String ss = acccartext2.getText().toString().trim();
            // True when the whole trimmed text contains at least one ASCII lowercase letter.
            if (ss.matches(".*?[a-z]+.*?")) {
                // Setting the text fires afterTextChanged again, but the upper-cased text no
                // longer matches, so the update happens only once. For example, "x9y" becomes
                // "X9Y" with the cursor at 3.
                acccartext2.setText(StringUtils.upperCase(acccartext2.getText().toString().trim()));
                Editable ea = acccartext2.getText();
                //设置输入框中的光标位置
                Selection.setSelection(ea, ss.length());
            }
        }
    };
}

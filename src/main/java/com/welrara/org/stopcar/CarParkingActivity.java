/*
 * Shows free-space counts and names for four parking areas plus a background image, fetched once
 * when the screen loads. getData calls getNum, which stamps the current time, shows a loading
 * dialog and requests getParkSpaceNum into a SpaceNumModel. Only a response that passes checkRt
 * against "0" reaches initValue, which copies fields 0 to 3 into the first to fourth labels.
 */
package com.welrara.org.stopcar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcDateUtil;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.stopcar.model.SpaceNumModel;

/**
 * Description: 车位情况
 */
public class CarParkingActivity extends BaseActivity {

    ImageView stopcarbg;
    TextView parkingtime;
    TextView parkingfreecount1;
    TextView parkingfreecount2;
    TextView parkingfreecount3;
    TextView parkingfreecount4;
    TextView parkingname1;
    TextView parkingname2;
    TextView parkingname3;
    TextView parkingname4;
    /**
     * Total-space counts for areas 0 to 3, set in initValue with 0 passed as the fallback.
     */
    int num1;
    int num2;
    int num3;
    int num4;
    Dialog dialogNum;
    /**
     * Last model from getNum's handler; initValue reads it, so it must be set before initValue
     * runs.
     */
    SpaceNumModel spaceNumModel;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_car_parking);
    }

    @Override
    public void initView() {
        initTitleView();
        titleLayout.setDefault("停车场");
        stopcarbg = (ImageView) findViewById(R.id.stopcar_bg);
        parkingtime = (TextView) findViewById(R.id.parking_time);
        parkingfreecount1 = (TextView) findViewById(R.id.parking_free_count1);
        parkingfreecount2 = (TextView) findViewById(R.id.parking_free_count2);
        parkingfreecount3 = (TextView) findViewById(R.id.parking_free_count3);
        parkingfreecount4 = (TextView) findViewById(R.id.parking_free_count4);
        parkingname1 = (TextView) findViewById(R.id.parking_name1);
        parkingname2 = (TextView) findViewById(R.id.parking_name2);
        parkingname3 = (TextView) findViewById(R.id.parking_name3);
        parkingname4 = (TextView) findViewById(R.id.parking_name4);

    }

    @Override
    public void getData() {
        getNum(true);

    }

    /**
     * When isDialog is false, dialogNum is nulled and the handler gets no dialog, so the request
     * runs without a loading indicator.
     */
    private void getNum(boolean isDialog) {
        // The time is stamped when the request starts, not when the response arrives.
        parkingtime.setText(CcDateUtil.getSimpleDateFormat());
        if (isDialog) {
            // The current dialogNum is handed to showLoadDialog, and the result replaces it.
            dialogNum = commomUtil.showLoadDialog(dialogNum);
        } else {
            dialogNum=null;
        }
        String params = "<opType>getParkSpaceNum</opType>";
        baseInterface.getCcObjectInfo("", params, new SpaceNumModel(), new CcHandler(dialogNum) {
            @Override
            public void hasNoNet() {

            }

            @Override
            public void dealMessage(Message msg) {
                spaceNumModel = (SpaceNumModel) getObject(msg);
                // A null model or a failing rt leaves every label with its previous text.
                if (spaceNumModel != null && CcStringUtil.checkRt(spaceNumModel.getRt(), "0")) {
                    initValue();
                }
            }
        });

    }

    @Override
    public void initDefaultData(Intent intent) {

    }

    private void initValue() {
        // Fields ending 0 to 3 map to the first to fourth set of views in the same order.
        num1 = CcStringUtil.toInt(spaceNumModel.getAllNum0(), 0);
        num2 = CcStringUtil.toInt(spaceNumModel.getAllNum1(), 0);
        num3 = CcStringUtil.toInt(spaceNumModel.getAllNum2(), 0);
        num4 = CcStringUtil.toInt(spaceNumModel.getAllNum3(), 0);
        // Free counts are shown exactly as received, not parsed like the totals above.
        parkingfreecount1.setText(spaceNumModel.getSpaceNum0());
        parkingfreecount2.setText(spaceNumModel.getSpaceNum1());
        parkingfreecount3.setText(spaceNumModel.getSpaceNum2());
        parkingfreecount4.setText(spaceNumModel.getSpaceNum3());
        parkingname1.setText(spaceNumModel.getAreaName0());
        parkingname2.setText(spaceNumModel.getAreaName1());
        parkingname3.setText(spaceNumModel.getAreaName2());
        parkingname4.setText(spaceNumModel.getAreaName3());
        // The background image comes from the response, so it changes only on a successful fetch.
        imageViewUtil.display(spaceNumModel.getBgImg(),stopcarbg);
    }

}

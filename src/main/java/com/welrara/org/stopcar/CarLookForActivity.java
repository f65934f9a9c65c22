/*
 * Finds where a car is parked. It reuses the booking layout with both time rows hidden and the
 * button relabelled. The plate comes from a wheel dialog in CAR mode. The button sends a
 * getCarLocInfo request once a plate has been entered, and the reply is parsed into a ParkModel.
 * An rt of "0" opens ParkCarDetailActivity with the plate and that model, and "3" or any other
 * value shows a toast.
 */
package com.welrara.org.stopcar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.button.CcButton;
import com.welrara.org.base.circle.view.dialog.WheelDialog;
import com.welrara.org.stopcar.model.ParkModel;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 寻车
 */
public class CarLookForActivity extends BaseActivity {

    TextView carnum;//车牌号

    LinearLayout carnumlin;//车牌号布局

    TextView carstarttime;//预约时间

    LinearLayout carstarttimelin;//预约时间

    TextView carendtime;//离开时间

    LinearLayout carendtimelin;//离开时间

    CcButton btn;//寻车

    Dialog dialog;
    WheelDialog wheelDialogNum;
    private String carNum;

    @Override
    public void setRootView() {
        // Shares activity_car_book with the booking screen, so the plate row, time rows and button
        // ids all resolve here.
        setContentView(R.layout.activity_car_book);
    }

    @Override
    public void initView() {
        initTitleView();
        titleLayout.setDefault("停车导航");
        carnum = (TextView) findViewById(R.id.car_num);
        carnumlin = (LinearLayout) findViewById(R.id.car_num_lin);
        carstarttime = (TextView) findViewById(R.id.car_starttime);
        carstarttimelin = (LinearLayout) findViewById(R.id.car_starttime_lin);
        // The start-time row is hidden because plate lookup needs no times.
        carstarttimelin.setVisibility(View.GONE);
        carendtime = (TextView) findViewById(R.id.car_endtime);
        carendtimelin = (LinearLayout) findViewById(R.id.car_endtime_lin);
        // The end-time row is hidden for the same reason.
        carendtimelin.setVisibility(View.GONE);

        btn = (CcButton) findViewById(R.id.btn);
        // The button is relabelled for searching; its click still arrives under R.id.btn.
        btn.setText("寻车");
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
                // The dialog instance is reused through getIns. Its callback stores the chosen
                // plate and shows it in the row.
                wheelDialogNum = WheelDialog.getIns(baseContext, wheelDialogNum, WheelDialog.WheelMode.CAR)
                        .setDialogTitle("输入车牌号")
                        .setOnChooseCallBack(new WheelDialog.OnChooseCallBack() {
                            @Override
                            public void onResult(String result) {
                                carNum = result;
                                carnum.setText(carNum);
                            }
                        });
                // The input is cleared after setup so a plate typed on an earlier opening does not
                // appear again.
                wheelDialogNum.editText.setText("");
                break;
            case R.id.btn:
                // The query runs only when a plate has been chosen. Otherwise checkNotEmpty is
                // given the prompt text asking for a plate.
                if (CcStringUtil.checkNotEmpty(carNum, "请输入车牌号")) {
                    queryCarLocation();
                }
                break;
            default:
                break;
        }
    }

    private void queryCarLocation() {

        dialog = commomUtil.showLoadDialog();
        // The plate is upper-cased and XML-escaped before it is placed in plateNum; no userId is
        // sent, so the lookup is by plate alone.
        String params = "<opType>getCarLocInfo</opType><plateNum>" + StringEscapeUtils.escapeXml10(StringUtils.upperCase(carNum)) + "</plateNum>";
        // A new ParkModel is passed as the template that the reply is parsed into; getObject then
        // returns that parsed model from the message.
        baseInterface.getCcObjectInfo("", params, new ParkModel(), new CcHandler(dialog) {
            @Override
            public void dealMessage(Message msg) {
                ParkModel parkModel = (ParkModel) getObject(msg);
                // The result is chosen from the model's rt string, not from msg.what as on the
                // other screens.
                switch (parkModel.getRt()) {
                    case "0":
                        // The detail screen receives the upper-cased plate as "carNum" and the
                        // whole parsed model as "parkModel".
                        Intent intent = new Intent(baseContext, ParkCarDetailActivity.class);
                        intent.putExtra("carNum", StringUtils.upperCase(carNum));
                        intent.putExtra("parkModel", parkModel);
                        startActivity(intent);
                        break;
                    // An rt of "3" means no parking record was found for this plate.
                    case "3":
                        showToast("没有查询到此车的停车信息");
                        break;
                    default:
                        showToast("寻车失败,请稍候重试");
                        break;
                }
            }

            @Override
            public void hasNoNet() {
            }
        });
    }
}

/*
 * Collects a plate number as a prefix chosen from a popup plus a typed tail, and sends it to the
 * server as an addPlateNum request for the current user. The popup is built fresh on each opening
 * with the two selection values the activity last received by broadcast. The tail field
 * upper-cases itself as the user types. On a zero result code the plate goes back to the calling
 * screen in a PlateNumsModel under result code 101, and this screen closes.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.view.button.CcButton;
import com.welrara.org.base.circle.view.dialog.WheelDialog;
import com.welrara.org.stopcar.model.PlateNumsModel;
import com.welrara.org.stopcar.view.CarNumberPopWindow;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 添加车牌号
 */
public class AddCarActivity extends BaseActivity {
    TextView carnum;//车牌号

    LinearLayout carnumlin;//车牌号布局

    CcButton btn;//保存

    TextView addcartext1;//添加车辆省份简称

    ImageView addcarimage;//省份简称布局图片

    EditText acccartext2;//添加车辆后五位

    Dialog dialog;
    WheelDialog wheelDialogNum;
    CarNumberPopWindow PopWindow;

    /**
     * Selection state handed to each new CarNumberPopWindow, starting at 12 and 0. The receivers
     * registered in registerReceivers overwrite these, so the next time the popup opens it starts
     * from the last choice.
     */
    private int clickTempdata = 12;
    private int clickTempdata2 = 0;
    /**
     * The joined, space-free plate built by the save click; bindCarNum reads it both for the
     * request and for the returned model.
     */
    private String carNum;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_car_add);
    }

    @Override
    public void initView() {

        initTitleView();
        titleLayout.setDefault("添加车辆");
        carnum = (TextView) findViewById(R.id.car_num);
        carnumlin = (LinearLayout) findViewById(R.id.car_num_lin);
        btn = (CcButton) findViewById(R.id.btn);
        addcartext1 = (TextView) findViewById(R.id.addcar_text1);
        addcarimage = (ImageView) findViewById(R.id.addcar_image);
        acccartext2 = (EditText) findViewById(R.id.acccar_text_2);
        carnumlin = (LinearLayout) findViewById(R.id.car_num_lin);
        btn = (CcButton) findViewById(R.id.btn);
        acccartext2.addTextChangedListener(MyChangeListener);
        // Only a real Enter key event is swallowed. IME actions arrive with a null event and
        // return false, so they still get their default handling.
        acccartext2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;// 屏蔽回车
                }
                return false;
            }
        });

    }

    @Override
    public void getData() {
    }

    @Override
    public void initDefaultData(Intent intent) {
    }

    /**
     * Dispatches by the clicked view's id: the plate row opens the prefix popup and the save
     * button validates the input and submits it.
     */
    public void onLinearClick(View v) {
        switch (v.getId()) {
            case R.id.car_num_lin:

                // The popup gets addcartext1 as its target and the current selection values, so a
                // chosen prefix is written straight into that text view.
                PopWindow = new CarNumberPopWindow(this, addcartext1, carnumlin, clickTempdata, clickTempdata2, addcarimage);
                addcarimage.setBackgroundResource(R.mipmap.point_down4);
                PopWindow.showPopupWindow(carnumlin);
                // Rotating 0 to 540 degrees is one and a half turns, so the arrow image ends half
                // a turn from where it started, after its background is switched to point_down4.
                this.startAnimation1(addcarimage);
                break;

            case R.id.btn:
                String text1 = addcartext1.getText().toString();
                String text2 = acccartext2.getText().toString();
                // The tail must be at least five characters once spaces are removed.
                if ("".equals(text1) || "".equals(text2) || text2.replace(" ", "").length() < 5) {
                    // Spaces are removed before the length check, so a tail of "AB 12" counts as 4
                    // characters and is rejected with this toast.
                    showToast("请输入完整车牌号！");
                    return;
                }
                // Spaces are stripped from the whole joined string. For example, prefix "P" and
                // tail "AB 123" give "PAB123".
                carNum = (addcartext1.getText().toString() + acccartext2.getText().toString()).replace(" ", "");
                bindCarNum();
                break;
            default:
                break;
        }
    }

    private void bindCarNum() {

        // The load dialog is passed into the CcHandler below, so the handler's result callbacks
        // are tied to this dialog instance.
        dialog = commomUtil.showLoadDialog();
        // The plate is upper-cased and then XML-escaped before it is spliced into the parameter
        // string, so characters such as '<' or '&' cannot break the request's tag structure.
        String params = "<opType>addPlateNum</opType><plateNum>" + StringEscapeUtils.escapeXml10(StringUtils.upperCase(carNum)) + "</plateNum><userId>" + userId + "</userId>";
        baseInterface.getCcStringResult("", params, new CcHandler(dialog) {
            @Override
            public void dealMessage(Message msg) {
                // msg.what carries the server's result code: 0 means added, 2 means the plate was
                // rejected as invalid, 3 means it is already bound, and any other value means
                // failure.
                switch (msg.what) {
                    case 0:
                        showToast("添加成功");
                        PlateNumsModel plateNumsModel = new PlateNumsModel();
                        // The plate is upper-cased here in the same way as in the request, so the
                        // caller receives the same text that was sent.
                        plateNumsModel.setPlateNum(StringUtils.upperCase(carNum));
                        Intent intent = new Intent();
                        intent.putExtra("plateNumsModel", plateNumsModel);
                        // The caller must read the model from the "plateNumsModel" extra when the
                        // result code is 101.
                        setResult(101, intent);
                        finish();
                        break;
                    case 2:
                        showToast("请输入正确车牌号");
                        break;
                    case 3:
                        showToast("车牌号已经添加过");
                        break;
                    default:
                        showToast("车牌号添加失败");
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
        // Both receivers unbox an Integer extra into an int field, so each broadcast must carry
        // its value under the exact key read here.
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
        // Animates the view's rotation property from 0 to 540 degrees over 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 540f);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Upper-cases the tail while the user types and keeps the cursor at the end of the text.
     */
    private TextWatcher MyChangeListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            String ss = acccartext2.getText().toString().trim();
            // matches() needs the whole string to fit, so this is true when the trimmed text holds
            // at least one ASCII lowercase letter. For example, "ab12" matches and "AB12" does
            // not.
            if (ss.matches(".*?[a-z]+.*?")) {
                // setText fires afterTextChanged again, but the upper-cased text no longer
                // matches, so the cycle stops after one extra pass. The new text is trimmed, so
                // its length equals ss.length(), and the cursor lands at the end. For example,
                // "ab12c" becomes "AB12C" with the cursor at 5.
                acccartext2.setText(StringUtils.upperCase(acccartext2.getText().toString().trim()));
                Editable ea = acccartext2.getText();
                //设置输入框中的光标位置
                Selection.setSelection(ea, ss.length());
            }
        }
    };
}

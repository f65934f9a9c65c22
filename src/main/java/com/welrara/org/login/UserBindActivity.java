/*
 * Phone binding screen built like the login screen but without the WX option: initView wires a
 * send-code listener and a submit listener, and handlerGetCode turns the sendCode reply codes into
 * toasts, starting a 60-second countdown on success. The submit path validates phone and code and
 * calls the same commomUtil.loginForPhone, and the code request uses the same getLoginVerCode
 * type. lastClick records when a code was last requested.
 */
package com.welrara.org.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.button.CcButton;
import com.welrara.org.base.listener.CcOnClickListener;

public class UserBindActivity extends BaseActivity implements View.OnClickListener {
    EditText userNames;
    RelativeLayout userNameBodyLinearLayout;
    EditText userval;
    CcButton sendCode;
    RelativeLayout userValidationInputBodyLinearLayout;
    private Button userLoginBtn;
    LinearLayout userLoginBodyLinearLayout;

    @Override
    public void initDefaultData(Intent intent) {
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_main_bind);
        initTitleView();
        titleLayout.setDefault("绑定");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initView() {
        // Needs activity_main_bind to be set by setRootView first; otherwise findViewById returns
        // null and the setOnClickListener calls below throw.
        userNames = (EditText) findViewById(R.id.userNames);
        userNameBodyLinearLayout = (RelativeLayout) findViewById(R.id.userNameBodyLinearLayout);
        userval = (EditText) findViewById(R.id.user_val);
        sendCode = (CcButton) findViewById(R.id.sendCode);
        userValidationInputBodyLinearLayout = (RelativeLayout) findViewById(R.id.userValidationInputBodyLinearLayout);
        userLoginBtn = (CcButton) findViewById(R.id.userLoginBtn);
        userLoginBodyLinearLayout = (LinearLayout) findViewById(R.id.userLoginBodyLinearLayout);
        userLoginBtn = (Button) findViewById(R.id.userLoginBtn);
        userLoginBtn.setOnClickListener(new LoginClick());
        sendCode.setOnClickListener(new SendClick());
    }

    @Override
    public void getData() {
    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void doAction() {
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so every click reaching here falls to the empty default.
        switch (v.getId()) {
            default:

                break;
        }

    }

    String userPhone;
    String userPass;
    /**
     * Receives the reply to commomUtil.sendCode; msg.what selects the toast, and only 0 starts the
     * resend countdown.
     */
    private CcHandler handlerGetCode = new CcHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        public void dealMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showToast("验证码已发送,请及时填写");
                    // 60000 ms with 1000 ms ticks; onTick shows whole seconds such as 59s, 58s.
                    MyCount mc = new MyCount(60000, 1000);
                    mc.start();
                    break;
                case 1:
                    showToast("抱歉，短信发送失败..");
                    break;
                case 2:
                    showToast("手机号码格式错误..");
                    break;
                case 3:
                    showToast("短信发送失败..");
                    break;
                // 4 reports a code already sent but starts no countdown.
                case 4:
                    showToast("验证码已发送");
                    break;
                default:
                    showToast("抱歉，短信发送失败..");
                    break;
            }
        }

        @Override
        public void hasNoNet() {

        }
    };

    /**
     * Countdown that locks sendCode while it runs; each case-0 reply creates and starts a new
     * instance.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button's clickability and original label once the timer expires.
            sendCode.setClickable(true);
            sendCode.setText("发送验证码");

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Setting clickable on every tick keeps the button locked; 15400 ms remaining shows as
            // 15s.
            sendCode.setClickable(false);
            sendCode.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * Wall-clock milliseconds of the most recent send request that passed the phone check.
     */
    long lastClick;

    class SendClick extends CcOnClickListener {

        @Override
        public boolean showClickOut() {
            return true;
        }

        @Override
        public void onclick(View v) {
            if (CcStringUtil.checkNotEmpty(userNames.getText().toString(), "请输入手机号")) {
                userPhone = userNames.getText().toString();
                // Set only after the phone check passes, so taps with an empty field leave it
                // unchanged.
                lastClick = (System.currentTimeMillis());
                commomUtil.sendCode("getLoginVerCode", userPhone, "", handlerGetCode);
            }
        }

    }

    class LoginClick extends CcOnClickListener {
        @Override
        public boolean showClickOut() {
            return true;
        }

        @Override
        public void onclick(View v) {
            // The && short-circuits, so an empty phone stops before the code field is checked.
            if (CcStringUtil.checkNotEmpty(userNames.getText().toString(), "请输入手机号")
                    && CcStringUtil.checkNotEmpty(userval.getText().toString(), "请输入验证码")) {
                // The field text is copied into userPhone and userPass and passed to loginForPhone
                // with true as the third argument.
                userPhone = userNames.getText().toString();
                userPass = userval.getText().toString();
                /**手机登录*/
                commomUtil.loginForPhone(userPhone, userPass, true);
            }
        }
    }

    ;
}

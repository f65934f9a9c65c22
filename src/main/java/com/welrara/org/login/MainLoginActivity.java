/*
 * Phone-number login screen: setRootView loads the layout and title, and initView wires three
 * click listeners, one for WX login, one that requests an SMS code and one that submits phone plus
 * code. Code requests report back through handlerGetCode, whose message codes pick a toast and, on
 * success, start a 60-second countdown that locks the send button. registerReceivers sets up the
 * WX login receiver, and onMyRestart dismisses the WX login dialog when the activity comes back.
 */
package com.welrara.org.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.button.CcButton;
import com.welrara.org.base.listener.CcOnClickListener;

public class MainLoginActivity extends BaseActivity implements View.OnClickListener {
    EditText userNames;
    RelativeLayout userNameBodyLinearLayout;
    EditText userval;
    CcButton sendCode;
    RelativeLayout userValidationInputBodyLinearLayout;
    private Button userLoginBtn;
    LinearLayout userLoginBodyLinearLayout;
    ImageView login_wx;

    @SuppressWarnings("deprecation")
    @Override
    public void initDefaultData(Intent intent) {
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_main_login);
        initTitleView();
        titleLayout.setDefault("登录");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initView() {
        // Needs activity_main_login to be set by setRootView first; otherwise findViewById returns
        // null and the setOnClickListener calls below throw.
        userNames = (EditText) findViewById(R.id.userNames);
        userNameBodyLinearLayout = (RelativeLayout) findViewById(R.id.userNameBodyLinearLayout);
        userval = (EditText) findViewById(R.id.user_val);
        sendCode = (CcButton) findViewById(R.id.sendCode);
        userValidationInputBodyLinearLayout = (RelativeLayout) findViewById(R.id.userValidationInputBodyLinearLayout);
        userLoginBtn = (CcButton) findViewById(R.id.userLoginBtn);
        userLoginBodyLinearLayout = (LinearLayout) findViewById(R.id.userLoginBodyLinearLayout);
        login_wx = (ImageView) findViewById(R.id.login_wx);
        // Clicks on these views go to the inner listener classes rather than to the activity's
        // onClick.
        login_wx.setOnClickListener(new WXLoginClick());
        userLoginBtn = (Button) findViewById(R.id.userLoginBtn);
        userLoginBtn.setOnClickListener(new LoginClick());
        sendCode.setOnClickListener(new SendClick());
    }

    @Override
    public void getData() {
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

    @Override
    public void registerReceivers() {
        // Registers the WX login receiver against the base context.
        commomUtil.wxLoginBroadcastReceiver(baseContext);
    }

    @Override
    protected void onMyRestart() {
        super.onMyRestart();
        // The WX login dialog may not exist yet when the activity restarts, hence the null check
        // before dismissing.
        if (commomUtil.dialogWXLogin != null) {
            commomUtil.dialogWXLogin.dismiss();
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
                    // 60000 ms with 1000 ms ticks; integer division in onTick shows whole seconds,
                    // so the label runs 59s, 58s and so on.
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
                // 4 reports a code already sent but starts no countdown, so the button stays
                // usable.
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
            // Setting clickable on every tick keeps the button locked throughout; 15400 ms
            // remaining shows as 15s.
            sendCode.setClickable(false);
            sendCode.setText(millisUntilFinished / 1000 + "s");
        }
    }

    class WXLoginClick extends CcOnClickListener {

        @Override
        public boolean showClickOut() {
            return true;
        }

        @Override
        public void onclick(View v) {
            // Hands the WX login flow to commomUtil.
            commomUtil.loginForWX();

        }

    }

    ;

    class SendClick extends CcOnClickListener {

        @Override
        public boolean showClickOut() {
            return true;
        }

        @Override
        public void onclick(View v) {
            // checkNotEmpty is given the prompt for an empty phone field; the code is requested
            // only when it returns true.
            if (CcStringUtil.checkNotEmpty(userNames.getText().toString(), "请输入手机号")) {
                userPhone = userNames.getText().toString();
                // getLoginVerCode names the code type, and handlerGetCode receives the reply in
                // dealMessage above.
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
            // The && short-circuits, so an empty phone stops before the code field is checked and
            // only one prompt applies.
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

/*
 * Shows a web page whose title and url are set in initDefaultData, and adds a call icon to the
 * title bar. Tapping the icon opens a confirmation dialog showing the phone number; its left
 * button places the call. The call goes ahead only if the CALL_PHONE permission is already
 * granted; otherwise a toast asks the user to enable it in settings.
 */
package com.welrara.org.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.welrara.org.R;
import com.welrara.org.base.circle.view.dialog.MessageDialog;
import com.welrara.org.web.CcWebActivity;

/***
 * 会员
 *
 */
public class MineMemberActivity extends CcWebActivity{
    MessageDialog messageDialog;
    /**
     * The number shown in the dialog and dialed by startCall.
     */
    String phone = "010-55501234";
    @Override
    public void initDefaultData(Intent intent) {
        title = "会员";
        url = "http://203.0.113.10/data/html/huiyuan.html";
    }

    @Override
    public void initView() {
        super.initView();
        titleLayout.setDefault("会员");
        titleLayout.initRightImageView1(R.mipmap.mine_call, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone(phone);
            }
        });
    }

    private void callPhone(final String phone) {
        // Passes the existing dialog back into getIns; the right button does nothing but dismiss
        // the choice.
        messageDialog = MessageDialog.getIns(baseContext, messageDialog)
                .setDialogMsg(phone)
                .setDoubleBtn(new String[]{"呼叫", "取消"}, null, new MessageDialog.OnDoubleBtnClick() {
                    @Override
                    public void onClickLeft(View view) {
                        startCall(phone);
                    }

                    @Override
                    public void onClickRight(View view) {

                    }
                });
    }
    private void startCall(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // The permission is only checked, never requested; without it the method shows a toast and
        // returns before startActivity.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            showToast("请先在设置中打开呼叫权限");
            return;
        }
        startActivity(intent);
    }
}

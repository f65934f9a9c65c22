/*
 * Gatekeeper activity that checks the device can run the AR feature before it opens
 * MainArActivity. getData rejects devices with no Bluetooth adapter, no Bluetooth LE or an API
 * level below KitKat, turns Bluetooth on if it is off, and then requests camera, coarse location
 * and Bluetooth permissions. Once these are granted, the shared commomUtil.app.versionCode,
 * compared against WKZipService states, decides what happens next. The activity opens the AR
 * screen, reports an error and restarts the download service, asks the user to download, or
 * reports that loading is still running. Each path ends in finish() except the download prompt,
 * whose buttons finish it.
 */
package com.welrara.org.ar.main;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.welrara.org.ar.service.WKZipService;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.util.tedpermission.PermissionListener;
import com.welrara.org.base.circle.view.dialog.MessageDialog;

import java.util.ArrayList;

public class GoToMainArActivity extends BaseActivity  {
    BluetoothAdapter adapter ;
    /**
     * Held between calls so MessageDialog.getIns can reuse the same dialog instead of building a
     * new one.
     */
    MessageDialog find;
    @Override
    public void setRootView() {

    }

    /**
     * Built in getData and read by checkPermission(), so it must be assigned before that call.
     */
    PermissionListener permissionlistener;
    @Override
    public void getData() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth hardware, so the activity
        // closes.
        if (adapter == null) {
            showToast("设备不支持蓝牙");
            finish();
        } else if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))     //whether support ble
        {
            showToast("设备不支持BLE");
            finish();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            commomUtil.showToast("抱歉，您的手机版本太低...");
            finish();
        } else {
            // enable() is requested directly without a user prompt, and the flow goes on without
            // waiting for the adapter to turn on.
            if (!adapter.isEnabled()) adapter.enable();
            permissionlistener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    // versionCode holds the download state on the shared app object, and each
                    // branch below handles one state.
                    if (commomUtil.app.versionCode == WKZipService.VersionCode.ISFINISH) {

                        startActivity(new Intent(baseContext, MainArActivity.class));
                        finish();

                    } else if (commomUtil.app.versionCode == WKZipService.VersionCode.ERROR) {
                        if (commomUtil.app.error == WKZipService.ERROR.NETWORK) {
                            showToast("当前网络连接异常,请检查您的网络并稍后重试");
                        }else if(commomUtil.app.error == WKZipService.ERROR.CHECK){
                            showToast("资源版本更新检查失败,请稍后重试");
                        }else if(commomUtil.app.error == WKZipService.ERROR.DB){
                            showToast("数据库更新失败,请稍后重试");
                        }else if(commomUtil.app.error == WKZipService.ERROR.DOWNLOAD){
                            showToast("资源包更新失败,请稍后重试");
                        }else if(commomUtil.app.error == WKZipService.ERROR.UNZIP){
                            showToast("资源包解压失败,请稍后重试");
                        } else {
                            showToast("当前网络连接异常,请检查您的网络并稍后再试");
                        }
                        // Resetting to DEFAULT before starting WKZipService again means a later
                        // visit no longer lands in this error branch unless the service sets ERROR
                        // again.
                        commomUtil.app.versionCode = WKZipService.VersionCode.DEFAULT;
                        startService(new Intent(baseContext, WKZipService.class));
                        finish();
                    } else if (commomUtil.app.versionCode == WKZipService.VersionCode.DEFAULT) {

                        // The left button starts the download service and closes the activity, and
                        // the right button only closes it. The activity stays open while the
                        // dialog waits for a choice.
                        find = MessageDialog.getIns(baseContext, find).setDialogTitle("提示")
                                .setDialogMsg("需要下载必要的资源文件,是否更新?")
                                .setDoubleBtn(null, null, new MessageDialog.OnDoubleBtnClick() {
                                    @Override
                                    public void onClickLeft(View v) {
                                        commomUtil.app.versionCode = WKZipService.VersionCode.DEFAULT;
                                        startService(new Intent(baseContext, WKZipService.class));
                                        finish();
                                    }

                                    @Override
                                    public void onClickRight(View v) {
                                        finish();
                                    }
                                });
                    } else {
                        // Any other state falls here, and the user is told the resources are still
                        // loading.
                        commomUtil.showToast("正在加载必要的资源数据,请稍后再试...");
                        finish();
                    }

                }

                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                    // Refusing the permissions closes the activity with no message of its own.
                    finish();
                }
            };
            checkPermission();
        }
    }
    @Override
    public void initDefaultData(Intent intent) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void doAction() {

    }
    protected void checkPermission() {
        checkPermission(permissionlistener, "如果您不授予相机、定位、蓝牙权限程序将无法正常为您服务\n\n请前往 [设置] > [权限] 打开相关的权限",
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH);

    }
}

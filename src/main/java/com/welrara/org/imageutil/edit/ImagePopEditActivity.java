/*
 * Routes one image request, chosen by the picType extra, either to the gallery chooser or to the
 * camera, and closes itself once that hand-off or capture is done. The gallery branch primes the
 * shared ImageMoreEditValue with the requested cap and starts the chooser activity. The camera
 * branch first asks for permissions through a listener created beforehand, then launches the
 * system capture intent into a timestamped file. A successful shot is added to the committed
 * selectList and announced with a broadcast whose action is the returnName extra, so the calling
 * screen can reload.
 */
package com.welrara.org.imageutil.edit;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.MediaStore;

import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.util.CcFileUtil;
import com.welrara.org.base.circle.util.tedpermission.PermissionListener;
import com.welrara.org.imageutil.edit.model.EditModel;
import com.welrara.org.imageutil.popup.PopBottomMenuMode;

import java.io.File;
import java.util.ArrayList;

public class ImagePopEditActivity extends BaseActivity {

    int max = 9;                                               //最多图片数

    int picType;                                               //图片类别： 0:从图库去选择 1:通过相机拍照
    String returnName;                                         //回调界面的广播Str

    /**
     * activity内动作
     */
    @Override
    public void setRootView() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void getData() {

    }

    /**
     * 初始化默认数据（从上一级页面传递过来的值）
     */
    @Override
    public void initDefaultData(Intent intent) {
        // Missing extras fall back to PIC_PHOTO and a cap of 9; returnName is null when that extra
        // is absent.
        picType = intent.getIntExtra("picType", PopBottomMenuMode.PIC_PHOTO);
        returnName = intent.getStringExtra("returnName");
        max = intent.getIntExtra("max", 9);

        // The listener has to exist before initByPicType runs, because the camera branch passes it
        // straight to the permission check.
        initPerListener();

        initByPicType();
    }

    /**
     * 实例化通知
     */
    @Override
    public void registerReceivers() {

    }

    /**
     * 所有关于逻辑的方法都在这个方法里面
     */
    @Override
    public void doAction() {

    }

    /**
     * 根据PicType进行一些初始化动作
     */
    private void initByPicType() {
        switch (picType) {
            case PopBottomMenuMode.PIC_PHOTO:
                // Gallery flow: resets the working cache with the new cap, hands the chooser
                // returnName and this class name, and closes itself immediately.
                imageMoreEditValue.pubToChoose(max);
                // 首先显示选取图片活动
                Intent intent = new Intent(this, ImageMoreEditChooseActivity.class);
                intent.putExtra("returnName", returnName);
                intent.putExtra("className", ImagePopEditActivity.class.getName());
                startActivity(intent);
                finish();
                break;
            case PopBottomMenuMode.PIC_CAMERA:
                checkPhotoPermission();
                break;
        }
    }

    /**
     * ======================== ---权限
     */
    PermissionListener permissionlistenerPhoto;

    /**
     * 回调
     */
    public void initPerListener() {
        // Granting opens the camera; denying closes the activity without any broadcast.
        permissionlistenerPhoto = new PermissionListener() {
            @Override
            public void onPermissionGranted() {

                getPhoto();
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                finish();
            }
        };
    }

    /**
     * 验证权限
     */
    protected void checkPhotoPermission() {
        checkPermission(permissionlistenerPhoto, "拍照功能需要您打开拍照相关权限,否则将无法正常使用该功能\n\n请前往 [设置] > [权限] 打开相关的权限", new String[]{
                "android.permission.CAMERA", "android.permission.CALL_PHONE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION"});
    }

    private String path = "";

    /**
     * 使用相机获取照片
     */
    public void getPhoto() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensures the download directory exists, then names the shot after the current time in
        // milliseconds.
        File files = new File(CcFileUtil.getImageDownloadDir());
        if (!files.exists()) {
            files.mkdir();
        }
        File file = new File(files, String.valueOf(System.currentTimeMillis()) + ".jpg");
        // Kept in a field because onActivityResult needs it; the camera writes to this file
        // through EXTRA_OUTPUT instead of returning the image in the result.
        path = file.getPath();

        Uri imageUri = Uri.fromFile(file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: //刷新图库
                    // Asks the media scanner to index the new photo so it shows up in the gallery.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(path));
                    intent.setData(uri);
                    sendBroadcast(intent);

                    //进行后续动作
                    EditModel editModel = new EditModel(path);
                    // The photo goes straight into the committed selectList, not the working
                    // cache, and the broadcast named by returnName tells the waiting screen to
                    // refresh.
                    imageMoreEditValue.selectList.add(editModel);

                    sendBroadcast(new Intent(returnName));

                    finish();
                    break;
            }
        } else {
            // A cancelled or failed capture just closes the activity.
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Field initializers run at construction, so the shared state is ready before initDefaultData
     * uses it.
     */
    ImageMoreEditValue imageMoreEditValue = ImageMoreEditValue.getInstance();
}

package com.welrara.org.imageutil.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.util.CcFileUtil;
import com.welrara.org.base.circle.util.tedpermission.PermissionListener;
import com.welrara.org.imageutil.activity.choose.ImageMoreChooseActivity;
import com.welrara.org.imageutil.activity.choose.ImageSingleChooseActivity;
import com.welrara.org.imageutil.edit.model.EditModel;
import com.welrara.org.imageutil.edit.util.ImageCropActivity;
import com.welrara.org.imageutil.popup.PopBottomMenuMode;
import com.welrara.org.imageutil.utils.ImageMoreValue;
import com.welrara.org.imageutil.utils.ImageSingleValue;

import java.io.File;
import java.util.ArrayList;

/**
 * Invisible entry screen of PopBottomPhoto's single (isMore false) and multi (isMore true) modes,
 * the counterpart of ImagePopEditActivity: picType 0 opens the gallery chooser, 1 takes a camera
 * photo. Multi mode adds the pictures to ImageMoreValue.selectPath and sends the returnName
 * broadcast. Single mode crops the picture first when isCut (ImageCropActivity) and sends the
 * returnName broadcast with the picture's path in the extra "picPath".
 */
public class ImagePopActivity extends BaseActivity {

	/**
	 * REQUEST_CUT is handled before the RESULT_OK check, because the crop screen answers 100.
	 */
	private static final int REQUEST_CHOOSE = 0;
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_CUT = 2;

	boolean isMore;                                            //是否多张
	boolean isCut;                                             //单张时是否裁剪
	int max = 9;                                               //最多图片数
	int picType;                                               //图片类别： 0:从图库去选择 1:通过相机拍照
	String returnName;                                         //回调界面的广播Str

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
		isMore = intent.getBooleanExtra("isMore", false);
		isCut = intent.getBooleanExtra("isCut", false);
		// max is used only by the multi gallery chooser (initChoose).
		max = intent.getIntExtra("max", 9);
		picType = intent.getIntExtra("picType", PopBottomMenuMode.PIC_PHOTO);
		returnName = intent.getStringExtra("returnName");

		// The listener must exist before initByPicType, since the camera branch checks permission
		// at once.
		initPerListener();

		initByPicType();
	}

	/**
	 * 根据PicType进行一些初始化动作
	 */
	private void initByPicType() {
		// Any other picType starts nothing and leaves this screen open.
		switch (picType) {
			case PopBottomMenuMode.PIC_PHOTO:
				if (isMore) {
					ImageMoreValue.initChoose(max);
					startActivityForResult(new Intent(this, ImageMoreChooseActivity.class), REQUEST_CHOOSE);
				} else {
					startActivityForResult(new Intent(this, ImageSingleChooseActivity.class), REQUEST_CHOOSE);
				}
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

	public void initPerListener() {
		permissionlistenerPhoto = new PermissionListener() {
			@Override
			public void onPermissionGranted() {
				getPhoto();
			}

			@Override
			public void onPermissionDenied(ArrayList<String> deniedPermissions) {
				// Denied permission closes the screen with nothing returned.
				finish();
			}
		};
	}

	protected void checkPhotoPermission() {
		checkPermission(permissionlistenerPhoto, "拍照功能需要您打开拍照相关权限,否则将无法正常使用该功能\n\n请前往 [设置] > [权限] 打开相关的权限",
				"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
	}

	/**
	 * The camera result carries no path; onActivityResult reads it here.
	 */
	private String path = "";

	/**
	 * 使用相机获取照片
	 */
	public void getPhoto() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File files = new File(CcFileUtil.getImageDownloadDir());
		if (!files.exists()) {
			files.mkdirs();
		}
		// A millisecond timestamp name gives each photo a new file.
		File file = new File(files, System.currentTimeMillis() + ".jpg");
		path = file.getPath();
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(openCameraIntent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The crop screen answers 100 with the edited model.
		if (requestCode == REQUEST_CUT) {
			// Any other crop result closes the screen without a broadcast.
			if (resultCode == 100) {
				EditModel editModel = (EditModel) data.getSerializableExtra("editModel");
				returnPic(editModel.isCut ? editModel.picCutPath : editModel.picPath);
			}
			finish();
			return;
		}
		if (resultCode != RESULT_OK) {
			// Cancel or failure closes the screen with nothing returned.
			finish();
			return;
		}
		switch (requestCode) {
			case REQUEST_CHOOSE:
				if (isMore) {
					// The chooser has already filled ImageMoreValue.selectPath; the broadcast
					// carries no extras.
					sendBroadcast(new Intent(returnName));
					finish();
				} else {
					picked(ImageSingleValue.selectPath);
				}
				break;
			case REQUEST_CAMERA:
				//刷新图库
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				// Scanning the new file lets it show up in the gallery chooser.
				intent.setData(Uri.fromFile(new File(path)));
				sendBroadcast(intent);
				if (isMore) {
					ImageMoreValue.selectPath.add(path);
					sendBroadcast(new Intent(returnName));
					finish();
				} else {
					picked(path);
				}
				break;
		}
	}

	/**
	 * 单张: crop first when isCut, else return the picture at once.
	 */
	private void picked(String picPath) {
		if (isCut) {
			Intent intent = new Intent(this, ImageCropActivity.class);
			intent.putExtra("editModel", new EditModel(picPath));
			// A single picture is always at position 0.
			intent.putExtra("position", 0);
			startActivityForResult(intent, REQUEST_CUT);
		} else {
			returnPic(picPath);
			finish();
		}
	}

	private void returnPic(String picPath) {
		Intent intent = new Intent(returnName);
		intent.putExtra("picPath", picPath);
		sendBroadcast(intent);
	}
}

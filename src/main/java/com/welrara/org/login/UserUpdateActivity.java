/*
 * Lets a logged-in user fill in missing profile fields before going on to MainActivity. The cached
 * UserInfo is read in initDefaultData, and setRootView either shows the form or redirects, leaving
 * isNext false so initView and registerReceivers skip their setup. Text fields are edited in
 * MineEditActivity and reloaded in onActivityResult. Birthday and sex are picked in wheel dialogs
 * and sent as XML parameters through baseInterface. A new avatar arrives as a picture path on the
 * "refreshUserHead" broadcast, is resized and uploaded by handlerHead, and the returned file names
 * are then saved through uploadUserInfo.
 */
package com.welrara.org.login;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcFileUtil;
import com.welrara.org.base.circle.util.CcImageUtil;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.dialog.WheelDialog;
import com.welrara.org.base.circle.view.imageview.CcCircleImageView;
import com.welrara.org.base.circle.view.popup.PopBottomMenu;
import com.welrara.org.base.circle.view.viewgroup.CcLinearLayout;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.base.model.UploadResultModel;
import com.welrara.org.base.model.UserInfo;
import com.welrara.org.base.util.UploadFileUtil;
import com.welrara.org.imageutil.popup.PopBottomMenuMode;
import com.welrara.org.imageutil.popup.PopBottomPhoto;
import com.welrara.org.main.MainActivity;
import com.welrara.org.mine.MineEditActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserUpdateActivity extends BaseActivity implements View.OnClickListener {

	CcCircleImageView userHead;
	LinearLayout allbg;
	
	CcLinearLayout linearmineuserHead;
	CcLinearLayout linearminenc;
	CcLinearLayout linearminerealname;
	CcLinearLayout linearminesr;
	CcLinearLayout linearminedz;
	CcLinearLayout linearminesex;
	CcLinearLayout linearminesign;
	
	TextView usernc;
	TextView userrealname;
	TextView usersr;
	TextView userdz;
	TextView usersex;
	TextView usersign;

	/**
	 * Loading dialog for the avatar upload; it is dismissed in onUploadFinally, or in the catch
	 * block if resizing or starting the upload throws.
	 */
	Dialog dgHead;
	/**
	 * Built once on first use in editUserHead and reused after that.
	 */
	PopBottomMenu popBottomHead;

	UploadFileUtil uploadFileUtil = UploadFileUtil.getInstance();

	WheelDialog wheelDialogBirth;
	WheelDialog wheelDialogSex;

	/**
	 * Set to false whenever setRootView redirects and finishes, so initView and registerReceivers
	 * never look up views or register receivers for a layout that was never set.
	 */
	boolean isNext = true;

	UserInfo userInfo;

	/**
	 * Handed to uploadUserHeadHandler through setDialog before the request is sent.
	 */
	Dialog dialogUpload;

	/* 其他Activity发送过来的数值 */
	String pActivityName = "";
	
	@Override
	public void setRootView() {
		// The form is shown only when cached info exists and checkUpdate returns false; a null
		// userInfo or a true checkUpdate both send the user on to MainActivity.
		if(userInfo != null){
			if (userInfo.checkUpdate()) {
				Intent intent = new Intent(baseContext,MainActivity.class);
				startActivity(intent);
				isNext = false;
				finish();
			} else {
				setContentView(R.layout.activity_user_update);
			}
		}else{
			Intent intent = new Intent(baseContext,MainActivity.class);
			startActivity(intent);
			isNext = false;
			finish();
		}
	}

	@Override
	public void initDefaultDatas(Intent intent) {
		super.initDefaultDatas(intent);
		// Compared with MainActivity's class name to decide whether leaving should just finish or
		// also start MainActivity.
		pActivityName = intent.getStringExtra("pClassName");
	}
	
	/* 重写返回键 */
	@Override
	public void onBackPressed() {
		// Calls goBack instead of the default back handling, so back behaves like the cancel
		// button.
		goBack();
		return;
	}

	String title = "完善用户信息";
	
	/* 返回 */
	void goBack() {
		// Both stored values are overwritten with empty strings before either branch below runs.
		commomUtil.setDefaultValue("loginType", "");
		commomUtil.setDefaultValue("userId", "");

		// If pClassName was "com.welrara.org.main.MainActivity" this screen just finishes; for any
		// other value, including a missing extra (equals on null is false), MainActivity is
		// started first.
		if (MainActivity.class.getName().equals(pActivityName)) {
			finish();
		} else {
			Intent intent = new Intent(baseContext, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void initView() {
		if (isNext) {
			initTitleView();
			titleLayout.setDefault(title);
			titleLayout.title_left_imageView.setVisibility(View.GONE);

			//初始化左边button
			titleLayout.initLeftButton("取消", 0, new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					goBack();
				}
			});

			//初始化右边button1
			titleLayout.initRightButton1("完成", 0, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unlike goBack, leaving by this button keeps the stored login values, and it
					// only leaves once checkUpdate returns true; otherwise a toast asks the user
					// to complete the profile and the screen stays.
					if (userInfo.checkUpdate()) {
						if (MainActivity.class.getName().equals(pActivityName)) {
							finish();
						} else {
							Intent intent = new Intent(baseContext,MainActivity.class);
							startActivity(intent);
							finish();
						}
					}else{
						showToast("请先完善资料");
					}
				}
			});

			//用户头像
			userHead = (CcCircleImageView)findViewById(R.id.userHead);
			linearmineuserHead=(CcLinearLayout)findViewById(R.id.linear_mine_userHead);
			usernc=(TextView)findViewById(R.id.user_nc);
			linearminenc=(CcLinearLayout)findViewById(R.id.linear_mine_nc);
			userrealname=(TextView)findViewById(R.id.user_realname);
			linearminerealname=(CcLinearLayout)findViewById(R.id.linear_mine_realname);
			usersr=(TextView)findViewById(R.id.user_sr);
			linearminesr=(CcLinearLayout)findViewById(R.id.linear_mine_sr);
			userdz=(TextView)findViewById(R.id.user_dz);
			linearminedz=(CcLinearLayout)findViewById(R.id.linear_mine_dz);
			usersex=(TextView)findViewById(R.id.user_sex);
			linearminesex=(CcLinearLayout)findViewById(R.id.linear_mine_sex);
			usersign=(TextView)findViewById(R.id.user_sign);
			linearminesign=(CcLinearLayout)findViewById(R.id.linear_mine_sign);
			allbg=(LinearLayout)findViewById(R.id.all_bg);


			// The avatar image and its row both lead to editUserHead.
			userHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					editUserHead();
				}
			});
			initByUserInfo();
		}
	}

	/**
	 * The editor intent is built up front, and the rows handled on this screen set it to null. So
	 * only the nickname, real-name, address and sign rows open MineEditActivity, and their result
	 * arrives in onActivityResult.
	 */
	public void onLinearClick(View view){
		Intent intent=new Intent(baseContext, MineEditActivity.class);
		switch (view.getId()){
			case R.id.linear_mine_userHead://头像编辑
				intent=null;
				editUserHead();
				break;
			case R.id.linear_mine_nc:
				intent.putExtra("editType", MineEditActivity.TYPE_USERNAME);
				break;
			case R.id.linear_mine_realname:
				intent.putExtra("editType", MineEditActivity.TYPE_USERREALNAME);
				break;
			case R.id.linear_mine_sr:
				intent=null;
				// The previous dialog is passed back into getIns and the returned one is kept,
				// preselected with the current birthday.
				wheelDialogBirth = WheelDialog.getIns(baseContext, wheelDialogBirth,
						WheelDialog.WheelMode.YYYY_MM_DD).setDialogTitle("选择生日")
						.setTimeRound(-90, -5).showTime(userInfo.getBirthday())
						.setOnChooseCallBack(new WheelDialog.OnChooseCallBack() {
							@Override
							public void onResult(String result) {
								// The server is only called when the picked date differs from the
								// stored one.
								if (!result.equals(userInfo.getBirthday())) {
									updateBirth(result);
								}
							}
						});
				break;
			case R.id.linear_mine_dz:
				intent.putExtra("editType", MineEditActivity.TYPE_USERADRESS);
				break;
			case R.id.linear_mine_sex:
				intent=null;
				wheelDialogSex = WheelDialog.getIns(baseContext, wheelDialogSex).setTextWheel(new String[] { "女", "男" })
						.setOnSingleChooseCallBack(new WheelDialog.OnSingleChooseCallBack() {
							@Override
							public void onResult(String result, int position) {
								// Position 0 is "女" and 1 is "男", sent as "0" or "1". For example,
								// picking "男" gives "1", and updateSex runs only if the stored sex
								// is not already "1".
								if (!(position + "").equals(userInfo.getSex())) {
									updateSex(position + "");
								}
							}
						});

				break;
			case R.id.linear_mine_sign:
				intent.putExtra("editType", MineEditActivity.TYPE_USERSIGN);
				break;
		}

		if (intent!=null){
			startActivityForResult(intent,0);
		}
	}

	private void editUserHead() {
		if (popBottomHead == null) {
			// setReturn uses the same action name that registerReceivers binds to
			// broadcastReceiverHead.
			popBottomHead = new PopBottomPhoto(baseContext, PopBottomMenuMode.PHOTO_MODEL_1)
					.setReturn("refreshUserHead")
					.setTitle("选择头像", 0, View.VISIBLE);
		}
		popBottomHead.show(titleLayout);
	}

	/* 上传用户头像广播接受 */
	BroadcastReceiver broadcastReceiverHead = new CcBroadcastReceiver() {
		@Override
		public void onReceived(Context context, Intent intent, Message msg) {
			// Moves the picture path into the message so the work continues in handlerHead, which
			// was created on the main thread with this activity.
			msg.obj = intent.getStringExtra("picPath");
			handlerHead.sendMessage(msg);
		}
	};

	List<String> listHead = new ArrayList<String>();

	/* 上传用户头像 */
	Handler handlerHead = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Cleared first so each upload carries only the newly resized picture.
			listHead.clear();
			final String picPath = msg.obj.toString();
			dgHead = commomUtil.showLoadDialog();
			try {
				String path = CcFileUtil.getFileTemporaryDir() + File.separator + System.currentTimeMillis() + ".jpg";
				// Writes a resized copy of the picked picture to the temp path, passing bounds of
				// 480 by 800 and the rotation read from the original.
				CcImageUtil.revitionImageSize(picPath, path, 480, 800,CcImageUtil.readPictureDegree(picPath));
				listHead.add(path);

				// The file goes up under the field name "image0", and on success the server's file
				// names are saved to the profile as upload type 0.
				uploadFileUtil.uploadFileByPath(listHead, "http://203.0.113.10:8081/file/image/uploadImgs", new String[] { "image0" }, true);
				uploadFileUtil.setOnUploadProcessListener(new UploadFileUtil.OnUploadProcessListener() {
					@Override
					public void onUploadSuccess(String uploadPath, UploadResultModel rModel) {
						uploadUserInfo(0, rModel.getFileNames());
					}

					@Override
					public void onUploadNoFile(String msg) {

					}

					@Override
					public void onUploadFinally() {
						// Deletes the whole temporary directory, including the resized copy, after
						// every outcome.
						dgHead.dismiss();
						CcFileUtil.deleteFile(new File(CcFileUtil.getFileTemporaryDir()));
					}

					@Override
					public void onUploadFail(String msg) {

					}
				});
			} catch (Exception e) {
				dgHead.dismiss();
				e.printStackTrace();
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {

	}

	@Override
	public void getData() {

	}

	@Override
	public void initDefaultData(Intent intent) {
		// Loads the cached profile that setRootView and initByUserInfo read.
		userInfo = commomUtil.getUserInfo();
	}
	@Override
	public void registerReceivers() {
		if (isNext) {
			// Only registered when the form is shown, since a redirected activity has no avatar to
			// update.
			addReceivers("refreshUserHead", broadcastReceiverHead);
		}
	}

	@Override
	public void doAction() {
	}

	private void initByUserInfo() {
		// Without cached info the profile is fetched by userId and this method runs again with the
		// result; on no network or failure the fields stay blank.
		if (userInfo != null) {
			userdz.setText(userInfo.getAddress());
			userrealname.setText(userInfo.getRealName());
			usernc.setText(userInfo.getUserName());
			commomUtil.imageLoaderUtil.display(userInfo.getUserHead(),userHead);
			usersr.setText(userInfo.getBirthday());
			// "0" shows "女" and any other value shows "男".
			usersex.setText(userInfo.getSex().equals("0") ? "女" : "男");
			usersign.setText(userInfo.getSign());
		} else {
			commomUtil.getUserInfoById(userId, new CommomUtil.OnFinishGetUserInfo() {
				@Override
				public void getSuccess(UserInfo userInfo) {
					UserUpdateActivity.this.userInfo = userInfo;
					initByUserInfo();
				}
				@Override
				public void getNoNet() {}
				@Override
				public void getFail(int flag) {}
			}, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 reloads the profile that the editor saved through commomUtil, refreshes
		// the fields and tells other screens to refresh.
		if (resultCode == 10) {
			userInfo = commomUtil.getUserInfo();
			initByUserInfo();
			sendBroadcast(new Intent("refreshUserInfo"));//更新用户信息
		}
	}

	/* 上传用户信息 */
	private void uploadUserInfo(int type, String value) {
		// Only type 0 sends a request; its handler receives the dialog so it can be closed.
		dialogUpload = commomUtil.showLoadDialog();
		switch (type) {
		case 0:// 头像
			uploadUserHeadHandler.setDialog(dialogUpload);
			String parameterXml = "<opType>updateUserHead</opType><userId>"
					+ userId + "</userId><userHead>" + value + "</userHead>";
			baseInterface.getCcObjectInfo("", parameterXml, new UploadResultModel(),uploadUserHeadHandler);
			break;
		default:
			break;
		}
	}

	CcHandler uploadUserHeadHandler = new CcHandler() {
		public void hasNoNet() {}

		@Override
		public void dealMessage(Message msg) {
			UploadResultModel model = (UploadResultModel) msg.obj;
			if (model != null) {
				// An rt that cannot be parsed counts as 1 and shows the failure toast; codes
				// outside 0 to 3 show nothing.
				switch (CcStringUtil.toInt(model.getRt(), 1)) {
				case 0:
					showToast("上传头像成功!");
					// The new file names are stored, the profile is reloaded and the image is
					// shown before other screens are told to refresh.
					commomUtil.setUserInfoValue("userHead",model.getFileNames());
					userInfo = commomUtil.getUserInfo();
					imageViewUtil.display(model.getFileNames(), userHead);
					sendBroadcast(new Intent("refreshUserInfo"));//刷新用户信息
					break;
				case 1:
					showToast("上传头像失败!");
					break;
				case 2:
					showToast("未获取到用户信息");
					break;
				case 3:
					showToast("服务器异常");
					break;
				}
			} else {
				showToast("上传头像失败!");
			}
		}
	};

	/* 修改用户生日 */
	private void updateBirth(final String birth) {
		Dialog dialog = commomUtil.showLoadDialog();
		// The picked date string is sent as it came from the wheel dialog.
		String parameterXml = "<opType>updateUserBirth</opType><userId>"+ userId + "</userId><birthday>" + birth + "</birthday>";
		baseInterface.getCcStringResult("", parameterXml, new CcHandler(dialog) {
			public void hasNoNet() {}
			@Override
			public void dealMessage(Message msg) {
				// what 0 means success, so both the stored profile and the in-memory userInfo get
				// the new birthday before the fields are redrawn.
				switch (msg.what) {
				case 0:
					showToast("修改成功");
					commomUtil.setUserInfoValue("birthday", birth);
					userInfo.setBirthday(birth);
					initByUserInfo();
					break;
				default:
					showToast("修改失败");
				}
			}
		});
	}

	/* 修改用户性别 */
	private void updateSex(final String sex) {
		Dialog dialog = commomUtil.showLoadDialog();
		// The sex is sent as the position string "0" or "1".
		String parameterXml = "<opType>updateUserSex</opType><userId>" + userId + "</userId><userSex>" + sex + "</userSex>";
		baseInterface.getCcStringResult("", parameterXml, new CcHandler(dialog) {
			public void hasNoNet() {}
			@Override
			public void dealMessage(Message msg) {
				// On success the stored and in-memory sex are updated so the field shows the new
				// label.
				switch (msg.what) {
				case 0:
					showToast("修改成功");
					commomUtil.setUserInfoValue("sex", sex);
					userInfo.setSex(sex);
					initByUserInfo();
					break;
				default:
					showToast("修改失败");
				}
			}
		});
	}
}

/*
 * Shows the profile held in userInfo and lets the user change each field. Taps on the nickname,
 * real-name, address and signature rows open MineEditActivity for a result; a result code of 10
 * re-reads the cached profile and redraws the screen. Birthday and sex are picked in wheel dialogs
 * and posted straight to the server, and the cache is updated only when the reply succeeds. For
 * the avatar, a photo menu sends a "refreshUserHead" broadcast, and handlerHead resizes the
 * picture and uploads it. uploadUserInfo then sends the returned file name in a second request,
 * which uploadUserHeadHandler answers.
 */
package com.welrara.org.mine;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改个人信息
 *
 */
public class MineInfoEditActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout allbg;
    CcCircleImageView userHead;
    TextView usernc;
    TextView userrealname;
    TextView userdz;
    TextView usersr;
    TextView usersex;
    TextView usersign;
    CcLinearLayout linearminedz;
    CcLinearLayout linearminenc;
    CcLinearLayout linearminerealname;
    CcLinearLayout linearminesex;
    CcLinearLayout linearminesign;
    CcLinearLayout linearminesr;
    CcLinearLayout linearmineuserHead;

    /**
     * Cached profile read in initDefaultData; when it is null, initByUserInfo fetches it by
     * userId, and the sex and birthday updates change it in place after a successful reply.
     */
    UserInfo userInfo;
    /**
     * Built on the first avatar tap and reused after that, so later taps show the same menu.
     */
    PopBottomMenu popBottomHead;

    /**
     * Each wheel dialog field is passed back into WheelDialog.getIns on every tap, and the
     * returned dialog is stored here again.
     */
    WheelDialog wheelDialogBirth;
    WheelDialog wheelDialogSex;


    /**
     * Shared instance from getInstance; each avatar upload sets a new progress listener on it.
     */
    UploadFileUtil uploadFileUtil = UploadFileUtil.getInstance();

    String title = "个人信息更改";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_edit);

    }

    @Override
    public void initView() {
        initTitleView();
        titleLayout.setDefault(title);

        userHead = (CcCircleImageView) findViewById(R.id.userHead);
        linearmineuserHead = (CcLinearLayout) findViewById(R.id.linear_mine_userHead);
        usernc = (TextView) findViewById(R.id.user_nc);
        linearminenc = (CcLinearLayout) findViewById(R.id.linear_mine_nc);
        userrealname = (TextView) findViewById(R.id.user_realname);
        linearminerealname = (CcLinearLayout) findViewById(R.id.linear_mine_realname);
        usersr = (TextView) findViewById(R.id.user_sr);
        linearminesr = (CcLinearLayout) findViewById(R.id.linear_mine_sr);
        userdz = (TextView) findViewById(R.id.user_dz);
        linearminedz = (CcLinearLayout) findViewById(R.id.linear_mine_dz);
        usersex = (TextView) findViewById(R.id.user_sex);
        linearminesex = (CcLinearLayout) findViewById(R.id.linear_mine_sex);
        usersign = (TextView) findViewById(R.id.user_sign);
        linearminesign = (CcLinearLayout) findViewById(R.id.linear_mine_sign);

        allbg = (LinearLayout) findViewById(R.id.all_bg);
        userHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editUserHead();
            }
        });


        // Fills the views from userInfo, which initDefaultData must already have loaded; if it is
        // still null, this starts a fetch instead.
        initByUserInfo();
    }


    /**
     * Routes row taps by view id. Text rows put an editType extra on the prepared intent; the
     * avatar, birthday and sex rows set the intent to null and handle the edit on this screen
     * instead.
     */
    public void onLinearClick(View view) {
        Intent intent = new Intent(baseContext, MineEditActivity.class);
        switch (view.getId()) {
            case R.id.linear_mine_userHead:
                intent = null;
                editUserHead();
                break;
            case R.id.linear_mine_nc:
                intent.putExtra("editType", MineEditActivity.TYPE_USERNAME);
                break;
            case R.id.linear_mine_realname:
                intent.putExtra("editType", MineEditActivity.TYPE_USERREALNAME);
                break;
            case R.id.linear_mine_sr:
                intent = null;
                // Opens a year-month-day wheel preset to the stored birthday; the callback sends
                // an update only when the chosen string differs, so picking the same date makes no
                // request.
                wheelDialogBirth =  WheelDialog.getIns(baseContext,wheelDialogBirth,WheelDialog.WheelMode.YYYY_MM_DD)
                        .setDialogTitle("选择生日")
                        .setTimeRound(-90,-5)
                        .showTime(userInfo.getBirthday())
                        .setOnChooseCallBack(new WheelDialog.OnChooseCallBack() {
                            @Override
                            public void onResult(String str) {
                                if(!str.equals(userInfo.getBirthday())){
                                    updateBirth(str);
                                }
                            }
                        });
                break;
            case R.id.linear_mine_dz:
                intent.putExtra("editType", MineEditActivity.TYPE_USERADRESS);
                break;
            case R.id.linear_mine_sex:
                intent = null;
                // Wheel position 0 is "女" and 1 is "男", and the position is sent as "0" or "1",
                // matching initByUserInfo's display rule. Example: stored "1", the user picks 女,
                // pos 0 gives "0", which differs, so updateSex("0") runs.
                wheelDialogSex =  WheelDialog.getIns(baseContext,wheelDialogSex)
                        .setTextWheel(new String[]{"女","男"})
                        .setOnSingleChooseCallBack(new WheelDialog.OnSingleChooseCallBack() {
                            @Override
                            public void onResult(String value, int pos) {
                                if(!(pos+"").equals(userInfo.getSex())){
                                    updateSex(pos+"");
                                }
                            }
                        });
                break;
            case R.id.linear_mine_sign:
                intent.putExtra("editType", MineEditActivity.TYPE_USERSIGN);
                break;
        }
        // Only the four text rows reach this point with an intent; their results come back through
        // onActivityResult.
        if (intent != null)
            startActivityForResult(intent, 0);
    }

    private void editUserHead() {
        if (popBottomHead == null) {

            // setReturn("refreshUserHead") uses the same action that registerReceivers binds to
            // broadcastReceiverHead, which is how the picked photo gets back to this screen.
            popBottomHead = new PopBottomPhoto(baseContext, PopBottomMenuMode.PHOTO_MODEL_1).setReturn("refreshUserHead").setTitle("选择头像", 0,View.VISIBLE);
        }
        popBottomHead.show(titleLayout);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void getData() {

    }

    @Override
    public void initDefaultData(Intent intent) {
        userInfo = commomUtil.getUserInfo();

    }

    @Override
    public void registerReceivers() {
        // The action string must match the one given to PopBottomPhoto.setReturn, or the picked
        // avatar is never processed.
        addReceivers("refreshUserHead", broadcastReceiverHead);
    }

    @Override
    public void doAction() {

    }


    private void initByUserInfo() {
        if (userInfo != null) {
            userdz.setText(userInfo.getAddress());
            userrealname.setText(userInfo.getRealName());
            usernc.setText(userInfo.getUserName());
            commomUtil.imageLoaderUtil.display(userInfo.getUserHead(),userHead,R.mipmap.default_head);
            usersr.setText(userInfo.getBirthday());
            // A stored sex of "0" shows 女; any other value shows 男.
            usersex.setText(userInfo.getSex().equals("0")?"女":"男");
            usersign.setText(userInfo.getSign());
        } else {
            // Fetches the profile by userId. On success it stores it and calls this method again,
            // which now takes the non-null branch, so the call nests only one level deep. On
            // failure or no network, the views stay empty.
            commomUtil.getUserInfoById(userId, new CommomUtil.OnFinishGetUserInfo() {

                @Override
                public void getSuccess(UserInfo mUserInfo) {
                    userInfo = mUserInfo;
                    initByUserInfo();
                }

                @Override
                public void getFail(int idResult) {

                }

                @Override
                public void getNoNet() {

                }
            }, true);
        }
    }

    // 修改头像回调action
    BroadcastReceiver broadcastReceiverHead = new CcBroadcastReceiver() {
        @Override
        public void onReceived(Context context, Intent intent, Message msg) {
            // Puts the picked file path in msg.obj and hands the message to handlerHead, where the
            // resize and upload happen.
            msg.obj = intent.getStringExtra("picPath");
            handlerHead.sendMessage(msg);
        }
    };

    /**
     * Reused for every avatar upload and cleared at the start of each one, so only the newest
     * resized path is sent.
     */
    List<String> listHead = new ArrayList<String>();
    Handler handlerHead = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            listHead.clear();
            String path = msg.obj.toString();
            dgHead = commomUtil.showLoadDialog();
            try {
                // The temporary file name comes from the current time in milliseconds, so each
                // upload writes a new file in the temporary directory.
                String resizedPath = CcFileUtil.getFileTemporaryDir() + File.separator + System.currentTimeMillis() + ".jpg";

                // The degree read from the original picture is passed into the resize call so that
                // the saved copy is rotated upright.
                int degree = CcImageUtil.readPictureDegree(path);
                // 旋转图片
                CcImageUtil.revitionImageSize(path, resizedPath, 480, 800, degree);
                listHead.add(resizedPath);

                // Uploads the single resized file under the form field name "image0".
                uploadFileUtil.uploadFileByPath(listHead, "http://203.0.113.10:8081/file/image/uploadImgs", new String[]{"image0"}, true);
                uploadFileUtil.setOnUploadProcessListener(new UploadFileUtil.OnUploadProcessListener() {

                    @Override
                    public void onUploadSuccess(String message, UploadResultModel resultModel) {
                        // The file names returned by the upload become the new avatar value sent
                        // in the second, profile-update request.
                        uploadUserInfo(0, resultModel.getFileNames());

                    }

                    @Override
                    public void onUploadFail(String message) {
                    }

                    @Override
                    public void onUploadNoFile(String message) {
                    }

                    // Runs after either outcome: it closes the progress dialog and deletes the
                    // whole temporary directory, including the resized copy.
                    @Override
                    public void onUploadFinally() {
                        dgHead.dismiss();
                        CcFileUtil.deleteFile(new File(CcFileUtil.getFileTemporaryDir()));
                    }
                });
            } catch (Exception e) {
                // A failure while reading, resizing or starting the upload only closes the dialog
                // and logs; no toast is shown.
                dgHead.dismiss();
                e.printStackTrace();
                e.printStackTrace();
            }
        }
    };
    /**
     * dgHead covers the resize and file upload; dialogUpload covers the profile request and is
     * handed to uploadUserHeadHandler.
     */
    Dialog dgHead, dialogUpload;

    CcHandler uploadUserHeadHandler = new CcHandler() {

        @Override
        public void hasNoNet() {

        }

        @Override
        public void dealMessage(Message msg) {
            UploadResultModel resultModel = (UploadResultModel) msg.obj;
            if (resultModel != null) {
                // rt is parsed with a default of 1, so a missing or unparsable code is treated as
                // failure. Example: rt "0" gives success; "x" gives 1 and the failure toast; 4
                // matches no case and shows nothing.
                int result = CcStringUtil.toInt(resultModel.getRt(), 1);
                switch (result) {
                    case 0:
                        showToast("上传头像成功!");
                        // Stores the new avatar in the local profile, shows it, and broadcasts
                        // "refreshUserInfo" so other screens can redraw.
                        commomUtil.setUserInfoValue("userHead", resultModel.getFileNames());
                        imageViewUtil.display(resultModel.getFileNames(), userHead);
                        sendBroadcast(new Intent("refreshUserInfo"));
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 triggers a reload; the profile is re-read from commomUtil rather
        // than taken from data, and other screens are told through "refreshUserInfo".
        if (resultCode == 10) {
            userInfo = commomUtil.getUserInfo();
            initByUserInfo();
            sendBroadcast(new Intent("refreshUserInfo"));
        }

    }


    /**
     * Shows a load dialog, then sends the profile request; only dialogId 0, the avatar update,
     * builds and sends a request.
     */
    private void uploadUserInfo(int dialogId, String value) {
        dialogUpload = commomUtil.showLoadDialog();
        switch (dialogId) {
            case 0:
                uploadUserHeadHandler.setDialog(dialogUpload);
                // The request body is a tagged string with the operation name, the user id and the
                // uploaded file name.
                String formInfo = "<opType>updateUserHead</opType><userId>" + userId + "</userId><userHead>" + value + "</userHead>";
                baseInterface.getCcObjectInfo("", formInfo, new UploadResultModel(), uploadUserHeadHandler);
                break;
            default:
                break;
        }
    }


    /**
     * 更新性别
     *
     * @param sexParam
     */
    private void updateSex(final String sexParam) {
        // The dialog is given to the CcHandler. A msg.what of 0 means success and updates both the
        // stored value and userInfo before redrawing; any other code only shows a failure toast.
        Dialog dialog = commomUtil.showLoadDialog();
        String formInfo = "<opType>updateUserSex</opType><userId>"+userId+"</userId><userSex>"+sexParam+"</userSex>";
        baseInterface.getCcStringResult("", formInfo, new CcHandler(dialog) {
            @Override
            public void dealMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        showToast("修改成功");
                        commomUtil.setUserInfoValue("sex", sexParam);
                        userInfo.setSex(sexParam);
                        initByUserInfo();
                        break;
                    default:
                        showToast("修改失败");
                        break;
                }
            }

            @Override
            public void hasNoNet() {

            }
        });
    }


    /**
     * 更新生日
     *
     * @param birthday
     */
    private void updateBirth(final String birthday) {
        // Works like updateSex. On what 0, it stores the new birthday in commomUtil and userInfo
        // and redraws, so the wheel opens on this date next time.
        Dialog dialog = commomUtil.showLoadDialog();
        String formInfo = "<opType>updateUserBirth</opType><userId>"+userId+"</userId><birthday>"+birthday+"</birthday>";
        baseInterface.getCcStringResult("", formInfo, new CcHandler(dialog) {
            @Override
            public void dealMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        showToast("修改成功");
                        commomUtil.setUserInfoValue("birthday", birthday);
                        userInfo.setBirthday(birthday);
                        initByUserInfo();
                        break;
                    default:
                        showToast("修改失败");
                        break;
                }
            }

            @Override
            public void hasNoNet() {

            }
        });
    }
}

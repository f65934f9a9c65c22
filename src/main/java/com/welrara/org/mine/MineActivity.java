/*
 * Runs the member-center screen: it fills a header with the cached user's avatar, name, signature
 * and card code, and routes taps on the menu icons to other activities through onBtnClick. When no
 * user is cached, initByUserInfo fetches one by userId and calls itself again to fill the views.
 * An avatar change flows through several steps. broadcastReceiverHead hands a picture path to
 * handlerHead, which shrinks it into a temporary JPEG and uploads it. On upload success,
 * uploadUserInfo sends an updateUserHead request, and uploadUserHeadHandler then updates the
 * cache, the avatar view and other screens. onResume also swaps the message-center icon when
 * anything is unread.
 */
package com.welrara.org.mine;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrara.org.NoPannelActivity;
import com.welrara.org.R;
import com.welrara.org.account.AccountSearchActivity;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcFileUtil;
import com.welrara.org.base.circle.util.CcImageUtil;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.button.CcButton;
import com.welrara.org.base.circle.view.dialog.MessageDialog;
import com.welrara.org.base.circle.view.imageview.CcCircleImageView;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.base.model.CheckMessage;
import com.welrara.org.base.model.UploadResultModel;
import com.welrara.org.base.model.UserInfo;
import com.welrara.org.base.util.UploadFileUtil;
import com.welrara.org.collect.CollectPaperListActivity;
import com.welrara.org.coupon.CouponPaperListActivity;
import com.welrara.org.event.MineEventTeamListActivity;
import com.welrara.org.member.MemberMainActivity;
import com.welrara.org.message.MessagePaperListActivity;
import com.welrara.org.mine.loss.LossActivity;
import com.welrara.org.mine.sign.SignsActivity;
import com.welrara.org.order.OrderPaperListActivity;
import com.welrara.org.record.RecordPaperListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MineActivity extends BaseActivity {
	/**
	 * Copies the "picPath" extra into the supplied Message's obj and posts it to handlerHead. The
	 * image resizing and upload therefore run inside handlerHead's handleMessage, not in the
	 * receiver callback.
	 */
	BroadcastReceiver broadcastReceiverHead = new CcBroadcastReceiver(){

		@Override
		public void onReceived(Context context, Intent intent,
				Message message) {
			message.obj = intent.getStringExtra("picPath");
			handlerHead.sendMessage(message);
		}
		
	};
	/**
	 * Rereads the cached user when the activity comes back, so edits made on screens it launched,
	 * such as the info editor or settings, show in the header.
	 */
	@Override
	protected void onMyRestart() {
		super.onMyRestart();
		userInfo = commomUtil.getUserInfo();
		initByUserInfo();
	}
	/**
	 * Cached profile taken from commomUtil in initDefaultData. It stays null until the cache or a
	 * fetch by userId supplies one, and initByUserInfo branches on that.
	 */
	UserInfo userInfo;
	LinearLayout  allbg;
	TextView userName;
	TextView userSign;
	TextView userCard;
	ImageView minehykgs;
	ImageView minewdhd;
	ImageView minexgzl;
	ImageView mineqd;
	ImageView minejfcx;
	ImageView minewdkq;
	ImageView mineddzx;
	ImageView minexxzx;
	ImageView minezhcx;
	ImageView minedhzx;
	ImageView minewdzj;
	ImageView minewdsc;
	CcButton exit;
	CcCircleImageView userHead;
	TextView mineyhqtext;
	TextView minetcqtext;
	TextView minejjgqtext;
	ScrollView srollView;
	LinearLayout minejjgq;
	LinearLayout minetcq;
	LinearLayout mineyhq;

	// Reloads the cached user info and refreshes the header views
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			userInfo = commomUtil.getUserInfo();
			initByUserInfo();
		}
	};

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_mine);
	}

	@Override
	public void initView() {
		initTitleView();
		titleLayout.setDefault("会员中心");
		titleLayout.initRightImageView1(R.mipmap.small_edit, new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				startActivity(new Intent(baseContext, MineSettingActivity.class));
		  }});
		userHead = (CcCircleImageView) findViewById(R.id.userHead);
		userName = (TextView) findViewById(R.id.userName);
		userSign = (TextView) findViewById(R.id.userSign);
		userCard = (TextView) findViewById(R.id.userCard);
		minedhzx = (ImageView) findViewById(R.id.mine_dhzx);
		mineqd = (ImageView) findViewById(R.id.mine_qd);
		minexgzl = (ImageView) findViewById(R.id.mine_xgzl);
		exit = (CcButton) findViewById(R.id.exit);
		mineyhqtext = (TextView)findViewById(R.id.mine_yhq_text);
		mineyhq = (LinearLayout) findViewById(R.id.mine_yhq);
		minetcqtext = (TextView)findViewById(R.id.mine_tcq_text);
		minetcq = (LinearLayout) findViewById(R.id.mine_tcq);
		minejjgqtext = (TextView)findViewById(R.id.mine_jjgq_text);
		minejjgq = (LinearLayout) findViewById(R.id.mine_jjgq);
		minezhcx = (ImageView)findViewById(R.id.mine_zhcx);
		minejfcx = (ImageView)findViewById(R.id.mine_jfcx);
		minewdkq = (ImageView)findViewById(R.id.mine_wdkq);
		mineddzx = (ImageView)findViewById(R.id.mine_ddzx);
		minewdhd = (ImageView)findViewById(R.id.mine_wdhd);
		minexxzx = (ImageView)findViewById(R.id.mine_xxzx);
		minewdzj = (ImageView)findViewById(R.id.mine_wdzj);
		minewdsc = (ImageView)findViewById(R.id.mine_wdsc);
		minehykgs = (ImageView)findViewById(R.id.mine_hykgs);
		srollView = ((ScrollView)findViewById(R.id.srollView));
		
		initByUserInfo();
	}
	@Override
	public void registerReceivers() {
	}
	@Override
	public void doAction() {
		
	}

	/**
	 * With a user present, fills the four header views; the card line reads "会员卡号: " plus the card
	 * code. With userInfo null, it requests the user by userId. On success it stores the result
	 * and calls itself, so the non-null branch then fills the views. On failure or no network
	 * nothing changes, and the header keeps its layout defaults.
	 */
	private void initByUserInfo(){
		if(userInfo != null){
			commomUtil.imageLoaderUtil.display(userInfo.getUserHead(), userHead, R.mipmap.default_head);
			userName.setText(userInfo.getUserName());
			userSign.setText(userInfo.getSign());
			userCard.setText("会员卡号: "+userInfo.getCardCode());
		}else{
			commomUtil.getUserInfoById(userId, new CommomUtil.OnFinishGetUserInfo() {
				@Override
				public void getSuccess(UserInfo info) {
					userInfo = info;
					initByUserInfo();
				}
				@Override
				public void getFail(int errorCode) {}
				@Override
				public void getNoNet() {}
			}, true);
		}
	}	
	Dialog dgHead,dialogUpload;
	@Override
	public void getData() {

	}

	@Override
	public void initDefaultData(Intent intent) {
		userInfo = commomUtil.getUserInfo();
	}

	MessageDialog dialogExit = null;
	/**
	 * Each known view id replaces the default intent with its target activity. An id not in the
	 * switch still opens NoPannelActivity. For the exit button the intent is set to null, so only
	 * commomUtil.exitAPPUser runs and nothing is started.
	 */
	public void onBtnClick(View view){
		Intent intent = new Intent(baseContext,NoPannelActivity.class);
		switch (view.getId()) {
		case R.id.mine_member: intent = new Intent(baseContext,MineMemberActivity.class); break;
		case R.id.mine_qd:intent = new Intent(baseContext,SignsActivity.class); break;
		case R.id.mine_xgzl:intent = new Intent(baseContext,MineInfoEditActivity.class); break;
		case R.id.exit:intent = null;
						commomUtil.exitAPPUser(dialogExit);
						break;
		case R.id.mine_zhcx:intent = new Intent(baseContext,AccountSearchActivity.class); break;	
		case R.id.mine_jfcx:intent = new Intent(baseContext,MemberMainActivity.class); break;
		case R.id.mine_wdkq:intent = new Intent(baseContext,CouponPaperListActivity.class); break;
		case R.id.mine_ddzx:intent = new Intent(baseContext,OrderPaperListActivity.class); break;
		case R.id.mine_wdhd:intent = new Intent(baseContext,MineEventTeamListActivity.class); break;
		case R.id.mine_xxzx:intent = new Intent(baseContext,MessagePaperListActivity.class); break;
		case R.id.mine_wdzj:intent = new Intent(baseContext,RecordPaperListActivity.class);break;
		case R.id.mine_wdsc:intent = new Intent(baseContext,CollectPaperListActivity.class);break;
		case R.id.mine_hykgs:intent = new Intent(baseContext,LossActivity.class); break;
		}
		if(intent != null)
		startActivity(intent);
	}

	List<String> listHead = new ArrayList<String>();
	UploadFileUtil uploadFileUtil = UploadFileUtil.getInstance();
	/**
	 * Turns a picked image path into an uploaded avatar. listHead is cleared first, so each upload
	 * carries exactly one file under the single field name "image0". The copy is written to the
	 * temporary directory under a millisecond-timestamp name, so repeated picks do not overwrite
	 * each other before cleanup.
	 */
	Handler handlerHead = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listHead.clear();
			String picPath = msg.obj.toString();
			dgHead = commomUtil.showLoadDialog();
			try {
				String basePath = CcFileUtil.getFileTemporaryDir()+ File.separator + System.currentTimeMillis() + ".jpg"; 
				int degree = CcImageUtil.readPictureDegree(picPath);
				// The image is scaled to fit 480x800, using the picked file's rotation degree.
				CcImageUtil.revitionImageSize(picPath, basePath,480,800,degree);
				listHead.add(basePath);
				uploadFileUtil.uploadFileByPath(listHead, "http://203.0.113.10:8081/file/image/uploadImgs", new String[]{"image0"}, true);
				// onUploadFinally dismisses the loading dialog and deletes the whole temporary
				// directory, including the resized copy just uploaded.
				uploadFileUtil.setOnUploadProcessListener(new UploadFileUtil.OnUploadProcessListener() {
					
					@Override
					public void onUploadSuccess(String msg,UploadResultModel uploadResultModel) {
						// Index 0 selects the avatar branch of uploadUserInfo. The server-returned
						// file names become the new userHead value.
						uploadUserInfo(0,uploadResultModel.getFileNames());
					}
					@Override
					public void onUploadNoFile(String msg) {}
					@Override
					public void onUploadFinally() {
						dgHead.dismiss();
						CcFileUtil.deleteFile(new File(CcFileUtil.getFileTemporaryDir()));
					}
					@Override
					public void onUploadFail(String msg) {}
				});
			} catch (Exception e) {
				// Closes the loading dialog opened above when resizing or starting the upload
				// throws, so the screen is not left blocked.
				dgHead.dismiss();
				e.printStackTrace();
				e.printStackTrace();
			}
		};
	};
	
	

	/**
	 * Opens a second loading dialog and hands it to uploadUserHeadHandler. For index 0 it builds
	 * the tagged request with opType updateUserHead, the current userId and the uploaded file
	 * names, and sends it through baseInterface. Other index values only open the dialog.
	 */
	private void uploadUserInfo(int index, String fileNames) {
		dialogUpload = commomUtil.showLoadDialog();
		switch (index) {
		case 0:
			uploadUserHeadHandler.setDialog(dialogUpload);
			String param = "<opType>updateUserHead</opType>"+
							"<userId>"+userId+"</userId>"+
							"<userHead>"+fileNames+"</userHead>";
			baseInterface.getCcObjectInfo("",param, new UploadResultModel(), uploadUserHeadHandler);			
			break;
		}
	}

	/**
	 * Maps the server's rt code to feedback. rt is parsed with CcStringUtil.toInt defaulting to 1,
	 * so a missing or non-numeric rt reports upload failure. A null result also reports failure,
	 * while codes other than 0 to 3 show nothing.
	 */
	CcHandler uploadUserHeadHandler = new CcHandler() {

		@Override
		public void hasNoNet() {
		}

		@Override
		public void dealMessage(Message msg) {
			UploadResultModel uploadResultModel = (UploadResultModel) msg.obj;
			if(uploadResultModel != null){
				switch (CcStringUtil.toInt(uploadResultModel.getRt(),1)) {
					case 0:
						commomUtil.showToast("上传头像成功!");
						// Writes the new avatar into the cached user, so later getUserInfo calls,
						// including onMyRestart here, pick it up.
						commomUtil.setUserInfoValue("userHead", uploadResultModel.getFileNames());
						commomUtil.imageLoaderUtil.display(uploadResultModel.getFileNames(), userHead);
						// The "refreshUserInfo" broadcast tells any receiving screen that the
						// profile changed.
						sendBroadcast(new Intent("refreshUserInfo"));
						break;
					case 1:
						commomUtil.showToast("上传头像失败!");
						break;
					case 2:
						commomUtil.showToast("未获取到用户信息");
						break;
					case 3:
						commomUtil.showToast("服务器异常");
						break;
				}
			}else{
				commomUtil.showToast("上传头像失败!");
			}
		}
	};
	
	@Override
	public void finish() {
		super.finish();
		// Replaces the default close transition with no enter animation and the default_exit
		// animation for this screen.
		overridePendingTransition(0, R.anim.default_exit);
	}
	
	/**
	 * Requeries red-point state on every resume. When checkAllRed reports something unread, the
	 * message-center icon switches to its hint variant; otherwise it goes back to the plain icon.
	 * A failed query leaves the icon as it was.
	 */
	protected void onResume() {
		super.onResume();
		commomUtil.getAllRedPoint(new CommomUtil.OnRedPointCallBack() {

			@Override
			public void onResult(CheckMessage checkMessage) {
				minexxzx.setImageResource(checkMessage.checkAllRed()?R.mipmap.mine_xxzx_hint:R.mipmap.mine_xxzx);
			}

			@Override
			public void onFail(String msg) {
				
			}
		});
	}
}

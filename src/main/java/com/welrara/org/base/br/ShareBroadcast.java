/*
 * Turns a share broadcast into a server request and then a share action. onReceive stores the
 * context and helpers, reads shareId and shareCode from the intent, and posts to handler only when
 * shareCode is set. handler shows a loading dialog, hands it to shareHandler, builds the opType
 * request from code and calls getCcObjectInfo. shareHandler gets the CcShareModel reply and, on
 * success, drives PopShare to the target that shareCode picks.
 */
package com.welrara.org.base.br;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.welrara.org.BaseInterface;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.model.CcShareModel;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.popup.PopShare;
import com.welrara.org.base.commom.CommomUtil;

public class ShareBroadcast extends BroadcastReceiver{
	
	Context baseContext;
	CommomUtil commomUtil;
	BaseInterface baseInterface;
	Dialog dialogShare;
	String shareId = "0";
	int shareCode = -1;
	/**
	 * Fixed at construction and picks the request kind: 0 asks for a photo wall share URL, 1 for a
	 * post share.
	 */
	int code = 0; //类型
	
	public ShareBroadcast(int code){
		this.code = code;
	}
	
	   /**
	    * Runs on the looper of the thread that created the receiver, so the dialog and the request
	    * start there rather than inside onReceive.
	    */
	   private Handler handler = new Handler() {
	       @Override
	       public void handleMessage(android.os.Message msg) {
	           super.handleMessage(msg);
	           
	           dialogShare = commomUtil.showLoadDialog();
	           shareHandler.setDialog(dialogShare);
	           shareHandler.str1 = shareId;
	           
	           String opType = "";
	           // Any code other than 0 or 1 leaves opType empty, and the empty request is still
	           // sent.
	           switch (code) {
	           		case 0:{
	        	   		opType = "<opType>getSharePhotoWallUrl</opType><photoWallId>"+shareId+"</photoWallId>";
	        	   		break;
					}
	           		case 1:{
	        	   		opType = "<opType>sharePost</opType><postId>"+shareId+"</postId>";
	        	   		break;
	        	   	}
				default:
					break;
				}
	           
	           baseInterface.getCcObjectInfo("", opType, new CcShareModel(), shareHandler);
	       }
	   };
	   
	   private CcHandler shareHandler = new CcHandler() {
	       @Override
	       public void handleMessage(Message msg) {
	           super.handleMessage(msg);
	       }

	       @Override
	       public void hasNoNet() { }

	       @SuppressWarnings("unchecked")
	       @Override
	       public void dealMessage(Message msg) {
	           if (msg.obj != null) {
	               CcShareModel shareModel = (CcShareModel) msg.obj;
	               // An rt of "0" counts as success; a null model field or any other rt shows the
	               // failure toast instead.
	               if (shareModel != null&&CcStringUtil.checkNotEmpty(shareModel.getRt())&&"0".equals(shareModel.getRt())) {
	            	   PopShare popShare = new PopShare(baseContext);
	            	   popShare.setShareModel(shareModel);
	            	   // 0, 1 and 2 each call a different PopShare share method; any other
	            	   // shareCode does nothing.
	            	   switch (shareCode) {
						case 0:
							popShare.shareToWeChatCircle();
							break;
						case 1:
							popShare.shareToQzone();
							break;
						case 2:
							popShare.shareToWeibo();
							break;
					   } 
				   }
				   else{
					   commomUtil.showToast("抱歉,分享信息失败,请检查您的网络设置");
				   }	
	               
	           } else {
	        	   commomUtil.showToast("分享信息出错");
	           }
	       }
	   };
	
	@Override
	public void onReceive(Context context, Intent intent) {
		baseContext = context;
		commomUtil = CommomUtil.getIns(context);
		baseInterface = commomUtil.baseInterface;
		
		// A missing shareId extra gives null, which is then concatenated into the request as
		// "null".
		shareId = intent.getStringExtra("shareId");
		shareCode = intent.getIntExtra("shareCode", -1);     
		// -1 is the default when the extra is absent and means no share is wanted, so nothing
		// further happens.
		if(shareCode != -1){
			handler.sendEmptyMessage(0);
		}
	
	}

}

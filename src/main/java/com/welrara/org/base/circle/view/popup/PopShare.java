/*
 * Shows a full-window share sheet with four targets (WeChat chat, WeChat moments, QQ, Weibo), a
 * cancel button and two optional action buttons, and sends the current CcShareModel to the chosen
 * platform. Each constructor stores the context, gets the CommomUtil singleton and calls init,
 * which inflates the layout and attaches the listeners. Callers must set the share model before a
 * target is tapped, because ItemClickListener checks the model and its rt value before it
 * dispatches. WeChat shares are built on a background thread and sent through the wxapi held by
 * CommomUtil. QQ shares go through a Tencent instance, and Weibo shares through an Android chooser
 * intent.
 */
package com.welrara.org.base.circle.view.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.welrara.org.R;
import com.welrara.org.base.circle.model.CcShareModel;
import com.welrara.org.base.circle.util.CcAppUtil;
import com.welrara.org.base.circle.util.CcImageUtil;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.commom.CommomUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PopShare extends PopupWindow {
    /**
     * Shared CommomUtil instance that supplies toasts, the WeChat API object and the WXTYPE field
     * written before each WeChat send.
     */
    private CommomUtil commomUtil;
    private CcShareModel shareModel;
    public void setShareModel(CcShareModel shareModel) {
        this.shareModel = shareModel;
    }

    public CcShareModel getShareModel() {
        return shareModel;
    }
    /**
     * Only the length of this array is read, and it sets how many targets get click listeners, so
     * it must keep the same length and order as imagesIds.
     */
    private int[] images = { R.mipmap.share_wechat,
                             R.mipmap.share_wechatmoments,
                             R.mipmap.share_qq,
                             R.mipmap.share_sinaweibo  };
    /**
     * View ids of the share targets. Index i here becomes the position handled by
     * ItemClickListener: 0 is WeChat, 1 moments, 2 QQ and 3 Weibo.
     */
    private int[] imagesIds = {R.id.share_wechat,
                               R.id.share_wechatmoments,
                               R.id.share_qq,
                               R.id.share_sinaweibo};

    private Context context;

    public PopShare(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.commomUtil = CommomUtil.getIns(this.context);
        init();
    }

    public PopShare(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.commomUtil = CommomUtil.getIns(this.context);
        init();
    }

    /**
     * Created again on each QQ or Qzone share, so it holds only the most recent instance.
     */
    private Tencent mTencent;

    public PopShare(Context context) {
        super(context);
        this.context = context;
        this.commomUtil = CommomUtil.getIns(this.context);
        init();
    }

    /**
     * The non-null background works with setFocusable and setOutsideTouchable so that outside
     * touches and the back key can dismiss the popup.
     */
    private void init() {
        initUI();
        setAnimationStyle(R.style.anim_popup_dir);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
    }

    View contentView;
    /**
     * Width and height both match the parent, so the content view covers the window, and its
     * backdrop listener below is what closes the sheet on taps away from the buttons.
     */
    private void initUI() {
        int screenWidth = commomUtil.screenWidth;
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        contentView = View.inflate(context, R.layout.default_share_pop, null);
        // Rescales the sizes in the inflated view tree before the listeners are attached.
        AutoUtils.auto(contentView);
        // Touches that no child view consumes reach this listener, so tapping the empty backdrop
        // dismisses the sheet, and returning false leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });

        Button cancel = (Button) contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Attaches one ItemClickListener per target and passes the loop index as its position.
        for (int i = 0; i < images.length; i++) {
            ImageView imageView = (ImageView) contentView.findViewById(imagesIds[i]);
            imageView.setOnClickListener(new ItemClickListener(i));
        }

        setContentView(contentView);
    }

    /**
     * Anchors the popup to the bottom of the parent's window with no offset.
     */
    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 分享到微信
     */
    public void shareToWeChat() {
        // setWxApi is checked here as well as in ItemClickListener, and nothing is sent when it
        // returns false. Flag 0 selects the chat scene.
        if( commomUtil.setWxApi( context ) ){
            commomUtil.WXTYPE = 1;
            webpageChatShare(0);
        }
    }

    /**
     * 分享到微信朋友圈
     */
    public void shareToWeChatCircle() {
        // Same as shareToWeChat, but flag 1 selects the moments timeline and puts the title in
        // front of the description.
        if( commomUtil.setWxApi( context ) ){
            commomUtil.WXTYPE = 1;
            webpageChatShare(1);
        }
    }

    /**
     * Reports the QQ share result to the user as a toast for cancel, success or error.
     */
    class ShareListener implements IUiListener {
        @Override
        public void onCancel() {
            commomUtil.showToast("分享取消");
        }

        @Override
        public void onComplete(Object arg0) {
            commomUtil.showToast("分享成功");
        }

        @Override
        public void onError( UiError arg0) {
            commomUtil.showToast("分享出错");
        }
    }

    /**
     * position is the index assigned in initUI and selects the platform in the switch.
     */
    private final class ItemClickListener implements View.OnClickListener {
        int position;
        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The share goes ahead only when a model is set and its rt value is exactly "0". A
            // missing model, an empty rt or any other value shows the network-failure toast and
            // closes the popup.
            if(shareModel!=null && CcStringUtil.checkNotEmpty(shareModel.getRt())){
                if("0".equals(shareModel.getRt())){
                    switch (position) {
                        case 0:// weixin
                            // If the WeChat API cannot be set up, the popup closes without
                            // sending.
                            if( ! commomUtil.setWxApi( context ) ){
                                dismiss();
                                return;
                            }
                            shareToWeChat();
                            break;
                        case 1:// weixin circle
                            if( ! commomUtil.setWxApi( context ) ){
                                dismiss();
                                return;
                            }
                            shareToWeChatCircle();
                            break;
                        case 2://qq
                            shareToQQ();
                            break;
                        case 3://weibo
                            shareToWeibo();
                            break;
                        default:
                            break;
                    }
                    // Closes the sheet once any target has been dispatched, while a WeChat send
                    // keeps running on its own thread.
                    if(isShowing()){
                        dismiss();
                    }
                }else{
                    commomUtil.showToast("抱歉,分享信息失败,请检查您的网络设置");
                    dismiss();
                }
            }else{
                commomUtil.showToast("抱歉,分享信息失败,请检查您的网络设置");
                dismiss();
            }
        }

    }


    public void shareToWeibo() {
        try{
            // getApplicationInfo throws NameNotFoundException when the Weibo package is absent,
            // which leads to the download toast below.
            ApplicationInfo weiboInfo
            = context.getPackageManager().getApplicationInfo("com.sina.weibo",
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            // For a title "A", description "B" and url "U", the text is three lines: A, B and U.
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareModel.getTitle()+"\n"+shareModel.getDesc()+"\n"+shareModel.getUrl());
            sendIntent.setPackage(weiboInfo.packageName);
            targetedShareIntents.add(sendIntent);

            // The only intent is removed from the list to become the chooser target, so the list
            // is empty when it is passed as the initial intents below.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents
                    .remove(0), "Select app to share");
            if (chooserIntent != null) {
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetedShareIntents.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }
        }catch( PackageManager.NameNotFoundException e){
            Toast.makeText(context, "抱歉，您暂无新浪微博，请下载!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * Checks that the QQ app is installed first. Empty title or description values fall back to
     * "分享". The cast below requires the popup's context to be an Activity.
     */
    public void shareToQQ() {
        if(CcAppUtil.isApkInstalled(context, "com.tencent.mobileqq")){
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
            final ShareListener myListener = new ShareListener();
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title",
                    CcStringUtil.checkNotEmpty(shareModel.getTitle())?shareModel.getTitle():"分享");
            params.putString("summary",
                    CcStringUtil.checkNotEmpty(shareModel.getDesc())?shareModel.getDesc() : "分享");
            params.putString("targetUrl",
                    shareModel.getUrl());
            params.putString("imageUrl",
                    shareModel.getPic());
            mTencent.shareToQQ((Activity) context, params, myListener);
        }else{
            Toast.makeText(context, "抱歉，您暂无QQ，请下载!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike shareToQQ, this method does not check that QQ is installed, and it passes the picture
     * as a single-entry string list. It also casts the context to an Activity.
     */
    public void shareToQzone() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        final ShareListener myListener = new ShareListener();
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", CcStringUtil.checkNotEmpty(shareModel.getTitle())?shareModel.getTitle():"分享");
        params.putString("summary", CcStringUtil.checkNotEmpty(shareModel.getDesc())?shareModel.getDesc() : "分享");
        params.putString("targetUrl", shareModel.getUrl());
        ArrayList<String> list = new ArrayList<String>();
        list.add( shareModel.getPic() );
        params.putStringArrayList("imageUrl", list);
        mTencent.shareToQQ((Activity) context, params, myListener);
    }


    /**
     * Makes a blocking download with 10-second connect and read timeouts, so on Android it must
     * run off the main thread. Returns null for a malformed URL, an I/O failure or a stream that
     * cannot be decoded.
     */
    public Bitmap returnBitMap(String url){
        Bitmap bitmap = null;
        try {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Runs on a new thread because the thumbnail may be loaded from the picture URL, and the
     * finished request is sent through commomUtil.wxapi.
     */
    private void webpageChatShare( final int flag ){
        new Thread( new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareModel.getUrl();
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareModel.getTitle();
                // Flag 0 uses the description alone. Any other flag joins title and description
                // with a space, so "A" and "B" give "A B".
                msg.description = flag == 0 ? shareModel.getDesc(): shareModel.getTitle()+" "+shareModel.getDesc();
                Log.i("runner_wxTest:", "进入 ： "+shareModel.getPic());
                // An empty picture value, or any exception while loading the picture, falls back
                // to the app logo as the thumbnail, so thumbData is set on every path.
                if(CcStringUtil.checkNotEmpty(shareModel.getPic())){
                    Log.i("runner_wxTest:", "进入有头像");
                    try {
                        msg.thumbData = CcImageUtil.bmpToByteArray(CcImageUtil.getBitmap(shareModel.getPic(),80,80), true);
                        Log.i("runner_wxTest:", "进入有头像：1");
                    }catch (Exception e1){
                        // 网络图片获取失败时使用应用图标
                        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applogo);
                        msg.thumbData = CcImageUtil.bmpToByteArray(thumb, true);
                        e1.printStackTrace();
                        Log.i("runner_wxTest:", "进入有头像：2"+e1.getLocalizedMessage());
                    }


                }else {
                    Log.i("runner_wxTest:", "进入没有头像");
                    Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applogo);
                    msg.thumbData = CcImageUtil.bmpToByteArray(thumb, true);
                }
                Log.i("runner_wxTest:", "结束");

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // Flag 0 sends to a chat session, and any other value sends to the timeline.
                req.scene = flag==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
                commomUtil.wxapi.sendReq(req);
            }
        }).start();

    }
    /**
     * Appends the current millisecond time to the type, so "webpage" at 12345 ms gives
     * "webpage12345". A null type yields the time alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    private Button btn_action1;
    /**
     * Relabels the layout's first action button, and a color of 0 keeps the layout's text color. A
     * click dismisses the popup before the optional listener runs. Returns this so calls can be
     * chained.
     */
    public PopShare setFirstBtn(String text, int color, final View.OnClickListener onClickListener){
        btn_action1 = (Button) contentView.findViewById(R.id.btn_action1);
        btn_action1.setText(text);
        if(color!=0){
            btn_action1.setTextColor(color);
        }
        btn_action1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopShare.this.dismiss();
                if(onClickListener!=null){
                    onClickListener.onClick(v);
                }
            }
        });
        return this;
    }

    private Button btn_action2;
    /**
     * Works like setFirstBtn, but on the second action button.
     */
    public PopShare setSecondBtn(String text, int color, final View.OnClickListener onClickListener){
        btn_action2 = (Button) contentView.findViewById(R.id.btn_action2);
        btn_action2.setText(text);
        if(color!=0){
        	btn_action2.setTextColor(color);
        }
        btn_action2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopShare.this.dismiss();
                if(onClickListener!=null){
                    onClickListener.onClick(v);
                }
            }
        });
        return this;
    }
}

/*
 * One shared, lazily created instance that holds the current Context and Activity. It keeps login
 * state as the "userId" value in the default preferences and caches user profiles under that id.
 * It builds XML-like request strings, sends them through BaseInterface and handles each reply in a
 * CcHandler subclass. Many flows are chained: a MessageDialog confirmation leads to actionItem,
 * deleteItem or reportItem, which show a load dialog, attach it to the handler and send the
 * request. The context field starts null and is cast to Activity, so callers must pass an Activity
 * to getIns(Context) before using any method that depends on the context.
 */
package com.welrara.org.base.commom;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welrara.org.BaseInterface;
import com.welrara.org.BaseInterfaceImpl;
import com.welrara.org.CirCleApplication;
import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.CcActivityUtil;
import com.welrara.org.base.circle.app.CcActivityStack;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.app.CcViewInject;
import com.welrara.org.base.circle.model.CcShareModel;
import com.welrara.org.base.circle.util.CcAppUtil;
import com.welrara.org.base.circle.util.CcImageLoaderUtil;
import com.welrara.org.base.circle.util.CcPreferenceUtil;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.util.CcViewUtil;
import com.welrara.org.base.circle.view.dialog.ListItemModel;
import com.welrara.org.base.circle.view.dialog.LoadDialog;
import com.welrara.org.base.circle.view.dialog.MessageDialog;
import com.welrara.org.base.circle.view.dialog.MessageListDialog;
import com.welrara.org.base.circle.view.popup.PopShare;
import com.welrara.org.base.circle.view.pulltorefresh.ILoadingLayout;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.circle.view.viewgroup.TitleLayout;
import com.welrara.org.base.model.Banner;
import com.welrara.org.base.model.CheckMessage;
import com.welrara.org.base.model.DefaultModel;
import com.welrara.org.base.model.UserInfo;
import com.welrara.org.base.model.pub.PubModel;
import com.welrara.org.event.DefaultEventDetailActivity;
import com.welrara.org.event.EventWebActivity;
import com.welrara.org.login.MainLoginActivity;
import com.welrara.org.login.UserUpdateActivity;
import com.welrara.org.main.MainActivity;
import com.welrara.org.shop.ShopDetailActivity;
import com.welrara.org.show.ImagePagerActivity;
import com.welrara.org.stopcar.model.ParkPayModel;
import com.welrara.org.web.CcWebActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most methods use this instance's context and activity fields, which setContext rebinds. A call
 * made after another screen has called getIns(Context) therefore shows dialogs and starts
 * activities from that newer screen.
 */
public class CommomUtil {
    /**
     * Set only through setContext and always the same object as activity. Dialogs, receivers,
     * preferences and startActivity calls all go through it.
     */
    public Context context;
    public Activity activity;
    public static final int maxTypeNumsForRank = 5;
    public static final int maxTypeNumsForPost = 5;
    public static final int maxTypeNumsForPhotoWall = 6;
    public static final String TYPE_NEW = "TYPE_NEW";
    public static final String TYPE_ATTENTION = "TYPE_ATTENTION";
    public static final String TYPE_MINE = "TYPE_MINE";
    public static final String TYPE_RANDOM = "TYPE_RANDOM";
    public static final String TYPE_FRIEND = "TYPE_FRIEND";

    public CcImageLoaderUtil imageLoaderUtil;
    public CirCleApplication app;
    /**
     * Defaults to 1; loginForWX sets it to 0 just before sending the authorization request.
     */
    public int WXTYPE = 1;
    public Map<String, String> conditionPhotoIds = new HashMap<String, String>();
    public Map<String, String> conditionPhotoUrls = new HashMap<String, String>();
    public List<ListItemModel> listReport = new ArrayList<ListItemModel>();
    public List<Banner> listBanner = new ArrayList<Banner>();
    /**
     * Created lazily by setWxApi and recreated on every loginForWX call.
     */
    public IWXAPI wxapi;
    public boolean showAdver = true;

    /**
     * The shared instance behind both getIns overloads. Methods such as checkIsLogin and
     * deleteItem call through this field instead of this, so they assume the singleton already
     * exists.
     */
    static CommomUtil commomUtil;
    /**
     * Creates the instance on the first call and returns the same object afterwards. Unlike
     * getIns(Context), it leaves the bound context unchanged.
     */
    public static CommomUtil getIns() {
        if (commomUtil == null) {
            commomUtil = new CommomUtil();
        }
        return commomUtil;
    }

    public BaseInterface baseInterface;

    /**
     * Like getIns(), but it also rebinds the context on every call, so the instance always uses
     * the most recent caller's context.
     */
    public static CommomUtil getIns(Context context) {
        if (commomUtil == null) {
            commomUtil = new CommomUtil();
        }
        commomUtil.setContext(context);
        return commomUtil;
    }

    public void setContext(Context context) {
        // Reassigns only when the context differs from the current one. The cast makes it a
        // precondition that the context is an Activity; any other Context throws
        // ClassCastException here.
        if (this.context == null || this.context != context) {
            this.context = context;
            activity = (Activity) context;
        }
    }

    /**
     * Screen size is read once, here, so screenWidth and screenHeight keep the values from the
     * moment the singleton was first built.
     */
    public CommomUtil() {
        app = CirCleApplication.getIns();
        DisplayMetrics mDisplayMetrics = CcAppUtil.getDisplayMetrics(null);
        screenWidth = mDisplayMetrics.widthPixels;
        screenHeight = mDisplayMetrics.heightPixels;
        baseInterface = new BaseInterfaceImpl();
    }

    Dialog dialogPhoneLogin;
    Dialog dialogSendCode;


    public int screenWidth;
    public int screenHeight;
    public int appScreenHeight;

    /**
     * Always builds a new LoadDialog on the bound context and shows it. Callers usually hand the
     * dialog to a CcHandler constructor or setDialog.
     */
    public Dialog showLoadDialog() {
        Dialog dialog = new LoadDialog(context);
        dialog.show();
        return dialog;
    }

    /**
     * Reuses the given dialog when it is not null and creates a LoadDialog only for null. Either
     * way it shows the dialog and returns the same object.
     */
    public Dialog showLoadDialog(Dialog dialog) {
        if (dialog == null) {
            dialog = new LoadDialog(context);
        }
        dialog.show();
        return dialog;
    }

    /**
     * Asks for the soft keyboard 300 ms later. A new Timer is created per call, and the request
     * runs on that Timer's background thread, not the UI thread.
     */
    public void showkeyboard(final EditText text) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) text.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(text, 0);
            }
        }, 300);
    }

    public void registerReceiver(BroadcastReceiver broadcastReceiver, String
            brName) {
        // Any exception raised while registering is caught and dropped, so the caller gets no sign
        // that the receiver was not registered.
        try {
            IntentFilter intentFilter = new IntentFilter(brName);
            context.registerReceiver(broadcastReceiver, intentFilter);
        } catch (Exception ex) {

        }
    }

    public void sendBr(Intent intent) {
        context.sendBroadcast(intent);
    }


    /**
     * Returns true only when WeChat is installed, and registers the app id in that case. Otherwise
     * it shows a toast and returns false.
     */
    public boolean setWxApi(Context context) {
        // The API object is rebuilt when it is missing or when the previous one reported WeChat as
        // not installed. Installation is therefore checked again on each call.
        if (wxapi == null || !wxapi.isWXAppInstalled()) {
            wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        }

        boolean isGo = true;
        if (!wxapi.isWXAppInstalled()) {
            CcViewInject.create().toast("您暂无微信,请下载微信..");
            isGo = false;
        } else {
            isGo = true;
            wxapi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return isGo;

    }

    /**
     * The whole DefaultModel is stored as one object in the shared preference store named by
     * AppConfig.SHAREPREFERENCES. A fresh DefaultModel is passed as the template for reading it
     * back.
     */
    public DefaultModel getDefault() {
        return (DefaultModel) CcPreferenceUtil
                .getObject(AppConfig.SHAREPREFERENCES, new DefaultModel());
    }

    public void setDefault(DefaultModel defaultModel) {
        CcPreferenceUtil.setObject(AppConfig.SHAREPREFERENCES, defaultModel);
    }

    /**
     * Reads a single string from the same preference store that holds "userId", "userPhone" and
     * "loginType".
     */
    public String getDefaultValue(String valueName) {
        return CcPreferenceUtil.readString(
                context,
                AppConfig.SHAREPREFERENCES,
                valueName);
    }

    public void setDefaultValue(String valueName, String value) {
        CcPreferenceUtil.write(
                context,
                AppConfig.SHAREPREFERENCES,
                valueName, value);
    }

    /**
     * Profiles are stored in a preference store named after the user id. With no logged-in id it
     * returns an empty UserInfo, never null.
     */
    public UserInfo getUserInfo() {
        String userDir =getDefaultValue("userId");
        UserInfo userInfo=null;
        if(CcStringUtil.checkNotEmpty(userDir)){
            userInfo=(UserInfo)CcPreferenceUtil.getObject(
                    userDir,
                    new UserInfo());
        }else {
            userInfo=new UserInfo();
        }
        return userInfo;
    }

    /**
     * Always overwrites the stored "userId" with the profile's id, even an empty one. The profile
     * object is saved under that id only when the id is not empty.
     */
    public void setUserInfo(UserInfo userInfo){
        String userDir ="userId";
        setDefaultValue(userDir,userInfo.getUserId());
        if(CcStringUtil.checkNotEmpty(userInfo.getUserId())) {
            CcPreferenceUtil.setObject(userInfo.getUserId(), userInfo);
        }
    }

    /**
     * Reads from the preference store of the currently logged-in user. With no user, the store
     * name is whatever getDefaultValue returns for the missing key.
     */
    public String getUserInfoValue(String valueName) {
        String userDir =getDefaultValue("userId");
        return CcPreferenceUtil.readString(
                context,
                userDir,
                valueName);
    }

    public void setUserInfoValue(String valueName,String value) {
        String userDir =getDefaultValue("userId");
        CcPreferenceUtil.write(
                context,
                userDir,
                valueName,value);
    }


    /**
     * Treats the input as an amount in hundredths and appends the yuan sign. For example, "1250"
     * gives 12.5 and "100" gives "1.0" plus the sign, because a double is concatenated.
     */
    public String changeToMoney(String fee) {
        double feeValue=CcStringUtil.toDouble(fee);
        return (feeValue/100)+"元";
    }

    public List<ListItemModel> getListReport(){
        // The five report reasons are added only while the list is empty. Every later call returns
        // the same list object, so report() always offers the same choices.
        if(listReport.size()==0){
            ListItemModel itemModel1=new ListItemModel("垃圾广告");
            ListItemModel itemModel2=new ListItemModel("诽谤辱骂");
            ListItemModel itemModel3=new ListItemModel("政治敏感");
            ListItemModel itemModel4=new ListItemModel("欺诈违法");
            ListItemModel itemModel5=new ListItemModel("不适感内容");
            listReport.add(itemModel1);
            listReport.add(itemModel2);
            listReport.add(itemModel3);
            listReport.add(itemModel4);
            listReport.add(itemModel5);
        }
        return listReport;
    }


    public void getScreenAdver(){
        // Requests banner type 6 for the logged-in user, or for user "0" when no one is logged in.
        String params="<opType>getBannerList</opType><type>6</type><userId>"+(CcStringUtil.checkNotEmpty(getDefaultValue("userId"))?getDefaultValue("userId"):"0")+"</userId>";
        baseInterface.getCcObjectList("", params, new Banner(), new CcHandler(){

            @Override
            public void hasNoNet() {

            }

            @Override
            public void dealMessage(Message msg) {
                // A reply with a null object keeps the previous banner list instead of clearing
                // it.
                if(msg.obj!=null){
                    listBanner=(List<Banner>)msg.obj;
                }
            }
        });
    }


    public void showToast(String msg){
        CcViewInject.create().toast(msg);
    }

    public void showToast(int msg){
        CcViewInject.create().toast(msg);
    }

    public void showLongToast(String msg){
        CcViewInject.create().longToast(msg);
    }

    /**
     * 提示信息
     */
    MessageDialog msgDialogWarn=null;
    /**
     * Passes the previous msgDialogWarn into MessageDialog.getIns and stores the result back in
     * that field. An empty title or button label falls back to the built-in defaults. The listener
     * may be null, because the click is only forwarded when it is set.
     */
    public MessageDialog showWarnMsg(String title,String msg,String btnLabel,final View.OnClickListener onClickListener) {

        msgDialogWarn= MessageDialog.getIns(context,msgDialogWarn).setDialogTitle(CcStringUtil.checkNotEmpty(title)?title:"提示").setDialogMsg(msg).setSingleBtn(CcStringUtil.checkNotEmpty(btnLabel)?btnLabel:"确定", null, new MessageDialog.OnSingleBtnClick() {
            @Override
            public void onClick(View v) {
                if(onClickListener!=null){
                    onClickListener.onClick(v);
                }
            }
        });
        return msgDialogWarn;
    }

    public MessageDialog showWarnMsg(String title,String msg,String btnLabel,final View.OnClickListener onClickListener,int code) {
        msgDialogWarn= MessageDialog.getIns(context,msgDialogWarn).setDialogTitle(CcStringUtil.checkNotEmpty(title)?title:"提示").setDialogMsg(msg).setSingleBtn(CcStringUtil.checkNotEmpty(btnLabel)?btnLabel:"确定", null, new MessageDialog.OnSingleBtnClick() {
            @Override
            public void onClick(View v) {
                if(onClickListener!=null){
                    onClickListener.onClick(v);
                }
            }
        });
        return msgDialogWarn;
    }


    /**
     *str[0]:确定,str[1]：取消
     * @param title
     * @param msg
     * @param str
     * @param onDoubleBtnClick
     * @return
     */
    public MessageDialog showWarnMsg(String title,String msg,String[] str,MessageDialog.OnDoubleBtnClick onDoubleBtnClick) {
        // A null str gives the two default labels. A non-null array must have at least two
        // entries: index 0 labels the confirm button and index 1 the cancel button, and each empty
        // entry falls back to its own default.
        msgDialogWarn= MessageDialog.getIns(context,msgDialogWarn).setDialogTitle(CcStringUtil.checkNotEmpty(title)?title:"提示").setDialogMsg(msg).setDoubleBtn(str==null?new String[]{"确定","取消"}:new String[]{CcStringUtil.checkNotEmpty(str[0])?str[0]:"确定",CcStringUtil.checkNotEmpty(str[1])?str[1]:"取消"}, null, onDoubleBtnClick);
        return msgDialogWarn;
    }

    /**
     * Variant with no separate message: the text is shown as the dialog title. It uses the same
     * button-label rules.
     */
    public MessageDialog showWarnMsg(String msg,String[] str,MessageDialog.OnDoubleBtnClick onDoubleBtnClick) {
        msgDialogWarn= MessageDialog.getIns(context,msgDialogWarn).setDialogTitle(msg).setDoubleBtn(str==null?new String[]{"确定","取消"}:new String[]{CcStringUtil.checkNotEmpty(str[0])?str[0]:"确定",CcStringUtil.checkNotEmpty(str[1])?str[1]:"取消"}, null, onDoubleBtnClick);
        return msgDialogWarn;
    }

    /**
     * getLoadingLayoutProxy(true, false) returns the header labels shown when pulling down, and
     * (false, true) returns the footer labels shown when pulling up. Both sets come from string
     * resources.
     */
    public void initIndicatorPullToRefresh(PullToRefreshBase listView) {
        ILoadingLayout startLabels = listView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(context.getResources().getString(R.string.head_pull_label));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(context.getString(R.string.head_refreshing_label));// 刷新时
        startLabels.setReleaseLabel(context.getString(R.string.head_release_label));// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(context.getResources().getString(R.string.foot_pull_label));// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel(context.getResources().getString(R.string.foot_refreshing_label));// 刷新时
        endLabels.setReleaseLabel(context.getResources().getString(R.string.foot_release_label));// 上拉达到一定距离时，显示的提示
    }

    public void initTitleView(int resId, View view, AppCompatActivity activity, ViewStub vsstatus, TitleLayout includeLayout) {
        // A resId of 0 selects the default stub id.
        if (resId == 0) {
            resId = R.id.viewStubHead;
        }
        // The stub is looked up in the given view when one is passed, and in the activity
        // otherwise.
        ViewStub viewStub = null;
        if (view == null) {
            viewStub = (ViewStub) activity.findViewById(resId);
        } else {
            viewStub = (ViewStub) view.findViewById(resId);
        }
        // A ViewStub can be inflated only once, since it replaces itself in the layout. A second
        // call for the same id finds no stub and fails on this line.
        viewStub.setLayoutResource(R.layout.default_title2);
        TitleLayout includeLayout2 = (TitleLayout) viewStub.inflate();
        CcViewUtil.scaleContentView(includeLayout2);
    }


    /**
     * Swaps between two background resources while the view is pressed, and sets the normal one
     * immediately.
     */
    public void setButtonFocusChanged(final View inView, final int bg_pic,
                                      final int bg_down_pic) {
        inView.setBackgroundResource(bg_pic);
        inView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundResource(bg_down_pic);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.setBackgroundResource(bg_pic);
                }
                // Returning false leaves the touch event unconsumed, so the view's click and
                // long-click handling still runs.
                return false;
            }
        });
    }

    /**
     * Same press feedback as setButtonFocusChanged, but it swaps the image source instead of the
     * background.
     */
    public void setImageViewSrcFocusChanged(final ImageView inView, final int bg_pic,
                                            final int bg_down_pic) {
        inView.setImageResource(bg_pic);
        inView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    inView.setImageResource(bg_down_pic);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    inView.setImageResource(bg_pic);
                }
                return false;
            }
        });
    }

    /**
     * Applies one visibility value to every view in the array. The array and its elements must not
     * be null.
     */
    public void setVisibleViews(int visibility, View[] views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Uses the older android.text ClipboardManager, which stores plain text only, and confirms
     * with a toast.
     */
    public void copyToClipboard(String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
        showToast("已经将文本复制到剪贴板");
    }


    /**
     * Returns a field's value as text by calling its getter through reflection. For a field named
     * "userId" it calls the declared method whose name matches "getuserid" ignoring case, so
     * getUserId qualifies.
     */
    public String getFiledValue(String filedNameStr,Object object){
        String filedValueStr="";
        // Only members declared directly on the runtime class are searched, not inherited ones.
        Field[] filds = object.getClass().getDeclaredFields();
        Method[] methods=object.getClass().getDeclaredMethods();
        // Returns an empty string when the field is not found, when no matching getter exists,
        // when the getter returns null, or when the call throws one of the caught exceptions.
        for(Field field:filds){
            if(field.getName().equals(filedNameStr)){
                String getMethodName="get"+field.getName();
                for(Method method:methods){
                    if(method.getName().toLowerCase().equals(getMethodName.toLowerCase())){
                        try {
                            Object filedValue=method.invoke(object);
                            filedValueStr=filedValue==null?"":filedValue.toString();
                            break;
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            break;
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
                // Stops after the first field with the requested name, whether or not a getter
                // matched.
                break;
            }
        }
        return filedValueStr;
    }



    /**
     * Sets an explicit list height so a ListView nested in a scrolling parent shows all of its
     * rows. Nothing happens when the list has no adapter.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int size = listAdapter.getCount();
        for (int i = 0; i < size; i++) {
            // Each row is created fresh without a recycled view and measured with measure(0, 0),
            // which is an UNSPECIFIED measure spec. It therefore uses the row's natural height.
            View listItem =listAdapter.getView(i, null, listView);
            listItem.measure(0,0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, three rows of 100 px with a 2
        // px divider give 300 + 2 × 2 = 304.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    /**
     * Login state is simply a non-empty "userId" in the default preferences. The phone login and
     * logout flows set and clear that value.
     */
    public boolean checkIsLogin() {
        String userId = commomUtil.getDefaultValue("userId");
        return CcStringUtil.checkNotEmpty(userId);
    }

    /**
     * Opens the login screen when the user is not logged in, but leaves the current screens open,
     * and returns the same result as checkIsLogin().
     */
    public boolean checkIsLoginGoLogin() {
        boolean isLogin=checkIsLogin();
        if(!isLogin){
            Intent intentLogin=new Intent(context,MainLoginActivity.class);
            context.startActivity(intentLogin);
        }
        return isLogin;
    }

    /**
     * Passes isFinish through to goUserLoginUI, so true also closes every open activity before the
     * login screen starts.
     */
    public boolean checkIsLogin(boolean isFinish) {
        boolean isLogin = false;
        String userId = commomUtil.getDefaultValue("userId");
        if (!CcStringUtil.checkNotEmpty(userId)) {
            goUserLoginUI(isFinish);
        } else {
            isLogin = true;
        }
        return isLogin;
    }

    public void exitAPP(MessageDialog messageDialogExit) {
        // The left button exits the whole app through the activity stack, and the right button
        // only closes the dialog. setCancelable(false) forces the user to choose one of the two.
        MessageDialog.getIns(context, messageDialogExit).setDialogTitle(context.getResources().getString(R.string.exit_app)).setDoubleBtn(null, null, new MessageDialog.OnDoubleBtnClick() {
            @Override
            public void onClickLeft(View view) {
                CcActivityStack.create().appExit();
            }

            @Override
            public void onClickRight(View view) {
            }
        }).setCancelable(false);
    }

    /**
     * Logout confirmation: the left button closes all activities and clears "loginType" and
     * "userId", so checkIsLogin returns false afterwards. It then reopens MainActivity.
     */
    public void exitAPPUser(MessageDialog messageDialogExit) {
        MessageDialog.getIns(context, messageDialogExit).setDialogTitle(context.getResources().getString(R.string.exit_app_user)).setDoubleBtn(null, null, new MessageDialog.OnDoubleBtnClick() {
            @Override
            public void onClickLeft(View view) {
                CcActivityStack.create().finishAllActivity();
                commomUtil.setDefaultValue("loginType","");
                commomUtil.setDefaultValue("userId","");
                context.startActivity(new Intent(context, MainActivity.class));
            }

            @Override
            public void onClickRight(View view) {
            }
        }).setCancelable(false);
    }
    /**
     * Same cleanup as exitAPPUser, but it offers a single button with no way to decline, because
     * the session was taken over by another login.
     */
    public void exitAPPByOtherUser(MessageDialog messageDialogExit) {
        MessageDialog.getIns(context, messageDialogExit).setDialogTitle(context.getResources().getString(R.string.exit_app_other_user)).setSingleBtn(null, null, new MessageDialog.OnSingleBtnClick() {
            @Override
            public void onClick(View view) {
                CcActivityStack.create().finishAllActivity();
                commomUtil.setDefaultValue("loginType","");
                commomUtil.setDefaultValue("userId","");
                context.startActivity(new Intent(context, MainActivity.class));
            }
        }).setCancelable(false);
    }

    /**
     * Does nothing beyond redirecting to login when the user is not logged in. The banner's link
     * type must not be null, because switching on a null String throws NullPointerException.
     */
    public void goByBanner(Context context,Banner banner){
        if(commomUtil.checkIsLoginGoLogin()){
            Intent intent=null;
            // "1" opens a web page with the banner's title and URL, "2" opens a shop by id, and
            // "4" resolves an event through goEventDetail. Any other type starts nothing.
            switch (banner.getLinkType()){
                case "1"://web
                    intent=new Intent(context, CcWebActivity.class);
                    intent.putExtra("title",banner.getTitle());
                    intent.putExtra("url",banner.getLinkUrl());
                    break;
                case "2"://shop
                    intent=new Intent(context, ShopDetailActivity.class);
                    intent.putExtra("shopId",banner.getLinkId());
                    break;
                case "4"://event
                    commomUtil.goEventDetail(banner.getLinkId(), true, null);
                    break;
            }
            if(intent!=null){
                context.startActivity(intent);
            }

        }
    }
    /**
     * 跳转到登录
     */
    public void goUserLoginUI(boolean...isFinish) {
        // Called with no argument or with true, it finishes every activity first. Only an explicit
        // false keeps the current stack.
        if(isFinish.length<=0||isFinish[0]){
            CcActivityStack.create().finishAllActivity();
        }
        Intent intent = new Intent(activity, MainLoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Closes every activity except the current one, and then the current one after starting the
     * next screen. A logged-in user is sent to UserUpdateActivity and anyone else to MainActivity.
     */
    public void goMainUI() {
        CcActivityStack.create().finishAllOtherActivity();
        if (checkIsLogin()) {
            CcActivityUtil.startActivity(activity,
                    UserUpdateActivity.class);
        } else {
            CcActivityUtil.startActivity(activity,
                    MainActivity.class);
        }
        activity.finish();
    }


    public void goFriendDetail(final String friendId,boolean...intoMyself){

    }


    /**
     * Only builds the intent; the caller must start it. index selects which of the URLs the pager
     * opens first.
     */
    public Intent goHttpImageShow(String[] urls,int index,boolean isDownLoad){
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", index);
        intent.putExtra("isDownLoad",isDownLoad);
        return intent;
    }

    /**
     * Builds a pager intent for local images: it sends only the start index and the showLocalPic
     * flag.
     */
    public Intent goLocalImageShow(int index){
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_index", index);
        intent.putExtra("showLocalPic",true);
        return intent;
    }


    /**
     * Asks the server which page type the event uses and then opens the matching screen. The
     * optional load dialog is handed to the CcHandler constructor.
     */
    public void goEventDetail(final String eventId,boolean isShowDialog,final Handler handler){
        Dialog dialog=null;
        if(isShowDialog){
            dialog=commomUtil.showLoadDialog();
        }
        String params="<opType>getActivityPageType</opType><id>"+eventId+"</id>";
        baseInterface.getCcObjectInfo("", params, new PubModel(), new CcHandler(dialog) {
            @Override
            public void hasNoNet() {

            }

            @Override
            public void dealMessage(Message msg) {
                PubModel pubModel=getObject(msg);
                if(pubModel!=null){
                    // Page type "0" opens the built-in detail screen, "2" opens the
                    // server-supplied URL in a web screen, and any other type opens nothing.
                    switch (pubModel.getPageType()){
                        case "0":
                            if(handler!=null){
                                // In every branch the optional handler receives the reply's rt
                                // code as the message's what value, parsed to int with 1 as the
                                // fallback. It is sent before any screen starts.
                                handler.sendEmptyMessage(CcStringUtil.toInt(pubModel.getRt(),1));
                            }
                            Intent intent=CcActivityUtil.getStartActivity(context, DefaultEventDetailActivity.class);
                            intent.putExtra("eventId",eventId);
                            context.startActivity(intent);
                            break;
                        case "2":
                            if(handler!=null){
                                handler.sendEmptyMessage(CcStringUtil.toInt(pubModel.getRt(),1));
                            }
                            Intent intentExterl=CcActivityUtil.getStartActivity(context, EventWebActivity.class);
                            intentExterl.putExtra("title","活动详情");
                            intentExterl.putExtra("url",pubModel.getUrl());
                            intentExterl.putExtra("eventId",eventId);
                            context.startActivity(intentExterl);
                            break;
                        default:
                            if(handler!=null){
                                handler.sendEmptyMessage(CcStringUtil.toInt(pubModel.getRt(),1));
                            }
                            break;
                    }
                }else{
                    // A missing reply is reported to the handler as code 1, the same code used
                    // when rt does not parse.
                    if(handler!=null){
                        handler.sendEmptyMessage(1);
                    }
                }

            }
        });
    }







    /**
     * Requests unread-message counts for the logged-in user only. With no user id, neither
     * callback is ever called.
     */
    public void getAllRedPoint(final OnRedPointCallBack onRedPointCallBack){
        String userId=getDefaultValue("userId");
        if(CcStringUtil.checkNotEmpty(userId)){
            String params="<opType>getUnreadNoteCountItem</opType><userId>"+userId+"</userId>";
            baseInterface.getCcObjectInfo("", params, new CheckMessage(), new CcHandler(){
                @Override
                public void hasNoNet() {
                    onRedPointCallBack.onFail("网络异常");
                }

                @Override
                public void dealMessage(Message msg) {
                        CheckMessage checkMessage=(CheckMessage)msg.obj;
                        // Only rt "0" counts as success. A null object or any other rt goes to
                        // onFail, and so does hasNoNet, with a different message.
                        if(checkMessage==null||!CcStringUtil.isSame(checkMessage.getRt(),"0")){
                            onRedPointCallBack.onFail("获取失败");
                        }else{
                            onRedPointCallBack.onResult(checkMessage);
                        }
                }
            });
        }
    }

    /**
     * Receives the result of getAllRedPoint: onResult for rt "0" with the CheckMessage, and onFail
     * with a short message otherwise.
     */
    public interface OnRedPointCallBack{
        public void onFail(String msg);
        public void onResult(CheckMessage checkMessage);
    }


    /**
     * Shows a confirmation dialog and runs actionItem with the captured arguments only when the
     * left button is pressed. The right button just closes the dialog.
     */
    public void actionNeedAsk(final String opType,final String filedName,final String id ,String msgTitle,final CcHandler ccHandler){
        MessageDialog.getIns(context,null).setDialogTitle(msgTitle).setDoubleBtn(null, null, new MessageDialog.OnDoubleBtnClick() {
            @Override
            public void onClickLeft(View view) {
                actionItem(opType,filedName,id,ccHandler);
            }

            @Override
            public void onClickRight(View view) {
            }
        });
    }

    /**
     * Same confirmation step, but for a request string the caller has already built.
     */
    public void actionNeedAsk(final String params,String msgTitle,final CcHandler ccHandler){
        MessageDialog.getIns(context,null).setDialogTitle(msgTitle).setDoubleBtn(null, null, new MessageDialog.OnDoubleBtnClick() {
            @Override
            public void onClickLeft(View view) {
                actionItem(params,ccHandler);
            }

            @Override
            public void onClickRight(View view) {
            }
        });
    }

    /**
     * Request body: opType, then one element named after filedName that holds id, then the
     * logged-in userId. ccactionHandler must not be null, because the load dialog is attached to
     * it before sending.
     */
    public void actionItem(String opType,String filedName,String id,CcHandler ccactionHandler){
        Dialog dialogDel=commomUtil.showLoadDialog();
        ccactionHandler.setDialog(dialogDel);
        String param="<opType>"+opType+"</opType><"+filedName+">"+id+"</"+filedName+"><userId>"+commomUtil.getDefaultValue("userId")+"</userId>";
        baseInterface.getCcStringResult("", param, ccactionHandler);
    }

    /**
     * Sends a prebuilt request string and attaches a fresh load dialog to the handler.
     */
    public void actionItem(String params,CcHandler ccactionHandler){
        Dialog dialogDel=commomUtil.showLoadDialog();
        ccactionHandler.setDialog(dialogDel);
        baseInterface.getCcStringResult("", params, ccactionHandler);
    }

    /**
     * State shared between delItemNeedAsk and its confirmation click. A second delItemNeedAsk call
     * before the first dialog is confirmed replaces the target of the first.
     */
    String delOpType="";
    String delFiledName="";
    String delId="";
    CcHandler ccDelHandler;

    /**
     * Saves the delete target in fields, then asks for confirmation. The click reads the fields at
     * click time, not the values captured at this call.
     */
    public void delItemNeedAsk(final String opType,final String filedName,final String deleteId ,String msgTitle,final CcHandler ccHandler){
        delOpType=opType;
        delFiledName=filedName;
        delId=deleteId;
        ccDelHandler=ccHandler;

        // An empty field name falls back to the element name "delId".
        if(!CcStringUtil.checkNotEmpty(filedName)){
            delFiledName="delId";
        }
        msgTitle=CcStringUtil.checkNotEmpty(msgTitle)?msgTitle:"确定删除?";
        MessageDialog.getIns(context,null).setDialogTitle(msgTitle).setDoubleBtn(null, null, new MessageDialog.OnDoubleBtnClick() {
            @Override
            public void onClickLeft(View view) {
                // Reads the stored fields, not the method parameters, when the left button is
                // pressed.
                deleteItem(delOpType,delFiledName,delId,ccDelHandler);
            }

            @Override
            public void onClickRight(View view) {
            }
        });
    }

    /**
     * Builds the same body shape as actionItem, with deleteId as the value, and sends it with a
     * fresh load dialog attached to the handler.
     */
    public void deleteItem(String opType,String filedName,String deleteId,CcHandler ccDelHandler){
        Dialog dialogDel=commomUtil.showLoadDialog();
        ccDelHandler.setDialog(dialogDel);
        String param="<opType>"+opType+"</opType><"+filedName+">"+deleteId+"</"+filedName+"><userId>"+commomUtil.getDefaultValue("userId")+"</userId>";
        baseInterface.getCcStringResult("", param, ccDelHandler);
        // The target fields are cleared once the request string has been built. ccDelHandler is
        // not cleared here.
        delOpType="";
        delFiledName="";
        delId="";
    }


    /**
     * Report state carried from report() to the confirm click inside its reason list.
     */
    String reportmsgTitle;
    String reportTypeName;
    String reportFiledName;
    String reportFiledValue;

    /**
     * Two-step flow: the user first picks a reason from getListReport, and then a confirmation
     * dialog, titled with msgTitles or a default when that is empty, sends the report.
     */
    public void report( String opTypeName,String filedName,String filedValue,String msgTitles) {
        reportmsgTitle=msgTitles;
        reportTypeName=opTypeName;
        reportFiledName=filedName;
        reportFiledValue=filedValue;
        reportmsgTitle = CcStringUtil.checkNotEmpty(msgTitles) ? msgTitles : "确定举报?";
        // A new MessageListDialog is created for each call, while the list of reasons is the
        // shared one from getListReport.
        new MessageListDialog(context).setData(commomUtil.getListReport()).setOnItemClick(new MessageListDialog.OnItemClick() {
            @Override
            public void choose(int type, final ListItemModel item) {
                MessageDialog.getIns(context, null).setDialogTitle(reportmsgTitle).setDoubleBtn(null, null, new MessageDialog.OnDoubleBtnClick() {
                    @Override
                    public void onClickLeft(View view) {
                        // The chosen item's itemName is sent as the reportType, and the other
                        // values come from the fields set in report().
                        reportItem(reportTypeName, reportFiledName, reportFiledValue, item.itemName);
                    }

                    @Override
                    public void onClickRight(View view) {
                    }
                });
            }
        });
    }


    /**
     * Body: opType, reportType, one element named after filedName holding filedValue, and userId.
     * The load dialog goes to the handler constructor.
     */
    public void reportItem(String opTypeName,String filedName,String filedValue,String reportType) {
        Dialog dialogReport = commomUtil.showLoadDialog();
        String param = "<opType>" + opTypeName + "</opType><reportType>" + reportType + "</reportType><" + filedName + ">" + filedValue + "</" + filedName + "><userId>" + commomUtil.getDefaultValue("userId") + "</userId>";
        baseInterface.getCcStringResult("", param, new CcHandler(dialogReport) {
            @Override
            public void hasNoNet() {

            }

            @Override
            public void dealMessage(Message msg) {
                // Reply code 0 means reported, 2 means this user already reported it, and any
                // other code is shown as a generic failure.
                switch (msg.what) {
                    case 0:
                        showToast("举报成功");
                        break;
                    case 2:
                        showToast("举报失败,已经举报过");
                        break;
                    default:
                        showToast("举报失败");
                }
            }
        });
        // The report fields are cleared once the request has been sent, so they only carry values
        // between report() and its confirmation.
        reportmsgTitle = "";
        reportTypeName = "";
        reportFiledName = "";
        reportFiledValue = "";
    }

    /**
     * Callbacks for getUserInfoById: getSuccess receives the profile when rt is 0, getFail
     * receives the parsed non-zero code, and getNoNet is called when there is no network.
     */
    public interface OnFinishGetUserInfo {
        public void getSuccess(UserInfo userInfo);

        public void getFail(int code);

        public void getNoNet();
    }

    /**
     * Set on each getUserInfoById call and read by the single shared userInfoHandler. Overlapping
     * requests all report to the callback set most recently.
     */
    OnFinishGetUserInfo onFinishGetUserInfo;

    /**
     * An empty userId sends nothing and calls no callback.
     */
    public void getUserInfoById(String userId, OnFinishGetUserInfo onFinishGetUserInfo, boolean isShowDialog) {
        // The load dialog is attached to the shared handler only when isShowDialog is true.
        if (CcStringUtil.checkNotEmpty(userId)) {
            this.onFinishGetUserInfo = onFinishGetUserInfo;
            if (isShowDialog) {
                Dialog dialogUserInfo = showLoadDialog();
                userInfoHandler.setDialog(dialogUserInfo);
            }

            String param = "<opType>getUserById</opType><userId>" + userId + "</userId>";
            baseInterface.getCcObjectInfo("", param, new UserInfo(), userInfoHandler);
        }
    }

    /**
     * One handler object serves every getUserInfoById request.
     */
    CcHandler userInfoHandler = new CcHandler() {
        @Override
        public void hasNoNet() {
            if (onFinishGetUserInfo != null) {
                onFinishGetUserInfo.getNoNet();
            }
        }

        @Override
        public void dealMessage(Message msg) {
            // what is set from the reply instead of the transport code. A null reply, or an rt
            // that does not parse, becomes 1; for example, rt "0" becomes 0 (success) and rt "3"
            // becomes getFail(3).
            UserInfo userInfo = (UserInfo) msg.obj;
            msg.what=1;
            if (userInfo!= null) {
                msg.what = CcStringUtil.toInt(userInfo.getRt(), 1);
            }
            switch (msg.what) {
                case 0:
                    // The fetched profile overwrites the locally cached one only when it belongs
                    // to the logged-in user. Profiles of other users are passed to the callback
                    // without being stored.
                    if (getDefaultValue("userId").equals(userInfo.getUserId())) {
                        setUserInfo(userInfo);
                    }
                    if (onFinishGetUserInfo != null) {
                        onFinishGetUserInfo.getSuccess(userInfo);
                    }
                    break;
                default:
                    if (onFinishGetUserInfo != null) {
                        onFinishGetUserInfo.getFail(msg.what);
                    }
                    break;
            }
        }
    };

    /**
     * The userId element is appended only when it is not empty. The load dialog is kept in
     * dialogSendCode and attached to the caller's handler.
     */
    public void sendCode(String opType, String userPhone,String userId,CcHandler sendCodeHandler){
        dialogSendCode = commomUtil.showLoadDialog();
        String param="<opType>"+opType+"</opType><phone>"+userPhone+"</phone>";
        if(CcStringUtil.checkNotEmpty(userId)){
            param+="<userId>"+userId+"</userId>";
        }
        sendCodeHandler.setDialog(dialogSendCode);
        baseInterface.getCcStringResult("", param,sendCodeHandler);
    }

    /**
     * Requests the parking fee for the given plate numbers and the logged-in user, parsed into a
     * ParkPayModel. ccHandler must not be null when showDialog is true.
     */
    public void getPay(String plateNums,boolean showDialog,CcHandler ccHandler) {
        Dialog dialogPay=null;
        if(showDialog){
            dialogPay = commomUtil.showLoadDialog();
            ccHandler.setDialog(dialogPay);
        }
        String userId=getDefaultValue("userId") ;
        String params="<opType>getParklotFee</opType><plateNum>"+plateNums+"</plateNum><userId>"+userId+"</userId>";
        commomUtil.baseInterface.getCcObjectInfo("", params, new ParkPayModel(), ccHandler);
    }

    /**
     * Builds a one-line debug string of the runtime's memory figures, each divided twice by 1024
     * with integer division. For example, 268,435,456 bytes shows as 256M.
     */
    public String getAvailMemory(){
        int maxMemory = (int) Runtime.getRuntime().maxMemory() /1024/1024;//单位 M
        long totalMemory = (int) Runtime.getRuntime().totalMemory()/1024/1024;
        long freeMemory = (int) Runtime.getRuntime().freeMemory()/1024/1024;

        return "---> "+ "maxMemory=" + maxMemory + "M" + "," + "totalMemory=" + totalMemory + "M" + "," + "freeMemory="
                + freeMemory + "M";

    }

    /**
     * The share content is fetched only while the PopShare has none and is cached on the PopShare
     * after that. Later calls show the popup immediately.
     */
    public void  getShareModel(String url, String params, final PopShare popShare, final View view){
        if(popShare.getShareModel()==null){
            Dialog dialog=commomUtil.showLoadDialog();
            baseInterface.getCcObjectInfo(url, params, new CcShareModel(), new CcHandler(dialog) {
                @Override
                public void hasNoNet() {

                }

                @Override
                public void dealMessage(Message msg) {
                    CcShareModel ccShareModel=getObject(msg);
                    // The reply is stored even when it is null, so the next call fetches again.
                    // The popup is shown in both cases.
                    popShare.setShareModel(ccShareModel);
                    popShare.show( view);
                }
            });
        }else {
            popShare.show( view);
        }
    }

    public Dialog dialogWXLogin;
    /**
     * Handles the phone login reply. It reads the phone number from the array that loginForPhone
     * passed to setObject, where the phone is the first element.
     */
    private CcHandler phoneLoginHandler=new CcHandler(){
        @Override
        public void hasNoNet() {

        }

        @Override
        public void dealMessage(Message msg) {
            String userPhone=getObject(0);
            UserInfo userInfo=getObject(msg);
            String userInfoStr=activity.getResources().getString(R.string.fail_default);
            if(userInfo!=null){
                // rt "0" is a successful login. It stores the user id, phone and loginType "0"
                // before caching the profile, because setUserInfo and goMainUI read that id, then
                // it moves on to the main flow.
                if("0".equals(userInfo.getRt())){
                    userInfoStr=activity.getResources().getString(R.string.login_success);
                    setDefaultValue("userId",userInfo.getUserId());
                    setDefaultValue("userPhone",userPhone);
                    setDefaultValue("loginType","0");
                    setUserInfo(userInfo);
                    goMainUI();
                }else if("1".equals(userInfo.getRt())){
                    userInfoStr=activity.getResources().getString(R.string.fail_default);
                }else if("2".equals(userInfo.getRt())){
                    userInfoStr="手机号码格式错误";
                }else if("3".equals(userInfo.getRt())){
                    userInfoStr="验证码格式错误";
                }else if("4".equals(userInfo.getRt())){
                    userInfoStr="验证码错误";
                }else if("5".equals(userInfo.getRt())){
                    userInfoStr="验证码失效";
                }else{
                    userInfoStr=activity.getResources().getString(R.string.fail_default);
                }
            }else{
                userInfoStr=activity.getResources().getString(R.string.fail_default);
            }

            // A toast is shown in every case, including after a successful login.
            showToast(userInfoStr);
        }
    };


    /**
     * The second argument is sent as the verCode element, so it carries the SMS verification code.
     */
    public void loginForPhone(final String userPhone, final String userPass, boolean isShowDialog){
        if(isShowDialog){
            dialogPhoneLogin=commomUtil.showLoadDialog();
            phoneLoginHandler.setDialog(dialogPhoneLogin);
        }

        // The phone and code are stored on the shared handler so that its reply code can read the
        // phone back.
        phoneLoginHandler.setObject(new Object[]{userPhone,userPass});

        String param ="<opType>login</opType><phone>" + userPhone + "</phone>"
                + "<verCode>" + userPass + "</verCode>";
        baseInterface.getCcObjectInfo("", param, new UserInfo(), phoneLoginHandler);
    }


    /**
     * Starts a WeChat authorization request. The load dialog is dismissed here only when WeChat is
     * missing.
     */
    public void loginForWX() {
        dialogWXLogin=showLoadDialog();
        // A fresh API object is created on every login attempt, replacing any one built by
        // setWxApi.
        wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        if(!wxapi.isWXAppInstalled()) {
            showToast("微信登录失败,请先下载微信..");
            dialogWXLogin.dismiss();
        }else{
            WXTYPE=0;
            wxapi.registerApp("YOUR_WECHAT_APP_ID");
            // The request asks for the snsapi_userinfo and snsapi_base scopes, and passes the
            // fixed state value that comes back in WeChat's response.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo,snsapi_base";
            req.state = "arquan";
            wxapi.sendReq(req);
        }
    }


    public void wxLoginBroadcastReceiver(Context context){
        ((BaseActivity)context).addReceivers("wxLogin", new CcBroadcastReceiver() {
            @Override
            public void onReceived(Context context, Intent intent, Message msg) {
                UserInfo userInfo=intent.getParcelableExtra("userInfo");
                String wxToken=intent.getStringExtra("wxToken");
                String wxOpenId=intent.getStringExtra("wxOpenId");
            }
        });
    }

}

/*
 * Home screen: a pull-to-refresh list of type 2 banners under a header view that holds eight
 * feature buttons and a type 1 banner carousel, framed by a title bar and a bottom bar.
 * setRootView requests runtime permissions first and, once they are granted, prepares file
 * directories, the map SDK and WKZipService. initOtherView wires the bottom buttons, builds the
 * header and registers a refresh that reloads both banner sets. onResume re-fetches the user
 * profile and the message badge state each time the screen returns. Feature and bottom-bar taps
 * all go through onClick, which is gated by the login check.
 */
package com.welrara.org.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.fengmap.android.FMMapSDK;
import com.welrara.org.R;
import com.welrara.org.ar.main.GoToMainArActivity;
import com.welrara.org.ar.service.WKZipService;
import com.welrara.org.base.activity.CcBaseListActivity;
import com.welrara.org.base.circle.CcActivityUtil;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.util.CcAppUtil;
import com.welrara.org.base.circle.util.CcFileUtil;
import com.welrara.org.base.circle.util.tedpermission.PermissionListener;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.circle.view.viewgroup.BannerLayout;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.base.model.Banner;
import com.welrara.org.base.model.CheckMessage;
import com.welrara.org.base.model.UserInfo;
import com.welrara.org.event.EventPaperListActivity;
import com.welrara.org.food.FoodListActivity;
import com.welrara.org.login.UserUpdateActivity;
import com.welrara.org.message.MessagePaperListActivity;
import com.welrara.org.mine.MineActivity;
import com.welrara.org.playground.PlayGroundMainActivity;
import com.welrara.org.shop.ShopListActivity;
import com.welrara.org.stopcar.StopCarMainActivity;
import com.welrara.org.travel.TravelListActivity;
import com.welrara.org.web.CcWebActivity;
import com.welrara.org.wifi.AWifiActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class MainActivity extends CcBaseListActivity<Banner> implements View.OnClickListener {

    View viewHead;

    ViewStub viewBanner;

    BannerLayout bannerLaout;

    ImageView home_wifi, home_ylc, home_ct, home_lv, home_shop, home_hy, home_ar, home_tcc;

    public ImageView bottom_img_1, bottom_img_2, bottom_img_4, bottom_img_5, main_photo;

    /**
     * Set by the first back press and cleared 3000 ms later by a posted Runnable; a press while it
     * is true leaves the app.
     */
    boolean isExit = false;

    /**
     * Assigned in setRootView before the first checkPermission call, so the private
     * checkPermission always has a listener to pass along.
     */
    PermissionListener permissionlistener;

    /**
     * Double-press exit: a press at t=0 shows the toast and arms isExit, and a second press at
     * t=2s calls goHome. A second press at t=4s finds the flag already reset, so it only shows the
     * toast again.
     */
    @Override
    public void onBackPressed() {
        if (isExit) {
            CcAppUtil.goHome(getApplicationContext());
        } else {
            isExit = true;
            showToast("再点击一次将退出示例商城");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 3000);
        }
    }

    /**
     * The back key is routed to onBackPressed and consumed by returning true, so the superclass
     * never handles it separately.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. When the fetched profile fails checkUpdate, it is stored in
        // commomUtil and UserUpdateActivity is opened. Failure and no-network results are ignored.
        commomUtil.getUserInfoById(userId, new CommomUtil.OnFinishGetUserInfo() {
            @Override
            public void getSuccess(UserInfo userInfo) {
                if (!userInfo.checkUpdate()) {
                    commomUtil.setUserInfo(userInfo);
                    CcActivityUtil.startActivity(baseContext, UserUpdateActivity.class);
                }
            }

            @Override
            public void getFail(int msg) {

            }

            @Override
            public void getNoNet() {

            }
        }, false);

        commomUtil.getAllRedPoint(new CommomUtil.OnRedPointCallBack() {
            @Override
            public void onResult(CheckMessage checkMessage) {
                // Swaps the right title icon to the hint variant whenever checkAllRed reports
                // unread items, and back to the plain icon otherwise.
                titleLayout.title_right_imageView1.setImageResource(checkMessage.checkAllRed() ? R.mipmap.main_right_message_hint : R.mipmap.main_right_message);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_main);
        // Denial calls checkPermission again, so the user is asked repeatedly until every listed
        // permission is granted. File directories, the map SDK and the zip service are set up only
        // in the granted branch.
        permissionlistener = new PermissionListener() {

            @Override
            public void onPermissionGranted() {
                CcFileUtil.initFileDir();
                FMMapSDK.init(getApplication());
                startService(new Intent(getApplicationContext(), WKZipService.class));
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                checkPermission();
            }

        };
        checkPermission();
    }

    /**
     * Requests camera, phone, external storage, fine location and Bluetooth together, passing the
     * explanatory text shown to the user.
     */
    private void checkPermission() {
        checkPermission(permissionlistener, "请同意我们的权限，程序才能正常为您服务\n\n请前往 [设置] > [权限] 打开相关的权限", Manifest.permission.CAMERA
                , Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
    }

    @Override
    protected CcBaseAdapter getListAdapter() {
        return new HomeBannerListAdapter(baseContext, commomUtil);
    }

    /**
     * Request parameters for the main list use type 2, while the header carousel requests type 1
     * with the same opType.
     */
    @Override
    public String getParam() {
        return "<opType>getBannerList</opType>" +
                "<type>2</type>";
    }

    @Override
    protected Banner getObj() {
        return new Banner();
    }

    @Override
    public boolean getShowTitle() {
        return true;
    }

    @Override
    public boolean getShowImageNone() {
        return false;
    }

    /**
     * Adds a left icon that opens AWifiActivity without a login check, and a right message icon
     * that does require login. onResume later swaps that right icon's image.
     */
    @Override
    protected void initHead() {
        super.initHead();
        titleLayout.initLeftImageView(R.mipmap.main_left_wifi, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, AWifiActivity.class));
            }
        });

        titleLayout.initRightImageView1(R.mipmap.main_right_message, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (commomUtil.checkIsLoginGoLogin()) {
                    startActivity(new Intent(baseContext, MessagePaperListActivity.class));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 显示返回的结果
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            showToast(result);
        }
    }

    /**
     * The bottom buttons and main_photo share this activity as their click listener, so their
     * handling lives in onClick.
     */
    @Override
    protected void initOtherView() {
        bottom_img_1 = (ImageView) findViewById(R.id.bottom_img_1);
        bottom_img_2 = (ImageView) findViewById(R.id.bottom_img_2);
        bottom_img_4 = (ImageView) findViewById(R.id.bottom_img_4);
        bottom_img_5 = (ImageView) findViewById(R.id.bottom_img_5);
        main_photo = (ImageView) findViewById(R.id.main_photo);
        bottom_img_1.setOnClickListener(this);
        bottom_img_2.setOnClickListener(this);
        bottom_img_4.setOnClickListener(this);
        bottom_img_5.setOnClickListener(this);
        main_photo.setOnClickListener(this);
        initHeadView();

        // A pull to refresh reloads the list through getThreadType and also re-requests the type 1
        // carousel data, keeping both sections in step.
        setListViewStart(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                getThreadType(1, true);

                String params = "<opType>getBannerList</opType>" +
                        "<type>1</type>";
                bannerLaout.setBannerData(params, new Banner(), "pic");
            }
        });
    }

    /**
     * Builds the list header from activity_home and registers every feature button with onClick.
     */
    private void initHeadView() {
        viewHead = getLayoutInflater().inflate(R.layout.activity_home, null);
        // Scales the inflated header for the screen, since it is inflated by hand rather than by
        // setContentView.
        AutoUtils.autoSize(viewHead);
        home_wifi = (ImageView) viewHead.findViewById(R.id.homebtn1);
        home_wifi.setOnClickListener(this);
        home_ylc = (ImageView) viewHead.findViewById(R.id.homebtn2);
        home_ylc.setOnClickListener(this);
        home_ct = (ImageView) viewHead.findViewById(R.id.homebtn3);
        home_ct.setOnClickListener(this);
        home_lv = (ImageView) viewHead.findViewById(R.id.homebtn4);
        home_lv.setOnClickListener(this);
        home_shop = (ImageView) viewHead.findViewById(R.id.homebtn5);
        home_shop.setOnClickListener(this);
        home_hy = (ImageView) viewHead.findViewById(R.id.homebtn6);
        home_hy.setOnClickListener(this);
        home_ar = (ImageView) viewHead.findViewById(R.id.homebtn7);
        home_ar.setOnClickListener(this);
        home_tcc = (ImageView) viewHead.findViewById(R.id.homebtn8);
        home_tcc.setOnClickListener(this);

        viewBanner = (ViewStub) viewHead.findViewById(R.id.viewBanner);
        // The layout must be set on the ViewStub before inflate(); inflate() replaces the stub and
        // returns the BannerLayout.
        viewBanner.setLayoutResource(R.layout.view_banner);
        bannerLaout = (BannerLayout) viewBanner.inflate();
        bannerLaout.init();
        String params = "<opType>getBannerList</opType>" +
                "<type>1</type>";
        bannerLaout.setBannerData(params, new Banner(), "pic");
        // Carousel taps open the banner target directly, with no login check, unlike list rows and
        // header buttons.
        bannerLaout.setOnBannerItemClick(new BannerLayout.OnBannerItemClick<Banner>() {
            @Override
            public void onClick(Banner object) {
                commomUtil.goByBanner(baseContext,object);
            }
        });

        // The header becomes the first item of the pull-to-refresh list, so it scrolls together
        // with the banner rows.
        listView1.getRefreshableView().addHeaderView(viewHead);
    }

    /**
     * Every branch runs only when checkIsLoginGoLogin returns true; otherwise none of the listed
     * destinations is opened. Some destinations also apply a default_enter/anim_stay transition.
     */
    public void onClick(View view) {

        if (commomUtil.checkIsLoginGoLogin()) {
            switch (view.getId()) {
                case R.id.bottom_img_2:
                    startActivity(new Intent(baseContext, EventPaperListActivity.class));
                    overridePendingTransition(R.anim.default_enter, R.anim.anim_stay);
                    break;
                case R.id.homebtn1:
                    startActivity(new Intent(baseContext, AWifiActivity.class));
                    break;
                case R.id.homebtn2:
                    startActivity(new Intent(baseContext, PlayGroundMainActivity.class));
                    break;
                case R.id.homebtn3:
                    startActivity(new Intent(baseContext, FoodListActivity.class));
                    break;
                case R.id.homebtn4:
                    startActivity(new Intent(baseContext, TravelListActivity.class));
                    break;
                case R.id.homebtn5:
                    startActivity(new Intent(baseContext, ShopListActivity.class));
                    break;
                case R.id.homebtn6:
                    startActivity(new Intent(baseContext, MineActivity.class));
                    overridePendingTransition(R.anim.default_enter, R.anim.anim_stay);
                    break;
                case R.id.homebtn7:
                    startActivity(new Intent(baseContext, GoToMainArActivity.class));
                    break;
                case R.id.homebtn8:
                    startActivity(new Intent(baseContext, StopCarMainActivity.class));
                    break;
                case R.id.bottom_img_4:
                    // Opens the in-app web page with a fixed map URL and a title, passed as the
                    // extras "url" and "title".
                    Intent intent = new Intent(baseContext, CcWebActivity.class);
                    intent.putExtra("url", "http://api.map.baidu.com/marker?location=32.029046,118.751167&title=示例商城&content=示例商城&output=html");
                    intent.putExtra("title", "地图");
                    startActivity(intent);
                    break;
                case R.id.bottom_img_5:
                    startActivity(new Intent(baseContext, MineActivity.class));
                    overridePendingTransition(R.anim.default_enter, R.anim.anim_stay);
                    break;
                case R.id.main_photo:
                    startActivity(new Intent(baseContext, GoToMainArActivity.class));
                    overridePendingTransition(R.anim.default_enter, R.anim.anim_stay);
                    break;
            }
        }
    }

}

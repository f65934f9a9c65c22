/*
 * Playground screen with a banner carousel and a grid of attraction buttons, where each button
 * opens CcWebActivity with its own URL and title. initView sets the title, then configures the
 * banner by sending a getBannerList request and passing taps on to commomUtil. getData and
 * initDefaultData are empty, so the screen ignores the launching intent. onBtnClick maps the id of
 * the tapped view to two format arguments and a title, then starts the web activity.
 */
package com.welrara.org.playground;

import android.content.Intent;
import android.view.View;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.view.viewgroup.BannerLayout;
import com.welrara.org.base.model.Banner;
import com.welrara.org.web.CcWebActivity;

public class PlayGroundMainActivity extends BaseActivity {
    BannerLayout bannerLaout;
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_playground_main);
    }

    @Override
    public void initView() {
        initTitleView();
        titleLayout.setDefault("游乐场");

        // This needs the layout from setRootView to be set first; otherwise findViewById returns
        // null and the call to init() throws.
        bannerLaout = (BannerLayout) findViewById(R.id.bannerLayout);
        bannerLaout.init();
        // The request body uses the same XML-fragment form as the list screens, naming the
        // operation in opType and passing type 3 as given.
        String param = "<opType>getBannerList</opType><type>3</type>";
        bannerLaout.setBannerData(param, new Banner(), "pic");
        bannerLaout.setOnBannerItemClick(new BannerLayout.OnBannerItemClick<Banner>() {
            @Override
            public void onClick(Banner object) {
                // Navigation for a tapped banner is left entirely to commomUtil.goByBanner, which
                // receives the Banner object itself.
                commomUtil.goByBanner(baseContext,object);
            }
        });
    }

    @Override
    public void getData() {

    }

    @Override
    public void initDefaultData(Intent intent) {


    }

    /**
     * The first format argument groups attractions as 1, 2 or 3, and the second numbers them
     * within that group. For example, play_snpy gives String.format(sInfoFormat, "1", "2") with
     * the title 室内攀岩.
     */
    public void onBtnClick(View view) {
        Intent intent = new Intent(baseContext, CcWebActivity.class);
        String title = "";
        // String.format fills the placeholders in this resource in order. Extra arguments are
        // ignored, but a third placeholder would throw MissingFormatArgumentException.
        String sInfoFormat = getResources().getString(R.string.playground_url);
        String url = "";
        // An id that no case lists leaves url and title as empty strings, and the intent is still
        // started.
        switch (view.getId()) {
            case R.id.play_yzcg:
                url = String.format(sInfoFormat, "1", "1");
                title = "勇者闯关";
                break;
            case R.id.play_snpy:
                url = String.format(sInfoFormat, "1", "2");
                title = "室内攀岩";
                break;
            case R.id.play_kbgw:
                url = String.format(sInfoFormat, "1", "3");
                title = "恐怖鬼屋";
                break;
            case R.id.play_tyhd:
                url = String.format(sInfoFormat, "1", "4");
                title = "投影互动";
                break;
            case R.id.play_ydyx:
                url = String.format(sInfoFormat, "1", "5");
                title = "运动游戏";
                break;
            case R.id.play_dzyx:
                url = String.format(sInfoFormat, "1", "6");
                title = "电子游戏";
                break;
            case R.id.play_zrcs:
                url = String.format(sInfoFormat, "1", "7");
                title = "真人CS";
                break;
            case R.id.play_myjlb:
                url = String.format(sInfoFormat, "2", "1");
                title = "母婴俱乐部";
                break;
            case R.id.play_etbc:
                url = String.format(sInfoFormat, "2", "2");
                title = "儿童蹦床";
                break;
            case R.id.play_tyhdd:
                url = String.format(sInfoFormat, "2", "3");
                title = "体育活动";
                break;
            case R.id.play_tyst:
                url = String.format(sInfoFormat, "2", "4");
                title = "投影沙滩";
                break;
            case R.id.play_chppw:
                url = String.format(sInfoFormat, "2", "5");
                title = "彩虹攀爬网";
                break;
            case R.id.play_rtjm:
                url = String.format(sInfoFormat, "2", "6");
                title = "软体积木";
                break;
            case R.id.play_zq:
                url = String.format(sInfoFormat, "3", "1");
                title = "五人制足球";
                break;
            case R.id.play_lq:
                url = String.format(sInfoFormat, "3", "2");
                title = "三人制篮球";
                break;
            case R.id.play_nc:
                url = String.format(sInfoFormat, "3", "3");
                title = "亲子小农场";
                break;
            case R.id.play_zxc:
                url = String.format(sInfoFormat, "3", "4");
                title = "儿童自行车";
                break;
        }
        // The web activity receives its data under the keys "title" and "url", which are used the
        // same way in the record adapters.
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}

/*
 * Shows a grid of shop-category images and a row of floor buttons, and turns a tap into a local
 * database lookup through StepDBManager on a two-thread pool. Accepted taps are limited to one per
 * 2000 ms. A non-empty result is passed to a main-thread Handler, which broadcasts a "search"
 * intent carrying the category or floor and then finishes the page. An empty result shows a
 * throttled toast. The page also opens ShopSearchActivity and closes itself when a "finishSearch"
 * broadcast arrives.
 */
package com.welrara.org.ar.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.welrara.org.R;
import com.welrara.org.ar.db.StepDBManager;
import com.welrara.org.ar.model.AddrModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按店铺类型或楼层搜索
 */
public class MainArSearchActivity extends Activity implements View.OnClickListener {

    /**
     * Bound in initView and given this activity as click listener in initClick; each view id is
     * then matched in onClick.
     */
    private ImageView back;//返回
    private ImageView sprit_search_bg;//进入搜索界面
    private ImageView meishi;
    private ImageView fushi;
    private ImageView yule;
    private ImageView meifa;
    private ImageView meizhuang;
    private ImageView shenghuo;
    private ImageView shuma;
    private ImageView zhubao;
    private ImageView jiaju;
    private ImageView shoubiao;
    private ImageView wanju;
    private ImageView tese;

    private Button b2;
    private Button b1;
    private Button f1;
    private Button f2;
    private Button f3;
    private Button f4;
    private Button f5;

    /**
     * Reused by onClick and the two "search" handlers, so it holds only the intent created last.
     */
    private Intent intent = null;
    /**
     * Created in onCreate and closed in onDestroy; it is called from pool threads, not the main
     * thread.
     */
    protected StepDBManager dbManager;
    /**
     * Overwritten by every query; this class reads only its size.
     */
    protected List<AddrModel> baseBlueInfo = new ArrayList<AddrModel>();

    /**
     * Two worker threads, so two lookups from quick successive taps can run at the same time, each
     * reporting through its own handler message.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(2);

    /**
     * Time of the last toast actually shown, read and written only by showToast.
     */
    long showTime = 0; //初始化为0
    /**
     * Time of the last tap that onClick accepted; rejected taps leave it unchanged.
     */
    long clickTime = 0; //初始化为0


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the text search page close this page after it sends its own "search" broadcast.
        registerReceiver(broadcastReceiver,
                new IntentFilter("finishSearch"));
        dbManager = new StepDBManager(this);
        initView();
        initClick();
    }

    /**
     * Must run before initClick, which dereferences every field assigned here.
     */
    private void initView() {
        setContentView(R.layout.ar_search);
        back = (ImageView) findViewById(R.id.back);
        sprit_search_bg = (ImageView) findViewById(R.id.sprit_search_bg);
        meishi = (ImageView) findViewById(R.id.meishi);
        fushi = (ImageView) findViewById(R.id.fushi);
        yule = (ImageView) findViewById(R.id.yule);
        meifa = (ImageView) findViewById(R.id.meifa);
        meizhuang = (ImageView) findViewById(R.id.meizhuang);
        shenghuo = (ImageView) findViewById(R.id.shenghuo);
        shuma = (ImageView) findViewById(R.id.shuma);
        zhubao = (ImageView) findViewById(R.id.zhubao);
        jiaju = (ImageView) findViewById(R.id.jiaju);
        shoubiao = (ImageView) findViewById(R.id.shoubiao);
        wanju = (ImageView) findViewById(R.id.wanju);
        tese = (ImageView) findViewById(R.id.tese);

        b2 = (Button) findViewById(R.id.b2);
        b1 = (Button) findViewById(R.id.b1);
        f1 = (Button) findViewById(R.id.f1);
        f2 = (Button) findViewById(R.id.f2);
        f3 = (Button) findViewById(R.id.f3);
        f4 = (Button) findViewById(R.id.f4);
        f5 = (Button) findViewById(R.id.f5);
    }

    private void initClick() {
        back.setOnClickListener(this);
        sprit_search_bg.setOnClickListener(this);
        meishi.setOnClickListener(this);
        fushi.setOnClickListener(this);
        yule.setOnClickListener(this);
        meifa.setOnClickListener(this);
        meizhuang.setOnClickListener(this);
        shenghuo.setOnClickListener(this);
        shuma.setOnClickListener(this);
        zhubao.setOnClickListener(this);
        jiaju.setOnClickListener(this);
        shoubiao.setOnClickListener(this);
        wanju.setOnClickListener(this);
        tese.setOnClickListener(this);

        b2.setOnClickListener(this);
        b1.setOnClickListener(this);
        f1.setOnClickListener(this);
        f2.setOnClickListener(this);
        f3.setOnClickListener(this);
        f4.setOnClickListener(this);
        f5.setOnClickListener(this);
    }

    /**
     * Drops any toast asked for within 2000 ms of the previous one shown. For example, shown at
     * 10000, a call at 11500 gives 1500, not above 2000, so it is dropped; a call at 12001 is
     * shown. The first call always shows, because showTime starts at 0.
     */
    private void showToast(String pro) {
        if (System.currentTimeMillis() - showTime > 2000) { //弹出提示
            showTime = System.currentTimeMillis();
            Toast.makeText(this, pro, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // The window counts from the last accepted tap: accepted at 5000, a tap at 6000 is refused
        // with a toast, and one at 7001 is accepted.
        if (System.currentTimeMillis() - clickTime <= 2000) { //点击间隔限制
            showToast("您的操作太频繁...");
            return;
        } else {
            clickTime = System.currentTimeMillis();
        }

        // Each of the twelve images maps to a fixed category label and each of the seven buttons
        // to a floor code; the same string is both the query key and the broadcast extra.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sprit_search_bg:
                // This page stays open underneath; the text search page closes it later through
                // the "finishSearch" broadcast.
                intent = new Intent(MainArSearchActivity.this, ShopSearchActivity.class);
                this.startActivity(intent);
                break;
            case R.id.meishi:
                queryByShopType("餐饮美食");
                break;
            case R.id.fushi:
                queryByShopType("服装服饰");
                break;
            case R.id.yule:
                queryByShopType("休闲娱乐");
                break;
            case R.id.meifa:
                queryByShopType("美发美甲");
                break;
            case R.id.meizhuang:
                queryByShopType("美妆丽人");
                break;
            case R.id.shenghuo:
                queryByShopType("生活便利");
                break;
            case R.id.shuma:
                queryByShopType("数码家居");
                break;
            case R.id.zhubao:
                queryByShopType("珠宝饰品");
                break;
            case R.id.jiaju:
                queryByShopType("家具家居");
                break;
            case R.id.shoubiao:
                queryByShopType("手表");

                break;
            case R.id.wanju:
                queryByShopType("玩具");
                break;
            case R.id.tese:
                queryByShopType("特色");
                break;

            case R.id.b2:
                queryByShopFloor("B2");
                break;
            case R.id.b1:
                queryByShopFloor("B1");
                break;
            case R.id.f1:
                queryByShopFloor("F1");
                break;
            case R.id.f2:
                queryByShopFloor("F2");
                break;
            case R.id.f3:
                queryByShopFloor("F3");
                break;
            case R.id.f4:
                queryByShopFloor("F4");
                break;
            case R.id.f5:
                queryByShopFloor("F5");
                break;
            default:
                break;

        }
    }

    /**
     * 按照店铺类型查询
     */
    private void queryByShopType(String shopType) {
        // The lookup runs off the main thread; the label is captured by the anonymous Runnable and
        // sent back as the message object.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                baseBlueInfo = dbManager.queryByShopType(shopType);
                // Only whether any row was found matters here; the rows themselves are not
                // forwarded.
                if (baseBlueInfo.size() > 0) {
                    Message msg = Message.obtain();
                    msg.obj = shopType;
                    handlerShowTypeGo.sendMessage(msg);
                } else {
                    handlerDis.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * 按照楼层查询
     */
    private void queryByShopFloor(String shopFloor) {
        // Same flow as queryByShopType, but the floor code is the key and handlerShopFloorGo
        // receives the result.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                baseBlueInfo = dbManager.queryByShopFloor(shopFloor);
                if (baseBlueInfo.size() > 0) {
                    Message msg = Message.obtain();
                    msg.obj = shopFloor;
                    handlerShopFloorGo.sendMessage(msg);
                } else {
                    handlerDis.sendEmptyMessage(0);
                }
            }
        });
    }

    //收到finishSearch广播时关闭页面
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainArSearchActivity.this.finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Balances the registration made in onCreate, once per creation, whether the page was
        // finished (back button, the handlers, the broadcast; finish() may run more than once) or
        // destroyed by the system. A query still running when the page is finished keeps its
        // database until then.
        unregisterReceiver(broadcastReceiver);
        dbManager.closeDB();
        super.onDestroy();
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * the main thread, where starting broadcasts and finishing the page belong.
     */
    private Handler handlerShowTypeGo = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String shopType = msg.obj.toString();
            // Any receiver registered for action "search" gets the category label under the key
            // "shopType".
            intent = new Intent("search");
            intent.putExtra("shopType", shopType);
            //发送搜索广播
            MainArSearchActivity.this.sendBroadcast(intent);
            // Finishing after the broadcast closes the page only once a non-empty result has been
            // sent on.
            MainArSearchActivity.this.finish();
        }
    };

    private Handler handlerShopFloorGo = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String shopFloor = msg.obj.toString();
            intent = new Intent("search");
            // Same as handlerShowTypeGo, but the floor code goes under the key "shopFloor".
            intent.putExtra("shopFloor", shopFloor);
            //发送搜索广播
            MainArSearchActivity.this.sendBroadcast(intent);
            MainArSearchActivity.this.finish();
        }
    };

    /**
     * Goes through showToast, so several empty results within 2000 ms produce one toast.
     */
    private Handler handlerDis = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showToast("亲~换一个搜搜看，这个找不到~~~");
        }
    };

}

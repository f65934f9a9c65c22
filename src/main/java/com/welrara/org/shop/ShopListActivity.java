/*
 * Lists shops filtered by three server-side criteria (floor, shop type and a third filter), each
 * chosen from a tab in the strip under the title. A tab click runs showType. It fetches that
 * criterion's options once through getType and caches them, then opens the shared popup through
 * showTypePm. Picking an option stores its id and reloads the list, whose request getParam builds
 * from the three current ids. The three ids and the three option lists are state shared by these
 * steps, and every opening replaces the popup's dismiss and item listeners.
 */
package com.welrara.org.shop;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.CcBaseListActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.model.pub.PubModel;
import com.welrara.org.shop.model.ShopModel;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopListActivity extends CcBaseListActivity<ShopModel> implements View.OnClickListener {

    RelativeLayout title2;

    TextView t1;
    TextView t2;
    TextView t3;

    LinearLayout r1;
    LinearLayout r2;
    LinearLayout r3;

    ImageView img1;
    ImageView img2;
    ImageView img3;

    /**
     * One popup serves all three tabs; showTypePm swaps its adapter and listeners each time it
     * opens it.
     */
    private PopPicMenu pm;

    ShopTypeAdapter typeAdapter;

    /**
     * Option caches filled by getType; an empty list means not loaded yet, so showType fetches
     * again.
     */
    private List<PubModel> floorList = new ArrayList<PubModel>();
    private List<PubModel> typeList = new ArrayList<PubModel>();
    private List<PubModel> filterList = new ArrayList<PubModel>();

    /**
     * Copy of the list behind the popup that is open now; the item-click handler looks up
     * positions here.
     */
    private List<PubModel> shownList = new ArrayList<PubModel>();

    // 筛选条件的id 取0 是全部
    private String floor = "0";
    private String shoptype = "0";
    private String choose = "0";

    Dialog dialogType;

    /**
     * Label for the shop-type tab; initTop copies it into t2.
     */
    String name = "全部类型";

    @Override
    public void initDefaultData(Intent intent) {
        super.initDefaultData(intent);

        shoptype = intent.getStringExtra("type");
        name = intent.getStringExtra("name");

        // Both extras must be non-empty; if either is missing, both fall back to the defaults, so
        // a type id is never kept without its label.
        if (!(CcStringUtil.checkNotEmpty(shoptype) && CcStringUtil.checkNotEmpty(name))){
            shoptype = "0";
            name = "全部类型";
        }

    }

    @Override
    public boolean getShowTitle() {
        return true;
    }

    @Override
    protected void initHead() {
        super.initHead();

        titleLayout.setDefault("商户");
        titleLayout.initRightImageView1(R.mipmap.search, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext,
                        ShopSearchListActivity.class));
            }
        });
    }

    @Override
    protected void initOtherView() {

        // Pulling the list reloads it with getThreadType(1, true), while a filter pick in
        // showTypePm uses 0.
        setListViewStart(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshBase refreshView) {

                getThreadType(1, true);

            }
        });
    }

    @Override
    protected CcBaseAdapter getListAdapter() {

        return new ShopAdapter(baseContext, commomUtil);
    }

    @Override
    protected ShopModel getObj() {

        return new ShopModel();
    }

    @Override
    public String getParam() {

        // The ids go into the tags as they are; with nothing chosen, all three tags carry 0.
        return "<opType>getStoreListByType</opType>" + "<categoryId>" + shoptype
                + "</categoryId>" + "<floorId>" + floor + "</floorId>"
                + "<filterId>" + choose + "</filterId>";
    }

    @Override
    protected void initTop() {

        super.initTop();

        // The inflated strip must contain r1-r3, t1-t3 and img1-img3. Each tab gets its own
        // TypeClick, but all of them behave the same and dispatch on the clicked view's id.
        viewStubTop.setLayoutResource(R.layout.activity_shop_typetitle);
        title2 = (RelativeLayout) viewStubTop.inflate();

        AutoUtils.auto(title2);

        t1 = (TextView) title2.findViewById(R.id.t1);
        t2 = (TextView) title2.findViewById(R.id.t2);
        t3 = (TextView) title2.findViewById(R.id.t3);

        t1.setTextColor(Color.parseColor("#b9ca46"));
        t2.setTextColor(Color.parseColor("#ff8d8d"));
        t3.setTextColor(Color.parseColor("#ffcd47"));

        r1 = (LinearLayout) title2.findViewById(R.id.r1);
        r2 = (LinearLayout) title2.findViewById(R.id.r2);
        r3 = (LinearLayout) title2.findViewById(R.id.r3);

        img1 = (ImageView) title2.findViewById(R.id.img1);
        img2 = (ImageView) title2.findViewById(R.id.img2);
        img3 = (ImageView) title2.findViewById(R.id.img3);

        img1.setImageResource(R.mipmap.point_down1);
        img2.setImageResource(R.mipmap.point_down2);
        img3.setImageResource(R.mipmap.point_down3);

        r1.setOnClickListener(new TypeClick());
        r2.setOnClickListener(new TypeClick());
        r3.setOnClickListener(new TypeClick());

        // Created here, before any tab can be tapped, because TypeClick and showTypePm both work
        // on pm.
        pm = new PopPicMenu(this);

        // Only the shop-type tab takes the incoming label; the other two keep the text from the
        // layout.
        if (CcStringUtil.checkNotEmpty(name)){
            t2.setText(name);
        }

    }

    /**
     * The implemented interface requires this method; tab clicks go through TypeClick, so it does
     * nothing.
     */
    @Override
    public void onClick(View arg0) {
    }

    /**
     * Criterion selectors for showType and getType; these are separate from the 0/1/2 codes handed
     * to ShopTypeAdapter.
     */
    private final static int FLOOR = 1;
    private final static int SHOPTYPE = 2;
    private final static int CHOOSE = 3;

    /**
     * Opens from the cache, or fetches first. getType calls back into this method once data
     * arrives, and the now non-empty list leads to showTypePm, so one fetch ends the loop.
     */
    private void showType(View view, int type) {

        switch (type) {
            case FLOOR:
                if (floorList.size() == 0) {
                    getType(view, type);

                } else {

                    showTypePm(view, type);
                }

                break;
            case SHOPTYPE:
                if (typeList.size() == 0) {
                    getType(view, type);

                } else {

                    showTypePm(view, type);
                }
                break;
            case CHOOSE:
                if (filterList.size() == 0) {
                    getType(view, type);

                } else {

                    showTypePm(view, type);
                }
                break;

        }
    }

    /**
     * Requests one criterion's options and passes the loading dialog to the handler; the opType
     * tag selects which list the server returns.
     */
    private void getType(final View view, final int type) {

        String param = "";
        dialogType = commomUtil.showLoadDialog();

        switch (type) {
            case FLOOR:
                param = "<opType>getStoreFloorSlt</opType>";
                break;
            case SHOPTYPE:
                param = "<opType>getStoreCategorySlt</opType>";
                break;
            case CHOOSE:
                param = "<opType>getStoreFilterSlt</opType>";
                break;

        }

        baseInterface.getCcObjectList("", param, new PubModel(), new CcHandler(dialogType) {

            // With no connection nothing is stored, so the next tap tries the fetch again.
            @Override
            public void hasNoNet() {


            }

            @Override
            public void dealMessage(Message msg) {

                // A failed cast is swallowed and leaves that cache as it was.
                switch (type) {
                    case FLOOR:
                        try {
                            floorList = (List<PubModel>) msg.obj;
                        } catch (Exception e) {
                        }

                        break;
                    case SHOPTYPE:
                        try {
                            typeList = (List<PubModel>) msg.obj;
                        } catch (Exception e) {
                        }
                        break;
                    case CHOOSE:
                        try {
                            filterList = (List<PubModel>) msg.obj;

                        } catch (Exception e) {
                        }
                        break;
                }

                // An empty reply shows a toast and stops here; going on to showType would start
                // another fetch for the same empty list.
                switch (type) {
                    case FLOOR:
                        if (floorList.size() == 0) {
                            showToast("没有楼层信息");
                            return;
                        }
                        break;
                    case SHOPTYPE:
                        if (typeList.size() == 0) {
                            showToast("没有类型信息");
                            return;
                        }
                        break;
                    case CHOOSE:
                        if (filterList.size() == 0) {
                            showToast("没有筛选信息");
                            return;
                        }
                        break;
                }

                // Re-entering showType now finds data and opens the popup.
                showType(view, type);

            }
        });

    }

    public void turnArrowOpen(View view) {

        // Turns the arrow 540 degrees (one and a half turns) on open; turnArrowClosed runs 540 to
        // 1080 on close, so the arrow flips each time and returns to its original direction.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0.0F, 540F);

        animator.setDuration(500);

        animator.start();
    }

    /**
     * Starts at 540 whatever the view's current rotation is, so it relies on turnArrowOpen having
     * run on the same view first.
     */
    public void turnArrowClosed(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 540F, 1080F);

        animator.setDuration(500);

        animator.start();
    }

    /**
     * Handles all three tabs. While the popup is showing, any tab tap only closes it, so moving to
     * another tab takes two taps.
     */
    class TypeClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            if (pm != null && pm.isShowing()){
                pm.dismiss();
                return ;
            }

            // Passes the label view, not the tab; showTypePm later uses this view's id to decide
            // which filter a pick sets.
            switch (view.getId()) {
                case R.id.r1:
                    showType(t1, FLOOR);

                    break;
                case R.id.r2:
                    showType(t2, SHOPTYPE);

                    break;
                case R.id.r3:
                    showType(t3, CHOOSE);
                    break;
            }
        }

    }

    /**
     * Fills the shared popup for one criterion and shows it under that tab at full screen width.
     * It also turns the tab's arrow and highlights the tab until the popup is dismissed.
     */
    private void showTypePm(final View view, int type) {

        switch (type) {
            case FLOOR: {
                // shownList mirrors the adapter's data, so a clicked position maps to the same
                // item.
                shownList.clear();
                shownList.addAll(floorList);

                // Adapter code 0 makes the floor images square; codes 1 and 2 give taller images.
                typeAdapter = new ShopTypeAdapter(baseContext, commomUtil,
                        floorList, 0);
                pm.setAdapter(typeAdapter);
                pm.showByWidth(r1, screenWidth);
                turnArrowOpen(img1);
                r1.setBackgroundResource(R.color.title2_bg_choose);
                // Each opening replaces this listener, so dismissal resets only the tab that
                // opened the popup.
                pm.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {

                        turnArrowClosed(img1);
                        r1.setBackgroundResource(0);
                    }
                });
            }
            break;
            case SHOPTYPE: {

                shownList.clear();
                shownList.addAll(typeList);

                typeAdapter = new ShopTypeAdapter(baseContext, commomUtil,
                        typeList, 1);
                pm.setAdapter(typeAdapter);
                pm.showByWidth(r2, screenWidth);
                turnArrowOpen(img2);
                r2.setBackgroundResource(R.color.title2_bg_choose);

                pm.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        turnArrowClosed(img2);
                        r2.setBackgroundResource(0);
                    }
                });
            }
            break;
            case CHOOSE: {

                shownList.clear();
                shownList.addAll(filterList);

                typeAdapter = new ShopTypeAdapter(baseContext, commomUtil,
                        filterList, 2);
                pm.setAdapter(typeAdapter);
                pm.showByWidth(r3, screenWidth);
                turnArrowOpen(img3);
                r3.setBackgroundResource(R.color.title2_bg_choose);

                pm.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        turnArrowClosed(img3);

                        r3.setBackgroundResource(0);

                    }
                });
            }
            break;
        }

        // Set after the switch and capturing view, so one handler serves every criterion.
        pm.setOnItemClickLister(new PopPicMenu.OnPopMunuItemClick() {

            @Override
            public void click(View v, int postion) {

                // This local pm is the picked item and hides the popup field inside this method.
                PubModel pm = shownList.get(postion);

                switch (view.getId()) {
                    case R.id.t1:
                        t1.setText(pm.getName());
                        floor = pm.getId();
                        break;
                    case R.id.t2:
                        t2.setText(pm.getName());
                        shoptype = pm.getId();
                        break;
                    case R.id.t3:

                        t3.setText(pm.getName());

                        choose = pm.getId();

                        break;

                }

                // Reloads the list once the chosen id is stored.
                getThreadType(0, true);
            }
        });

    }

}

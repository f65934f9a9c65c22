/*
 * Shows the user's pet backpack: a swipeable pager of pet pictures with the selected pet's number,
 * name, star rating and count beneath it. getData starts two requests, each with its own loading
 * dialog. getPetPack loads the pets into list and their picture URLs into listUrl for
 * CcViewpagerUtil. getPetCount writes an owned/total figure onto the pet_pack_no button. Page
 * changes call initPetValue, which records the selected pet in curpetModel; share reads
 * curpetModel to fetch share data for that pet and opens a PopShare panel.
 */
package com.welrara.org.pet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.model.CcShareModel;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.util.CcViewUtil;
import com.welrara.org.base.circle.view.button.CcButton;
import com.welrara.org.base.circle.view.imageview.CcScaleImageView;
import com.welrara.org.base.circle.view.popup.PopShare;
import com.welrara.org.base.circle.view.viewpager.util.CcViewpagerUtil;
import com.welrara.org.pet.model.PetCountModel;
import com.welrara.org.pet.model.PetModel;
import com.welrara.org.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class PetPackActivity extends BaseActivity {
    RelativeLayout viewpagerParent;
    CcViewpagerUtil adViewpagerUtil;
    RatingBar room_ratingbar;
    CcButton pet_pack_no;
    TextView pet_no;
    TextView pet_name;
    TextView pet_count;
    ViewPager viewPager;
    ImageView pet_pack_good;
    /**
     * Replaced wholesale by each getPetPack reply; initPetValue and share read from it, and it can
     * become null if a reply carries no list.
     */
    private List<PetModel> list = new ArrayList<>();
    /**
     * Picture URLs kept in the same order as list, so a pet's index and its picture's index match.
     */
    private List<String> listUrl = new ArrayList<>();
    private int type = 0;
    Dialog dialogPack;
    /**
     * The pet whose details are on screen; null until the first non-empty load, and share refuses
     * to run while it is null.
     */
    PetModel curpetModel;
    private LinearLayout load;
    PopShare popShare;
    Dialog dialogShare;
    CcShareModel shareModel;
    /**
     * Each loading dialog has its own field because the pack, count and share requests can
     * overlap.
     */
    Dialog dialogCount;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_pet_pack);
        CcViewUtil.scaleContentView(baseContext, R.id.all_bg);
        viewpagerParent = (RelativeLayout) initView(R.id.viewpagerParent);
        pet_no = (TextView) initView(R.id.pet_no);
        // Fake bold thickens the drawn text through the paint without switching to a bold
        // typeface.
        pet_no.getPaint().setFakeBoldText(true);
        pet_name = (TextView) initView(R.id.pet_name);
        pet_count = (TextView) initView(R.id.pet_count);
        pet_count.getPaint().setFakeBoldText(true);
        pet_pack_no = (CcButton) initView(R.id.pet_pack_no);
        pet_pack_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count button opens the full pet list screen.
                startActivity(new Intent(baseContext, PetListActivity.class));
            }
        });
        pet_pack_good = (ImageView) initView(R.id.pet_pack_good);
        pet_pack_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prize page opens in WebActivity, with the user's id appended as a query
                // parameter and a title passed as an extra.
                Intent intent = new Intent(baseContext, WebActivity.class);
                intent.putExtra("url", "http://203.0.113.10:9821/aquacity/collect/showCollect?userId=" + userId);
                intent.putExtra("title", "奖品");
                startActivity(intent);
            }
        });
        load = (LinearLayout) findViewById(R.id.load);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adViewpagerUtil = new CcViewpagerUtil(baseContext, viewPager, imageViewUtil, false);
        adViewpagerUtil.setDefaultImage(R.mipmap.defaultpannel_tran);
        room_ratingbar = (RatingBar) initView(R.id.room_ratingbar);
        initTitleView();
        titleLayout.setDefault("宠物背包");
        // The text button on the right of the title bar opens the explanation page in the same web
        // screen.
        titleLayout.initRightButton1("说明", 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(baseContext, WebActivity.class);
                        intent.putExtra("url", "http://www.app-host.example//aquacity/explain/");
                        intent.putExtra("title", "宠物说明");
                        startActivity(intent);
                    }
                });
        titleLayout.initRightImageView1(R.mipmap.user_share,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share();
                    }
                });
        // Touches on the parent are passed straight to the ViewPager, so swipes that land outside
        // the pager's own bounds still turn pages.
        viewpagerParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    /**
     * position is an index into list, not a pager page, and must lie in 0..list.size()-1 or
     * list.get throws IndexOutOfBoundsException.
     */
    void initPetValue(int position) {
        curpetModel = list.get(position);
        room_ratingbar.setRating(CcStringUtil.toInt(curpetModel.getPetStar(), 0));
        pet_no.setText(curpetModel.getPetNo());
        pet_name.setText(curpetModel.getPetName());
        // A count of 3 is shown as " × 3".
        pet_count.setText(" × " + curpetModel.getCount());
    }

    @Override
    public void initView() {

    }

    @Override
    public void getData() {
        // The two requests start back to back and are handled independently; neither reply waits
        // for the other.
        getPetPack();
        getPetCount();
    }

    public void getPetPack() {
        // The dialog is handed to the handler together with the reply callback.
        dialogPack = commomUtil.showLoadDialog();
        String param;
        param = "<opType>getSpiritList</opType>"
                + "<userId>" + userId + "</userId>";
        baseInterface.getCcObjectList("http://203.0.113.10:9821/welrara/modilb/appFunction", param, new PetModel(), new CcHandler(dialogPack) {
            @Override
            public void hasNoNet() {

            }

            @Override
            public void dealMessage(Message msg) {
                // An empty or null reply still replaces the field, which leaves share with no pets
                // to offer.
                list = (List<PetModel>) msg.obj;
                if (list != null && list.size() > 0) {
                    // Cleared before refilling so that a repeat load does not append duplicate
                    // URLs.
                    listUrl.clear();
                    for (PetModel model : list) {
                        listUrl.add(model.getPetPic());
                    }
                    adViewpagerUtil.initVps(listUrl);
                    adViewpagerUtil.setOnAdItemClickListener(new CcViewpagerUtil.OnAdItemClickListener() {
                        @Override
                        public void onItemClick(View v, int flag) {
                            showToast("" + flag);
                        }
                    });
                            adViewpagerUtil.setOnAdPageChangeListener(new CcViewpagerUtil.OnAdPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    // pages are offset by one from the pet list
                                    if (position > 0 && position < listUrl.size() + 1) {
                                        // With three pets, pages 1, 2 and 3 map to pets 0, 1 and
                                        // 2, while pages 0 and 4 fail the check and leave the
                                        // shown pet unchanged.
                                        initPetValue(position - 1);
                                    }
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {
                                }

                            });
                    // Shows the first pet at once instead of waiting for a page-change callback.
                    initPetValue(0);
                } else {
                    showToast("您的背包是空的,快去捕获属于您自己的宠物吧");
                }
            }
        });
    }

    @Override
    public void initDefaultData(Intent intent) {
        // Falls back to 0 when the launching intent has no "type" extra.
        type = intent.getIntExtra("type", 0);
    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void doAction() {

    }

    void getPetCount() {
        dialogCount = commomUtil.showLoadDialog();
        String param;
        param = "<opType>getSpiritCount</opType>"
                + "<userId>" + userId + "</userId>";
        baseInterface.getCcObjectInfo("http://203.0.113.10:9821/welrara/modilb/appFunction", param, new PetCountModel(), new CcHandler(dialogCount) {
            @Override
            public void hasNoNet() {

            }

            @Override
            public void dealMessage(Message msg) {
                PetCountModel model = (PetCountModel) msg.obj;
                // The button text changes only when the check on rt against "0" passes; otherwise
                // it keeps its previous text.
                if (model != null && CcStringUtil.checkRt(model.getRt(), "0")) {
                    // e.g. myCount 4 and sumCount 12 give "4/12".
                    pet_pack_no.setText(model.getMyCount() + "/" + model.getSumCount());
                }

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final CcScaleImageView imageView = new CcScaleImageView(PetPackActivity.this);
            imageView.setImageWidth(screenWidth / 2);
            imageView.setImageHeight(screenWidth / 6 * 4);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViewUtil.display(list.get(position).getPetPic(), imageView);
            container.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(position);
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }
    }

    private void share() {
        // Sharing needs a loaded, non-empty list and a selected pet; otherwise only the toast is
        // shown.
        if (list != null && list.size() != 0 && curpetModel != null) {
            // The popup is created on the first share and reused afterwards.
            if (popShare == null) {
                popShare = new PopShare(baseContext);
            }
            // Each share attempt opens a new loading dialog and overwrites the previous
            // dialogShare reference.
            dialogShare = commomUtil.showLoadDialog();
            String param;
            param = "<opType>getShareSpirit</opType>"
                    + "<userId>" + userId + "</userId><spiritId>" + curpetModel.getPetId() + "</spiritId>";
            baseInterface.getCcObjectInfo("", param, new CcShareModel(), new CcHandler(dialogShare) {
                @Override
                public void hasNoNet() {

                }

                @Override
                public void dealMessage(Message msg) {
                    // A null reply shows an error toast instead of opening the panel.
                    if (msg.obj != null) {
                        shareModel = (CcShareModel) msg.obj;
                        popShare.setShareModel(shareModel);
                        // The panel is shown with titleLayout as its anchor view, after the reply
                        // has been set as its share data.
                        popShare.show(titleLayout);
                    } else {
                        showToast("分享信息出错");
                    }
                }
            });
        } else {
            showToast("当前无可分享的宠物信息");
        }
    }
}

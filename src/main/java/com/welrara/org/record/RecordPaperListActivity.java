/*
 * Two-tab "my footprints" screen whose pager base shows RecordShopListFragment and
 * RecordEventHotListFragment under the titles 商户 and 活动. A delete icon in the title bar asks for
 * confirmation and then clears the records of the current tab. On success it broadcasts the
 * refresh name that the matching fragment registered, so that list reloads.
 */
package com.welrara.org.record;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welrara.org.R;
import com.welrara.org.base.activity.CcBasePagerFramentActivity;
import com.welrara.org.base.circle.app.CcHandler;

import java.util.ArrayList;
import java.util.List;

public class RecordPaperListActivity extends CcBasePagerFramentActivity {

    @Override
    public String[] getListTitle() {
        // Titles are matched to fragments by index, so this array and getListFragment must stay in
        // the same order.
        return new String[]{"商户", "活动"};
    }

    @Override
    public List<Fragment> getListFragment() {
        List<Fragment> list = new ArrayList<>();
        RecordShopListFragment recordShop = new RecordShopListFragment();
        RecordEventHotListFragment recordEvent = new RecordEventHotListFragment();
        list.add(recordShop);
        list.add(recordEvent);
        return list;
    }

    @Override
    protected void initTitle() {
        initTitleView();
        titleLayout.setDefault("我的足迹");
        titleLayout.initRightImageView1(R.mipmap.user_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                del();
            }
        });
    }

    @Override
    public void onSelect(int index) {

    }
    void del(){
        String type = "";
        // position is the current page index from the base class. Index 0 maps to shop type "2",
        // and any other index maps to activity type "4".
        if (position == 0) {
            type = "2"; //商户
        } else {
            type = "4"; //活动
        }
        String desc = position == 0 ? "确定清空商户足迹?" : "确定清空活动足迹?";
        // actionNeedAsk receives the operation name, the parameter name and value, the
        // confirmation text and a handler for the result.
        commomUtil.actionNeedAsk("delAllVisitRecordsByType", "type", type, desc, new CcHandler() {
            @Override
            public void hasNoNet() {

            }

            @Override
            public void dealMessage(Message msg) {
                switch (msg.what) {
                    // what 0 counts as success. The broadcast name must match the one each
                    // fragment registered, or the cleared list is not reloaded.
                    case 0:
                        String brocastName = position == 0 ? "refreshShopList" : "refreshDefaultEventList";
                        sendBroadcast(new Intent(brocastName));
                        break;
                    default:
                        showToast("清空失败");
                        break;
                }
            }
        });

    }
}

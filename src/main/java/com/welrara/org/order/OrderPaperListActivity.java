/*
 * Builds the order centre as a three-tab pager: getListTitle and getListFragment return titles and
 * fragments in matching order, so the title at each index labels the fragment at the same index.
 * The first two tabs use OrderListFragment and the third uses EventOrderListFragment; page
 * selection is accepted but triggers nothing here.
 */
package com.welrara.org.order;

import android.support.v4.app.Fragment;

import com.welrara.org.base.activity.CcBasePagerFramentActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderPaperListActivity extends CcBasePagerFramentActivity {

    @Override
    public String[] getListTitle() {
        return new String[]{"车位", "餐饮", "活动"};
    }

    @Override
    public List<Fragment> getListFragment() {
        List<Fragment> list = new ArrayList<>();
        // Each tab gets its own fragment instance, even when the class repeats, so the two order
        // tabs keep separate list state.
        list.add(new OrderListFragment());
        list.add(new OrderListFragment());
        list.add(new EventOrderListFragment());
        return list;
    }

    @Override
    protected void initTitle() {
        initTitleView();
        titleLayout.setDefault("订单中心");
    }

    @Override
    public void onSelect(int item) {

    }
}

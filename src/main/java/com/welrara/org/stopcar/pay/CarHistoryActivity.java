/*
 * Shows the user's parking payment orders as a paged list that refreshes when pulled down or up.
 * The inherited list code gets its request body from getParam, fresh items from getObj and row
 * rendering from the adapter returned by getListAdapter. Pulling down calls getThreadType(1, true)
 * and pulling up calls getThreadType(2, true). The inner adapter fills each row from a
 * CarOrderModel and picks between a paid-fee layout and a discount layout based on isPro.
 */
package com.welrara.org.stopcar.pay;

import android.content.Context;
import android.view.View;

import com.welrara.org.R;
import com.welrara.org.base.activity.CcBaseListActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.stopcar.model.CarOrderModel;

public class CarHistoryActivity extends CcBaseListActivity<CarOrderModel> {

    @Override
    public String getParam() {
        // Built from the inherited userId, page and pageSize fields. For example, userId 7, page 1
        // and size 10 give
        // "<opType>getOrderList</opType><userId>7</userId><page>1</page><size>10</size>".
        return "<opType>getOrderList</opType><userId>" + userId + "</userId><page>" + page + "</page><size>" + pageSize + "</size>";
    }

    @Override
    protected CarOrderModel getObj() {
        // Returns a new empty model on every call, so no instance is shared between calls.
        return new CarOrderModel();
    }

    @Override
    public boolean getShowTitle() {
        return true;
    }

    @Override
    protected void initOtherView() {
        titleLayout.setDefault("支付记录");
        titleLayout.initRightImageView1(R.mipmap.careful, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Both pull directions are enabled. The first argument to getThreadType is 1 for pull-down
        // and 2 for pull-up.
        setListViewBoth(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                getThreadType(1, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                getThreadType(2, true);
            }
        });
    }

    @Override
    protected CcBaseAdapter getListAdapter() {
        // Also stored in the inherited adapter field, so other inherited code can reach the same
        // instance that is returned.
        adapter = new CarHistoryAdapter(baseContext, commomUtil);
        return adapter;
    }


    class CarHistoryAdapter extends CcBaseAdapter<CarOrderModel> {
        public CarHistoryAdapter(Context context, CommomUtil commomUtil) {
            super(context, R.layout.item_car_payhistory, commomUtil);
        }

        @Override
        public void convert(CcViewHolder helper, CarOrderModel model) {
            // The same plate number fills two separate views of the row layout.
            helper.setText(R.id.plateNums1, model.getPlateNum());
            helper.setText(R.id.plateNums, model.getPlateNum());
            helper.setText(R.id.start_time, model.getInTimes());
            helper.setText(R.id.pay_time, model.getPayTime());
            // Amount is shown as-is with 元 appended, for example "15" becomes "15元". Unlike the
            // discount value, it does not go through changeToMoney.
            helper.setText(R.id.total_money, model.getAmount() + "元");
            // Switches on the String isPro, so it must not be null. The default branch comes first
            // but is taken only when the value is neither "2" nor "3".
            switch (model.getIsPro()){
                default:
                    helper.setViewVisible(R.id.free_money_lin1,View.GONE);
                    helper.setViewVisible(R.id.free_money_lin2,View.VISIBLE);
                    // Fee and pay type are joined, for example fee "10" and pay type "X" give
                    // "¥10元 - X".
                    helper.setText(R.id.pay_money, "¥" + model.getFee() + "元 - " + model.getPayType());
                    break;
                // Cases "2" and "3" show the discount row and hide the fee row. They differ only
                // in the label text.
                case "2":
                    helper.setViewVisible(R.id.free_money_lin1,View.VISIBLE);
                    helper.setViewVisible(R.id.free_money_lin2,View.GONE);
                    helper.setText(R.id.coupon_name,"积分优惠");
                    helper.setText(R.id.free_money, "¥" +commomUtil.changeToMoney(model.getDisMoney()));
                    break;
                case "3":
                    helper.setViewVisible(R.id.free_money_lin1,View.VISIBLE);
                    helper.setViewVisible(R.id.free_money_lin2,View.GONE);
                    helper.setText(R.id.coupon_name,"优惠券优惠");
                    helper.setText(R.id.free_money, "¥" + commomUtil.changeToMoney(model.getDisMoney()));
                    break;
            }
        }
    }
}

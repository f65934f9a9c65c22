/*
 * Text search page built on BaseSearchListActivity: the typed keyword, capped at 12 characters and
 * refused when it contains '#', is encoded into the request parameter that setParam returns, and
 * the resulting ShopSearchModel rows are listed by store name. Tapping a row looks the name up in
 * the local StepDBManager on ThreadPoolUtils. When the name is found, handlerGo closes the
 * keyboard, broadcasts "finishSearch" to close the category page, broadcasts "search" with the
 * name, and finishes. When it is not found, a toast throttled to one per 2000 ms is shown.
 */
package com.welrara.org.ar.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.welrara.org.R;
import com.welrara.org.ar.activity.ShopSearchModel;
import com.welrara.org.ar.db.StepDBManager;
import com.welrara.org.ar.model.AddrModel;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.circle.util.CcViewUtil;
import com.welrara.org.base.circle.util.StatusBarCompat;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.base.util.ThreadPoolUtils;
import com.welrara.org.fengmap.weight.KeyBoardUtils;
import com.welrara.org.search.BaseSearchListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class ShopSearchActivity extends BaseSearchListActivity<ShopSearchModel> {
    /**
     * Assigned only in handlerGo, for the outgoing "search" broadcast.
     */
    private Intent intent = null;
    /**
     * queryByRemark depends on this having been created in setListView.
     */
    protected StepDBManager dbManager;
    protected List<AddrModel> baseBlueInfo = new ArrayList<AddrModel>();

    @Override
    protected Class<ShopSearchModel> initObject() {
        return ShopSearchModel.class;
    }

    /**
     * Runs on every focus change, gaining or losing, and each time asks for the soft keyboard on
     * the search field.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        InputMethodManager imm = (InputMethodManager) baseContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    protected void setListView() {
        dbManager = new StepDBManager(this);

        StatusBarCompat.compatTitleLayoutView(this,
                titleLayout, 0, 0);
        search.addTextChangedListener(filterTextWatcher);
        titleLayout.setTitleHeight(CcViewUtil.scaleValue(this, 120.0F));
        titleLayout.setBackground(R.mipmap.sprit_search_edit_bg);
        titleLayout.title_left_imageView.setImageResource(R.mipmap.ar_close);
        titleLayout.title_center_edit.setBackgroundResource(R.mipmap.sprit_search_bg);
        titleLayout.title_center_edit.setHintTextColor(getResources().getColor(
                R.color.text_t3));
        titleLayout.title_center_edit.setTextColor(getResources().getColor(
                R.color.text_t3));
        default_bg.setBackgroundResource(R.mipmap.search_bg);
        listView.setBackgroundResource(R.mipmap.search_bg);
        search.setHint("输入关键字搜索");
        // Longer input, typed or pasted, is cut to 12 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(12)};//最大输入长度
        search.setFilters(filters);
    }

    @Override
    public void getData() {
        super.getData();
        // Resets paging to the first page before the fetch starts.
        page = 1;
        getThreadType(0, true);
    }

    @Override
    protected CcBaseAdapter setListViewAdapter() {
        adapter = new ShopSearchAdapter(baseContext, commomUtil);
        return adapter;
    }

    @Override
    protected String setParam() {
        // The keyword is HTML-encoded so it cannot break the tag structure; for example, a&b
        // becomes <keyWord>a&amp;b</keyWord>.
        return "<opType>selectStore</opType>" + "<keyWord>"
                + TextUtils.htmlEncode(search.getText().toString()) + "</keyWord>";
    }

    @Override
    protected void filterData(String filterStr) {
        // A refused keyword is replaced by editStr, the last accepted text, and only accepted text
        // triggers a fetch.
        if (filterStr.contains("#")) {
            showToast("含有非法字符!");
            search.setText(editStr);
        } else {
            editStr = filterStr;
            getThreadType(0, false);
        }
    }

    /**
     * Binds each store name into default_text and makes the whole row clickable.
     */
    class ShopSearchAdapter extends CcBaseAdapter<ShopSearchModel> {

        public ShopSearchAdapter(Context context, CommomUtil commomUtil) {
            super(context, R.layout.item_shop_search, commomUtil);
        }

        @Override
        public void convert(CcViewHolder helper, final ShopSearchModel item) {

            helper.setText(R.id.default_text, item.getStoreName());
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The displayed store name is the lookup key for the local database.
                    queryByRemark(item.getStoreName());
                }
            });
        }
    }

    /**
     * Runs the name lookup on the shared pool; only whether rows exist decides which handler is
     * sent a message.
     */
    private void queryByRemark(final String remark) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                baseBlueInfo = dbManager.queryByShopName(remark);
                if (baseBlueInfo.size() > 0) {
                    Message msg = Message.obtain();
                    msg.obj = remark;
                    handlerGo.sendMessage(msg);
                } else {
                    handlerDis.sendEmptyMessage(0);
                }
            }
        });
    }

  /**
   * The order matters: the keyboard is closed and the category page is told to finish before the
   * "search" broadcast goes out under the key "shopName" and this page finishes.
   */
  private Handler handlerGo = new Handler() {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      KeyBoardUtils.closeKeybord(search, baseContext);
      sendBroadcast(new Intent("finishSearch"));
      String remark = msg.obj.toString();
      intent = new Intent("search");
      intent.putExtra("shopName", remark);
      //发送搜索广播
      sendBroadcast(intent);
      ShopSearchActivity.this.finish();
    }
  };

    /**
     * Despite its name, it holds the time of the last "not found" toast shown, not of a click.
     */
    long clickTime = 0; //初始化为0
    private Handler handlerDis = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For example, a toast shown at 3000 suppresses further "not found" messages until
            // 4999; a message at 5000 shows a toast again.
            if (System.currentTimeMillis() - clickTime < 2000) { //提示间隔限制
                return;
            } else {
                clickTime = System.currentTimeMillis();
            }
            Toast.makeText(ShopSearchActivity.this, "亲~换一个搜搜看，这个找不到~~~", Toast.LENGTH_SHORT).show();
        }

    };

}

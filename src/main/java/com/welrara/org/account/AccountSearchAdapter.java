/*
 * Fills each item_account_search row from an AccountListModel: commodity, date and time, an image
 * loaded from its URL, and the amount shown as "-¥" plus money, drawn in the font that
 * commomUtil.app holds.
 */
package com.welrara.org.account;

import android.content.Context;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.commom.CommomUtil;

public class AccountSearchAdapter extends CcBaseAdapter<AccountListModel> {
	 public AccountSearchAdapter(Context context, CommomUtil commomUtil) {
	        super(context, R.layout.item_account_search, commomUtil);
	    }

	    @Override
	    public void convert(CcViewHolder helper, final AccountListModel item) {
	    	//商品内容
	    	helper.setText(R.id.mem_remark, item.getCommodity());
	    	//时间
	    	helper.setText(R.id.mem_regTime1, item.getDate());
	    	helper.setText(R.id.mem_regTime2, item.getTime());
	    	// 图片
	    	helper.setImageByUrl(R.id.imageView_left, item.getImg());
	    	//消费金额
	    	helper.setText(R.id.mem_score, "-¥"+ item.getMoney()+"");
	    	// The typeface is set on every bind, so a reused row view always gets the font again.
	    	TextView mem_score = helper.getView(R.id.mem_score);
	    	mem_score.setTypeface(commomUtil.app.fontFace);

	    }
}

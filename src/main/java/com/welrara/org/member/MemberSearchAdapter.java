/*
 * Fills each item_member_search row from a MemberListModel: remark, time and score as text, the
 * score in the app's font, and an add or remove icon.
 */
package com.welrara.org.member;

import android.content.Context;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.member.model.MemberListModel;

public class MemberSearchAdapter extends CcBaseAdapter<MemberListModel>{
	public MemberSearchAdapter(Context context, CommomUtil commomUtil) {
		super(context,  R.layout.item_member_search, commomUtil);
	}

	@Override
	public void convert(CcViewHolder helper, MemberListModel item) {
		helper.setText(R.id.mem_remark, item.getRemark());
		helper.setText(R.id.mem_regTime, item.getRegTime());
		// Type "0" shows mem_add and any other value shows mem_remove. The type must be non-null.
		helper.setImageResource(R.id.imageView_left, item.getType().equals("0")?R.mipmap.mem_add:R.mipmap.mem_remove);
		helper.setText(R.id.mem_score, item.getScore());
		TextView memScore=helper.getView(R.id.mem_score);
		memScore.setText(item.getScore());
		// The score uses the same font face as the point totals on the other screens.
		memScore.setTypeface(commomUtil.app.fontFace);
	}
}

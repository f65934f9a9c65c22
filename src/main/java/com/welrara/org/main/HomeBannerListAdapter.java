/*
 * Binds each Banner in the home list to an item_banner_home row: its title, an image loaded from
 * its pic URL, and a tap handler that calls commomUtil.goByBanner only when the login check
 * passes.
 */
package com.welrara.org.main;

import android.content.Context;
import android.view.View;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.circle.util.CcAnimationUtil;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.base.model.Banner;

public class HomeBannerListAdapter extends CcBaseAdapter<Banner> {

    public HomeBannerListAdapter(Context context,CommomUtil commomUtil) {
        super(context, R.layout.item_banner_home,commomUtil);
    }

    @Override
    public void convert(CcViewHolder helper, final Banner info) {
        int position = helper.getPosition();
        // Only the final row shows item_bottom. With three banners, position 2 equals size minus
        // one and gets VISIBLE, while positions 0 and 1 get GONE.
        if (position == mDatas.size() - 1) {
            helper.setViewVisible(R.id.item_bottom,View.VISIBLE);
        } else {
            helper.setViewVisible(R.id.item_bottom,View.GONE);
        }
        helper.setText(R.id.textView,info.getTitle());
        helper.setImageByUrl(R.id.imageView,info.getPic());
        // The listener is reattached on every bind, so a recycled row always acts on the banner it
        // currently shows.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(commomUtil.checkIsLoginGoLogin()){
                    commomUtil.goByBanner(mContext,info);
                }
            }
        });
        CcAnimationUtil.scaleListView(helper.getConvertView());
    }
}

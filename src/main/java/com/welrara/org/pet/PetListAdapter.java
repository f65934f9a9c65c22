/*
 * Binds one PetModel to a row of item_pet_list: the name goes into pet_name, the star value into a
 * RatingBar, and the picture URL into pet_url with a mipmap resource passed alongside.
 */
package com.welrara.org.pet;

import android.content.Context;
import android.widget.RatingBar;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.pet.model.PetModel;

public class PetListAdapter extends CcBaseAdapter<PetModel> {

    public PetListAdapter(Context context, CommomUtil commomUtil) {
        super(context, R.layout.item_pet_list, commomUtil);
    }

    @Override
    public void convert(CcViewHolder helper, PetModel item) {
        helper.setText(R.id.pet_name, item.getPetName());
        RatingBar room_ratingbar = helper.getView(R.id.room_ratingbar);
        // petStar is held as text and converted with 0 passed as the fallback value, e.g. "3" sets
        // three stars on the bar.
        room_ratingbar.setRating(CcStringUtil.toInt(item.getPetStar(), 0));
        helper.setImageByUrl(R.id.pet_url, item.getPetPic(), R.mipmap.defaultpannel_tran);
    }
}

/*
 * Binds each file name in a gallery grid to a thumbnail loaded from the directory path plus that
 * name, and toggles the full path in and out of the shared selectPathListAche2 list of
 * ImageMoreEditValue when the thumbnail is tapped. The cap counts these new picks together with
 * the models already held in selectEditModelListEditAche, against MAX. The number of new picks is
 * written into the TextView passed in. Because the selection lives in the shared instance rather
 * than in the adapter, it survives rebinds and is what editToChooseSure later turns into EditModel
 * entries.
 */
package com.welrara.org.imageutil.edit;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.imageutil.utils.CommonAdapter;
import com.welrara.org.imageutil.utils.ViewHolder;

import java.io.File;
import java.util.List;

public class ImageMoreEditFromEditAdapter extends CommonAdapter<String> {
    private String mDirPath;
    protected CommomUtil commomUtil;
    private ImageMoreEditValue imageMoreEditValue;

    private TextView photo_choose_num;

    /**
     * dirPath is joined with File.separator and each item to form the full path, which is both the
     * thumbnail source and the key stored in the selection list; photo_choose_num receives the
     * running count.
     */
    public ImageMoreEditFromEditAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath, TextView photo_choose_num) {
        super(context, mDatas, itemLayoutId);
        commomUtil = CommomUtil.getIns(context);

        mDirPath = dirPath;
        this.photo_choose_num = photo_choose_num;
        imageMoreEditValue = ImageMoreEditValue.getInstance();
    }

    @Override
    public void convert(final ViewHolder helper, final String item) {
        //设置no_pic
        helper.setImageResource(R.id.id_item_image, R.drawable.defaultpannel2);
        //设置no_selected
        helper.setImageResource(R.id.id_item_select, R.mipmap.pictures_unselected);
        //设置图片
        helper.setImageByUrl(R.id.id_item_image, mDirPath + File.separator + item);

        final ImageView mImageView = helper.getView(R.id.id_item_image);
        final ImageView mSelect = helper.getView(R.id.id_item_select);

        mImageView.setColorFilter(null);
        //设置ImageView的点击事件
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已经选择过该图片
                if (imageMoreEditValue.selectPathListAche2.size() != 0 && imageMoreEditValue.selectPathListAche2.contains(mDirPath + File.separator + item)) {
                    imageMoreEditValue.selectPathListAche2.remove(mDirPath + File.separator + item);
                    mSelect.setImageResource(R.mipmap.pictures_unselected);
                    mImageView.setColorFilter(null);

                    //设置数量
                    photo_choose_num.setText("" + imageMoreEditValue.selectPathListAche2.size());
                } else// 未选择该图片
                {
                    // Strict less-than leaves room for exactly the remaining slots: with MAX 9 and
                    // 7 models already in the working cache, taps succeed while the list holds 0
                    // or 1, bringing it to 2; a third tap fails and the toast reports 9 - 7 = 2.
                    if ((imageMoreEditValue.selectPathListAche2.size() + imageMoreEditValue.selectEditModelListEditAche.size()) < imageMoreEditValue.MAX) {
                        imageMoreEditValue.selectPathListAche2.add(mDirPath + File.separator + item);
                        mSelect.setImageResource(R.mipmap.pictures_selected);
                        mImageView.setColorFilter(Color.parseColor("#77000000"));

                        //设置数量
                        photo_choose_num.setText("" + imageMoreEditValue.selectPathListAche2.size());
                    } else {
                        commomUtil.showToast("只能选择" + (imageMoreEditValue.MAX - imageMoreEditValue.selectEditModelListEditAche.size()) + "张");
                    }
                }
            }
        });

        /**
         * 已经选择过的图片，显示出选择过的效果
         */
        if (imageMoreEditValue.selectPathListAche2.size() != 0 && imageMoreEditValue.selectPathListAche2
                .contains(mDirPath + File.separator + item)) {
            // The mark and tint are recomputed from the shared list on every bind, so the row
            // shows this path's selection whatever its views displayed before.
            mSelect.setImageResource(R.mipmap.pictures_selected);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        } else {
            mSelect.setImageResource(R.mipmap.pictures_unselected);
            mImageView.setColorFilter(null);
        }

    }

}

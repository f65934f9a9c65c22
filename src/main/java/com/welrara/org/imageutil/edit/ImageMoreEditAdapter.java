/*
 * A grid adapter for the pictures in one folder. Each item is a file name joined to the folder
 * path. Tapping a picture adds or removes that full path in the shared selectPathListAche and
 * updates the counter TextView. A new pick is accepted only while the new picks plus the existing
 * selectList stay below MAX. Every bind resets the placeholder, checkmark and dim overlay, because
 * recycled views keep the state of the last item they showed.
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

public class ImageMoreEditAdapter extends CommonAdapter<String> {


    /**
     * 图片的文件夹路径
     */
    private String mDirPath;

    /**
     * Shared singleton; the selection made here is read by other screens through it.
     */
    private ImageMoreEditValue imageMoreEditValue;
    //选中数量
    private TextView photo_choose_num;

    protected CommomUtil commomUtil;


    public ImageMoreEditAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath, TextView photo_choose_num) {
        super(context, mDatas, itemLayoutId);
        commomUtil = CommomUtil.getIns(context);
        this.mDirPath = dirPath;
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

        // The overlay is cleared first so a recycled view never keeps the dimming of its previous
        // item.
        mImageView.setColorFilter(null);
        //设置ImageView的点击事件
        mImageView.setOnClickListener(new View.OnClickListener() {
            //选择，则将图片变暗，反之则反之
            @Override
            public void onClick(View v) {

                // 已经选择过该图片
                if (imageMoreEditValue.selectPathListAche.size() != 0 && imageMoreEditValue.selectPathListAche.contains(mDirPath + File.separator + item)) {
                    // Removes by full path. The counter shows only the new picks in
                    // selectPathListAche, not selectList.
                    imageMoreEditValue.selectPathListAche.remove(mDirPath + File.separator + item);
                    mSelect.setImageResource(R.mipmap.pictures_unselected);
                    mImageView.setColorFilter(null);
                    photo_choose_num.setText(imageMoreEditValue.selectPathListAche.size() + "");
                }
                // 未选择该图片
                else {
                    // The limit counts both the new picks and the images already in selectList.
                    // For example, with MAX 9 and 3 in selectList, only 6 new picks fit.
                    if (imageMoreEditValue.selectPathListAche.size() + imageMoreEditValue.selectList.size() < imageMoreEditValue.MAX) {
                        imageMoreEditValue.selectPathListAche.add(mDirPath + File.separator + item);
                        mSelect.setImageResource(R.mipmap.pictures_selected);
                        // A semi-transparent black overlay marks the picture as picked.
                        mImageView.setColorFilter(Color.parseColor("#77000000"));
                        photo_choose_num.setText(imageMoreEditValue.selectPathListAche.size() + "");
                    } else {
                        // The toast gives the remaining capacity, MAX minus the images already in
                        // selectList.
                        commomUtil.showToast("只能选择" + (imageMoreEditValue.MAX - imageMoreEditValue.selectList.size()) + "张");
                    }
                }
            }
        });


        /**
         * 已经选择过的图片，显示出选择过的效果
         */
        if (imageMoreEditValue.selectPathListAche.size() != 0 && imageMoreEditValue.selectPathListAche.contains(mDirPath + File.separator + item)) {
            // Applies the picked or unpicked look from the shared list on every bind, so the grid
            // stays correct while scrolling.
            mSelect.setImageResource(R.mipmap.pictures_selected);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        } else {
            mSelect.setImageResource(R.mipmap.pictures_unselected);
            mImageView.setColorFilter(null);
        }

    }

}

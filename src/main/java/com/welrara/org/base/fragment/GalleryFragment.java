/*
 * Shows a list of GalleryModel images in a square pager as wide as the screen, with a thumbnail
 * strip that marks the current image. initData must run after onViewCreated: it fills mDatas and
 * refash with the same items, builds one ImageView per item for the pager and binds the thumbnail
 * adapter. Selecting a pager page selects the matching thumbnail. Selecting a thumbnail moves the
 * pager and rewrites each item's show flag so only that thumbnail keeps the highlight background.
 * Tapping a pager image opens the full-size viewer with every source photo URL and the tapped
 * index.
 */
package com.welrara.org.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrara.org.R;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.base.util.GalleryFlow;
import com.welrara.org.base.util.MyViewPager;
import com.welrara.org.entity.GalleryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片展示碎片
 */
public class GalleryFragment extends Fragment implements
        AdapterView.OnItemSelectedListener {

    private View view;

    public GalleryFlow gallery;
    private CommomUtil commomUtil;
    private List<GalleryModel> mDatas = new ArrayList<>();

    private ViewPager viewPager;

    private List<ImageView> imageViews = new ArrayList<>();
    private ImageAdapter imageAdapter;

    private int currentItem = 0;

    private List<GalleryModel> refash = new ArrayList<>();

    /**
     * Built from getSourcePhoto, while the pager and thumbnails display getUrl; indices match
     * mDatas, so a clicked position points at the same item.
     */
    private String[] getUrls() {
        String[] urls = new String[mDatas.size()];
        for (int i = 0; i < mDatas.size(); i++) {
            GalleryModel model = mDatas.get(i);
            urls[i] = model.getSourcePhoto();
        }
        return urls;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_gallery, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commomUtil = CommomUtil.getIns(getActivity());
        //得到控件
        gallery = (GalleryFlow) view.findViewById(R.id.gallery);
        //设置显示
        gallery.setOnItemSelectedListener(this);

        // Width and height are both set to the screen width, so the pager is square; the cast
        // requires the pager's parent to be a LinearLayout.
        viewPager = (MyViewPager) view
                .findViewById(R.id.vp);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        lp.width = commomUtil.screenWidth;
        lp.height = commomUtil.screenWidth;
        viewPager.setLayoutParams(lp);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void initData(List<GalleryModel> data) {
        // Both lists receive the same model objects, so setShow calls in onItemSelected change the
        // caller's items too.
        mDatas.clear();
        mDatas.addAll(data);

        refash.clear();
        refash.addAll(data);
        Log.e("imgUrl", "" + mDatas.size());

        try {
            // If building the pager throws, the host activity is finished; the thumbnail strip is
            // still bound afterwards.
            initViewPager();
        } catch (Exception e) {
            getActivity().finish();
        }
        initGallery();
        // A single image gets no thumbnail strip.
        if (mDatas.size() == 1) {
            gallery.setVisibility(View.GONE);
        }
    }

    public void initViewPager() {
        Log.e("imgUrl", "" + mDatas.size());
        // A fresh list on each call, so a repeated initData does not add pages on top of the old
        // ones.
        imageViews = new ArrayList<>();
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            Log.e("imgUrl", "aa" + String.valueOf(mDatas.get(i)));
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    commomUtil.screenWidth, commomUtil.screenWidth);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            CommomUtil.getIns().imageLoaderUtil.display(mDatas.get(i).getUrl(), imageView);
            // Copied into a final local so each click listener opens the viewer at its own index.
            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().startActivity(commomUtil.goHttpImageShow(getUrls(), position, true));
                }
            });
            imageViews.add(imageView);
        }
        viewPager.setAdapter(new MyAdapter());
    }

    public void initGallery() {
        // 绑定数据
        imageAdapter = new ImageAdapter(getActivity());
        gallery.setAdapter(imageAdapter);
        // Registers the gallery for a long-press context menu of this fragment.
        this.registerForContextMenu(gallery);
    }

    /**
     * 缩略图适配器
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the model.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            // A new thumbnail is made on every call, each a square a quarter of the screen width,
            // e.g. 270 by 270 on a 1080-pixel screen, with 5 pixels of padding on each side.
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Gallery.LayoutParams lp = new Gallery.LayoutParams(
                    commomUtil.screenWidth / 4, commomUtil.screenWidth / 4);
            imageView.setLayoutParams(lp);
            // A show value of 1 marks the selected item; 0 clears any background left from an
            // earlier selection.
            if (mDatas.get(i).getShow() == 1) {
                imageView.setBackgroundResource(R.mipmap.gallery_bg);
            } else {
                imageView.setBackgroundResource(0);
            }
            CommomUtil.getIns().imageLoaderUtil.display(mDatas.get(i).getUrl(), imageView);
            imageView.setPadding(5, 5, 5, 5);
            return imageView;
        }
    }

    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        /**
         * Pages are the ImageViews built in initViewPager, so the view itself is the key object
         * and isViewFromObject compares identity.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(imageViews.get(arg1));
            return imageViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved or restored across state changes.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Moving the strip's selection keeps it in step with the pager; the thumbnail listener
            // then sets the same page.
            currentItem = i;
            gallery.setSelection(currentItem);
        }
    }

    /**
     * 选中缩略图时切换页面并更新高亮
     */
    public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
        // Highlights the chosen view at once, then rewrites the flags so the next redraw marks
        // only it. Example: with four items, selecting index 2 gives show flags 0, 0, 1, 0.
        viewPager.setCurrentItem(i);
        view.setBackgroundResource(R.mipmap.gallery_bg);
        // mDatas is refilled from refash and refash from mDatas, so both lists keep the same
        // objects in the same order.
        mDatas.clear();
        for (int j = 0; j < refash.size(); j++) {
            if (j == i)
                refash.get(j).setShow(1);
            else
                refash.get(j).setShow(0);
        }
        mDatas.addAll(refash);
        refash.clear();
        refash.addAll(mDatas);
        imageAdapter.notifyDataSetChanged();
    }

    public void onNothingSelected(AdapterView<?> adapterview) {

    }

    public void onDestroy() {
        super.onDestroy();
    }

}

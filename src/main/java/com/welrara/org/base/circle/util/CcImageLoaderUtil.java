/*
 * Wraps Universal Image Loader in one lazily created shared instance that shows network,
 * local-file and assets images in ImageViews, using a single placeholder. getIns stores the
 * Context statically before construction, because the constructor reads it to find the cache
 * directory and to configure the global ImageLoader. Each display call first settles the
 * placeholder, which rebuilds the shared DisplayImageOptions. It then passes a URI prefixed for
 * its source to ImageLoader, with a listener that fades an image in only the first time its URI
 * loads.
 */
package com.welrara.org.base.circle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.welrara.org.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CcImageLoaderUtil {

    DisplayImageOptions options;
    static CcImageLoaderUtil ccImageLoaderUtil;
    /**
     * Overwritten on every getIns call; the constructor reads it, so it must be set before
     * construction.
     */
    static  Context context;
    public ImageLoader imageLoader;

   static final   int image_default= R.drawable.defaultpannel2;

    /**
     * initOption applies image_load as the stub, empty-URI and failure image; setDefaultImage is
     * what changes it.
     */
    int image_load= R.drawable.defaultpannel2, //默认加载图片
            image_empty= R.drawable.defaultpannel2//URL为空时
            ,image_error= R.drawable.defaultpannel2//加载失败
            ;

    public CcImageLoaderUtil() {
        imageLoader= ImageLoader.getInstance();
        File cacheDir = StorageUtils.getCacheDirectory(context, true);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .memoryCache(new WeakMemoryCache())
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        // Configures the process-wide ImageLoader singleton, the same object that imageLoader
        // holds.
        ImageLoader.getInstance().init(config);
    }


    /**
     * Every call replaces the stored context, but the instance and its options are built only
     * once. Later contexts therefore leave the cache directory that was configured first
     * unchanged.
     */
    public static  CcImageLoaderUtil getIns(Context context){
        CcImageLoaderUtil.context = context;
        if(ccImageLoaderUtil==null){
            ccImageLoaderUtil = new CcImageLoaderUtil();
            ccImageLoaderUtil.initOption();
        }
        return ccImageLoaderUtil;
    }

    /**
     * @param defaultImage
     * 默认图片资源
     */
    public void   setDefaultImage(int defaultImage){
        this.image_load=defaultImage;
        // Rebuilds the options so the new placeholder applies from the next display call onward.
        ccImageLoaderUtil.initOption();
    }

    private void initOption() {
        // With EXACTLY, images are scaled to the target view size; RGB_565 decoding uses two bytes
        // per pixel and keeps no alpha.
        options = new DisplayImageOptions.Builder()
                .showStubImage(image_load)//默认加载图片
                .showImageForEmptyUri(image_load)// URL为空时
                .showImageOnFail(image_load)//加载失败
                .cacheInMemory(true)// 启用内存缓存
                .cacheOnDisc(true)// 启用外存缓存
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)//内部处理图片方式
                .bitmapConfig(Bitmap.Config.RGB_565)//图片的解码类
                .build();
    }


    /**
     * @param imgurl
     * 要显示的完整网络路径
     */
    public void display(String imgurl, ImageView v, int ... image_default){
        // The optional last argument sets the placeholder for this call. Without it, a placeholder
        // changed earlier is reset to defaultpannel2, so a custom placeholder never carries over.
        // The options are rebuilt only when the value actually differs.
        if(image_default.length>0){
            setDefaultImage(image_default[0]);
        }else{
            if(this.image_load!=R.drawable.defaultpannel2){
                setDefaultImage(R.drawable.defaultpannel2);
            }
        }
        // A new listener is made for each call, but the set of URIs already shown is static and
        // shared by all listeners.
        ImageLoadingListener img_listener=new AnimateFirstDisplayListener();
        imageLoader.displayImage(imgurl, v, options, img_listener);
    }

    /**
     * @param imgurl
     * 要显示的本地路径
     */
    public void displayLocPath(String imgurl, ImageView v, int ... image_default) {
        if(image_default.length>0){
            setDefaultImage(image_default[0]);
        }else{
            if(this.image_load!=R.drawable.defaultpannel2){
                setDefaultImage(R.drawable.defaultpannel2);
            }
        }
        ImageLoadingListener img_listener=new AnimateFirstDisplayListener();
        imageLoader.displayImage("file://"+imgurl, v, options, img_listener);
    }
    /**
     * @param imgurl
     * 要显示的资源路径 对应assets下图片路径(如assets目录下有个cartoon文件夹  " cartoon/图片.jpg")
     */
    public void displayAssetPath(String imgurl, ImageView v, int ... image_default) {
        if(image_default.length>0){
            setDefaultImage(image_default[0]);
        }else{
            if(this.image_load!=R.drawable.defaultpannel2){
                setDefaultImage(R.drawable.defaultpannel2);
            }
        }
        ImageLoadingListener img_listener=new AnimateFirstDisplayListener();
        // A relative path such as cartoon/x.jpg becomes assets:/cartoon/x.jpg and loads from the
        // app's assets folder.
        imageLoader.displayImage("assets:/"+imgurl, v, options, img_listener);
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * A synchronized static list of URIs that have already faded in. It is never cleared, so
         * it grows by one for each distinct URI for the life of the process.
         */
        static final  List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first successful load of a URI gets the 500 ms fade. Later loads of the
                // same URI, for example on list scrolling, appear without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }




}

/*
 * Row view holder for list adapters. It owns one row view, tags itself onto it so a recycled row
 * yields the same holder, and caches child views by id. get either builds a holder, by inflating
 * layoutId or adopting a supplied view, or fetches the tagged one and updates mPosition. The
 * chainable setters look up a child with getView and skip quietly when it is absent. Most also
 * force the child VISIBLE before applying text, images or backgrounds, and image URLs go through
 * CommomUtil's shared image loader.
 */
package com.welrara.org.base.circle.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.circle.view.textview.BigTextView;
import com.welrara.org.base.commom.CommomUtil;
import com.zhy.autolayout.utils.AutoUtils;

@SuppressWarnings("deprecation")
public class CcViewHolder {

    /**
     * Maps view id to found child; only hits are stored, so a missing id is searched again on
     * every call.
     */
    private final SparseArray<View> mViews;
    private View mConvertView;
    @SuppressWarnings("unused")
    private Context context;

    /**
     * Row position of the latest bind, refreshed by get each time the holder is reused.
     */
    public int mPosition = 0;

    /**设置当前控件的宽高直接传过来,要是某个属性不要改变就传null*/
    public void setViewSize(Integer width,Integer heigth,int resId){
    	   // Does nothing when viewId is not found in the row.
    	   View view = getView(resId);
		   if(view!=null){
			   // Either size can be left alone by passing null; for example (null, 200, id)
			   // changes only the height, to 200.
			   ViewGroup.LayoutParams params = view.getLayoutParams();
			   if(width!=null){
				   params.width = width;
			   }
			   if(heigth!=null){
				   params.height = heigth;
			   }
			   view.setLayoutParams(params);
		   }
    }
    
    private CcViewHolder(Context context, ViewGroup parent, int layoutId,
                       int position, View view) {
    	this.context = context;
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        // layoutId wins when nonzero; at least one of layoutId or view must be given, because
        // mConvertView is tagged unconditionally below.
        if (layoutId != 0) {
            mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            // An inflated row that contains an R.id.item_bg container has it passed to
            // AutoUtils.autoSize; rows without it are left as inflated.
            ViewGroup view_bg = (ViewGroup) mConvertView.findViewById(R.id.item_bg);
            if (view_bg != null) {
                AutoUtils.autoSize(view_bg);
            }
        } else if (view != null) {
            mConvertView = view;
        }

        // The tag is what lets get recover this holder from a recycled convertView.
        mConvertView.setTag(this);
    }
    
    /**
     * 拿到一个ViewHolder对象,position是当前条目,layoutId是条目布局,rawView是layoutId为0时使用的条目View(非必须)
     */
    public static CcViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
                                 int position, View rawView) {
        CcViewHolder holder = null;
        if (convertView == null) {
            holder = new CcViewHolder(context, parent, layoutId, position, rawView);
        } else {
            // Expects a convertView built by this class; on reuse the layoutId and rawView
            // arguments are ignored.
            holder = (CcViewHolder) convertView.getTag();
            holder.mPosition = position;
        }
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过viewId获取控件
     */
    @SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            if (view == null) {

            } else {
                mViews.put(viewId, view);
            }
        }
        // Unchecked cast: the type the caller expects must match the real view, or a
        // ClassCastException is thrown where the result is assigned.
        return (T) view;
    }

    /**
     * 设置是否可是或者消失
     */
    public CcViewHolder setViewVisible(int viewId, int visable) {
        View view = getView(viewId);
        if (view != null) 
            view.setVisibility(visable);
        return this;
    }
    
    
    /**
     * 设置需要点击的控件的监听
     */
    public CcViewHolder setViewOnclickListener(int viewId, View.OnClickListener onClick) {
        // Unlike the content setters, this leaves the view's visibility as it is.
        View view = getView(viewId);
        if (view != null) 
            view.setOnClickListener(onClick);
        return this;
    }

    /**
     * 为TextView设置text
     */
    public CcViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        if (view != null) {
            // Text setters make the view visible first, so a row hidden for an earlier item shows
            // again when recycled.
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
        return this;
    }
    
    /**
     * 简单为TextView设置text
     */
    public CcViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        if (view != null) {
        	view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
        return this;
    }

    
    /**
     * 为BigTextView设置text
     */
    public CcViewHolder setBigText(int viewId, String text) {
    	BigTextView view = getView(viewId);
        if (view != null) {
        	view.setVisibility(View.VISIBLE);
        	// setTexts is BigTextView's own text entry point, so the view at viewId must be a
        	// BigTextView.
        	view.setTexts(text);
        }
        return this;
    }
    
    
    /**
     * 设置ImageView,通过resourceId
     */
    public CcViewHolder setImageResource(int viewId, int drawableId) {
        ImageView imageview = getView(viewId);
        if (imageview != null) {
        	imageview.setVisibility(View.VISIBLE);
        	imageview.setImageResource(drawableId);
        }
        return this;
    }
    
    /**
     * 设置View的背景,通过resourceId
     */
    public CcViewHolder setViewBackgroundResoure(int viewId, int drawableId) {
        View view = getView(viewId);
        if (view != null) {
        	view.setVisibility(View.VISIBLE);
        	view.setBackgroundResource(drawableId);
        }
        return this;
    }

    /**
     * 设置ImageView,通过Bitmap
     */
    public CcViewHolder setImageBitmap(int viewId, Bitmap bm) {
    	ImageView imageview = getView(viewId);
        if (imageview != null) {
        	imageview.setVisibility(View.VISIBLE);
        	imageview.setImageBitmap(bm);
        }
        return this;
    }

    /**
     * 	设置ImageView,通过图片url
     * 	注意:这里用到了CommomUtil设置图片异步显示
     */
    public CcViewHolder setImageByUrl(int viewId, String url) {
    	ImageView imageview = getView(viewId);
        if (imageview != null) {
        	imageview.setVisibility(View.VISIBLE);
        	// The loader comes from the shared CommomUtil instance, not from the holder's context.
        	CommomUtil.getIns().imageLoaderUtil.display(url, imageview);
        }
        return this;
    }
    
   
    public CcViewHolder setImageByUrl(int viewId, String url,int defaultPic) {
    	ImageView imageview = getView(viewId);
        if (imageview != null) {
        	imageview.setVisibility(View.VISIBLE);
        	CommomUtil.getIns().imageLoaderUtil.display(url, imageview,defaultPic);
        }
        return this;
    }
    
   
    /**
     * 	设置Button,通过Button文本
     * 	可选背景设置
     */
    public CcViewHolder setButton(int viewId,String etText,int bgId,boolean canNull) {
    	Button button = getView(viewId);
        if (button != null) {
        	button.setVisibility(View.VISIBLE);
        	button.setText(etText);
        	// With canNull true the background is always set, so bgId 0 removes it; with canNull
        	// false a 0 bgId keeps the current background.
        	if(canNull){
        		button.setBackgroundResource(bgId);
        	}
        	else{
        		if(bgId != 0){
        			button.setBackgroundResource(bgId);	
        		}
        	}
        }
        return this;
    }
    
    
    /**
     * 	设置Button,通过Button文本和颜色设置
     * 	可选背景设置
     */
    public CcViewHolder setButton(int viewId,String etText, int colorId,int bgId,boolean canNull) {
    	Button button = getView(viewId);
        if (button != null) {
        	button.setVisibility(View.VISIBLE);
        	button.setText(etText);
        	// colorId goes straight to setTextColor, so it is taken as a color value, not a
        	// resource id.
        	button.setTextColor(colorId);
        	if(canNull){
        		button.setBackgroundResource(bgId);
        	}
        	else{
        		if(bgId != 0){
        			button.setBackgroundResource(bgId);	
        		}
        	}
        }
        return this;
    }
    
    
    /**
     * @描述 ：设置ImageView,通过图片路径
     * 注意:这里用到了CommomUtil设置图片异步显示
     * @param viewId
     * @param url
     */
    public CcViewHolder setImageByLocalUrl(int viewId, String url) {
    	ImageView imageview = getView(viewId);
        if (imageview != null) {
        	imageview.setVisibility(View.VISIBLE);
        	// Same as setImageByUrl, but loads from a local path through displayLocPath.
        	CommomUtil.getIns().imageLoaderUtil.displayLocPath(url, imageview);
        }
        return this;
    }
    
    /**
     * @描述：设置ImageView,通过图片路径
     * @param viewId
     * @param url
     * @param defaultPic
     */
    public CcViewHolder setImageByLocalUrl(int viewId, String url,int defaultPic) {
    	ImageView imageview = getView(viewId);
        if (imageview != null) {
        	imageview.setVisibility(View.VISIBLE);
        	CommomUtil.getIns().imageLoaderUtil.displayLocPath(url, imageview,defaultPic);
        }
        return this;
    }
    
  
    public int getPosition() {
        return mPosition;
    }

}

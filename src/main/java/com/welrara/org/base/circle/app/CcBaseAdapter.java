/*
 * Generic list adapter that keeps its items in mDatas and builds rows through CcViewHolder. Data
 * changes go through update, refresh and loadMore, and each redraws with notifyDataSetChanged.
 * getView asks CcViewHolder for a new or recycled holder, then calls the subclass's convert to
 * bind the item. A subclass picks the row layout through the constructor layout id or an override
 * of getItemLayoutId, or supplies a ready view from getView(int, T) when the id is 0.
 */
package com.welrara.org.base.circle.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welrara.org.BaseInterface;
import com.welrara.org.BaseInterfaceImpl;
import com.welrara.org.base.commom.CommomUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class CcBaseAdapter<T> extends BaseAdapter {

    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected CommomUtil commomUtil; 
    protected int mItemLayoutId = 0;
    protected BaseInterface baseInterface = new BaseInterfaceImpl();

    public CcBaseAdapter(Context context, int itemLayoutId,CommomUtil commomUtil) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.commomUtil = commomUtil;
        mDatas = new ArrayList<T>();
        mItemLayoutId = itemLayoutId;
    }
    
    /**
     * Leaves mItemLayoutId at 0, so rows depend on getItemLayoutId or getView(int, T) being
     * overridden.
     */
    public CcBaseAdapter(Context context,CommomUtil commomUtil) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.commomUtil = commomUtil;
        mDatas = new ArrayList<T>();
    }
    
    /** 获取当前数据源 **/
    public List<T> getList() {
        return mDatas;
    }
    
    /** 清除当前所有数据 **/
    public void clear() {
    	mDatas.clear();
    	notifyDataSetChanged();
    }
    
    
    /** 获取加载当前最后一条ID信息 **/
    public String getLastId() {
        return "0";
    }
    
    /** 获取加载当前第一条ID信息 **/
    public String getFirstId() {
        return "0";
    }
    
    /** 获取刷新数据信息 **/
    @SuppressWarnings("unchecked")
	public void update(List<T> data) {
    	// Replaces the whole list; a null argument leaves it empty.
    	mDatas.clear();
        if (null != data) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }
    
    /** 向上拉刷新数据信息 **/
    public void refresh( List<T> data) {
    	// Unlike update, a null list is ignored and the current rows stay.
    	if(data != null){
    		update(data);
    	}
    }
    
    /** 向下拉加载数据信息 **/
    public void loadMore( List<T> data) {
    	// Null or empty pages are ignored, so no redraw is triggered for them.
    	if (data != null && data.size() > 0) {
    		mDatas.addAll(data);
    		notifyDataSetChanged();
    	}   
    }
    
    
    @Override
    public int getCount() {
    	return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null for an empty list or for a position at or past the end.
        return mDatas.size() > 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A nonzero layout id takes precedence; the view from getView(int, T) is used only when
        // that id is 0 and there is no recycled convertView.
        final CcViewHolder viewHolder = CcViewHolder.get(mContext, convertView, parent,
                getItemLayoutId(position, getItem(position)), position,
                getView(position, getItem(position)));
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }
    
    public abstract void convert(CcViewHolder helper, T item);
    
    protected  View getView(int position, T item) {
        return null;
    }

    protected int getItemLayoutId(int position, T item) {
        return mItemLayoutId;
    }
    
}

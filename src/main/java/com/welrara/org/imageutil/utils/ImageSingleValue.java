/*
 * Static single-image selection: a pending path in selectPathNew replaces selectPath on addChoose,
 * or is cleared by cancelChoose or initChoose.
 */
package com.welrara.org.imageutil.utils;

import com.welrara.org.base.circle.util.CcStringUtil;

public class ImageSingleValue {
	//选择
	static public String selectPath = "";
	//当前新选择
	static public String selectPathNew = "";
	//最大数量
	static public int MAX = 1;
	
	/**
	 *得到已选择的数量 
	 * @return 当前新选择不为空时为1,否则为0
	 */
	static public int getSelectSize(){
		if(CcStringUtil.checkNotEmpty(selectPathNew)){
			return 1;
		}else{
			return 0;
		}
	}
	
	/**
	 * 重置最大数量
	 */
	static public void refresh(){
		MAX = 1;
	}
	
	/**
	 * 初始化新的选择
	 */
	static public void initChoose(){
		selectPathNew = "";
	}
	/**
	 * 确定新选择的
	 * @return 是否已更新选择
	 */
	static public boolean addChoose(){
		// True whenever the pending path is non-empty or differs from the current one, so
		// committing an empty pending path over a set one clears the selection.
		if(CcStringUtil.checkNotEmpty(selectPathNew) || !selectPath.equals(selectPathNew)){
			selectPath = selectPathNew;
			selectPathNew = "";
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 取消新选择的
	 */
	static public void cancelChoose(){
		selectPathNew = "";
	}
}

/*
 * Static multi-image selection state: initChoose sets the limit and clears the pending batch,
 * addChoose commits that batch into selectPath, cancelChoose drops it.
 */
package com.welrara.org.imageutil.utils;

import java.util.ArrayList;
import java.util.List;

public class ImageMoreValue {
	//所有已选择
	static public List<String> selectPath = new ArrayList<String>();
	//当前新选择
	static public List<String> selectPathNew = new ArrayList<String>();
	//最大数量
	static public int MAX = 9;
	
	/**
	 * 刷新所有数据,清空被缓存的图像
	 */
	static public void refresh(){
		selectPath.clear();
		selectPathNew.clear();
		MAX = 9;
	}
	
	/**
	 * 初始化新的选择
	 * @param Max 多选时　一共还能选择的最大数
	 */
	static public void initChoose(int Max){
		MAX = Max;
		selectPathNew.clear();
	}
	/**
	 * 确定新选择的
	 * @return 是否已加入所有已选择
	 */
	static public boolean addChoose(){
		// Commits only a non-empty batch that stays within MAX; with MAX 9, 7 kept plus 3 new is
		// 10, so this returns false.
		if(selectPathNew.size() > 0 && ((selectPath.size()+selectPathNew.size()) < (MAX+1))){
			selectPath.addAll(selectPathNew);
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 取消新选择的
	 */
	static public void cancelChoose(){
		selectPathNew.clear();
	}
}

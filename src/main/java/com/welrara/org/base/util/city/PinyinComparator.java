package com.welrara.org.base.util.city;

import java.util.Comparator;

/**
 *
 * 拼音比较器 实现了比较器接口(Comparator)
 * 
 * 主要用于联系人或城市的快速比较
 * 
 */
public class PinyinComparator implements Comparator<Object> {

	@Override
	public int compare(Object o1, Object o2) {
		CityPubModel mContent1 = (CityPubModel)o1;
		CityPubModel mContent2 = (CityPubModel)o2;
		// "@" entries always sort first and "#" entries always sort last; equal first names
		// compare equal. Other first names compare by their natural string order.
		if(mContent1.getFirstName().equals(mContent2.getFirstName())){
			return 0;
		}else if(mContent1.getFirstName().equals("@")||mContent2.getFirstName().equals("#")){
			return -1;
		}else if(mContent1.getFirstName().equals("#")||mContent2.getFirstName().equals("@")){
			return 1;
		}else{
			return mContent1.getFirstName().compareTo(mContent2.getFirstName());
		}
	}

}

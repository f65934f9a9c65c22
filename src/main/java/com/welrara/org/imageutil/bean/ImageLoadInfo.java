/*
 * Collects scan results: a set of distinct folder paths, a folder list whose first entry the
 * constructor creates and keeps in imageFloderAll, and a count starting at zero.
 */
package com.welrara.org.imageutil.bean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ImageLoadInfo {

	// 不重复的文件夹
	public HashSet<String> mDirPaths = new HashSet<String>();
	public List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
	public int totalCount = 0;
	public ImageFloder imageFloderAll;

	public ImageLoadInfo() {
		mImageFloders.clear();
		imageFloderAll = new ImageFloder();
		imageFloderAll.setDir("");
		mImageFloders.add(imageFloderAll);
	}

}

package com.welrara.org.imageutil.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件夹: its path (dir, "" for the entry of all pictures), the first picture as cover, the
 * picture count and, for the "all" entry, the picture list.
 */
public class ImageFloder {

	private String dir;
	private String firstImagePath;
	private String name;
	private int count;
	private List<String> listPicture = new ArrayList<String>();

	public String getDir() {
		return dir;
	}

	/**
	 * Also sets the name: the last part of the path, or 所有图片 for "".
	 */
	public void setDir(String dir) {
		this.dir = dir;
		// dir must not be null.
		if (dir.length() == 0) {
			this.name = "所有图片";
		} else {
			// For example, "/storage/DCIM/Camera" gives "Camera"; a path with no "/" keeps its
			// whole text.
			this.name = dir.substring(dir.lastIndexOf("/") + 1);
		}
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<String> getListPicture() {
		return listPicture;
	}
}

package com.welrara.org.entity;

import java.io.Serializable;

/**
 * One picture of GalleryFragment: url for the pager and thumbnails, sourcePhoto for the full-size
 * viewer, show 1 for the highlighted thumbnail and 0 for the others.
 */
public class GalleryModel implements Serializable {

	private String url;
	private String sourcePhoto;
	/**
	 * Defaults to 0, so a new picture is not highlighted until setShow(1) is called.
	 */
	private int show = 0;

	public String getUrl() {
		return url;
	}

	public String getSourcePhoto() {
		return sourcePhoto;
	}

	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}
}

/*
 * Int constants for the photo popup: display modes, album or camera source, a camera request code
 * and a default 300 by 300 crop size.
 */
package com.welrara.org.imageutil.popup;

public class PopBottomMenuMode {

    /**单张照片*/
	public static final int PHOTO_MODEL_1 = 0;
    /**多张照片，且可添加*/
	public static final int PHOTO_MODEL_2 = 1;
    /**多张照片，可编辑*/
	public static final int PHOTO_MODEL_3 = 2;

	public static final int PIC_PHOTO = 0;
	public static final int PIC_CAMERA = 1;
    public static final int OPEN_CAMERA = 200;

    public static final int DEFAUTL_CUT_W = 300;
    public static final int DEFAUTL_CUT_H = 300;
}

package com.welrara.org.imageutil;

import java.util.ArrayList;

/**
 * 图片编辑结果的列表 (ImageMoreEditValue).
 */
public class CcArrayList<E> extends ArrayList<E> {
}

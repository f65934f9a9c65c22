/*
 * Builds and cleans the app's file directories under one root and writes bitmaps to files. Each
 * named subdirectory is created by makeDir whenever its path is requested, so a deleted directory
 * is recreated on next use.
 */
package com.welrara.org.base.circle.util;

import android.graphics.Bitmap;

import com.welrara.org.CirCleApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具：应用的文件目录（外部存储上应用自己的目录，没有外部存储时用内部目录）
 * 根目录下有临时目录（上传前压缩的图片等，用完即删）和图片目录（拍照保存）
 */
public class CcFileUtil {

	/** 临时文件目录名 */
	public static final String DIR_TEMPORARY = "temporary";
	/** 图片目录名 */
	public static final String DIR_IMAGE = "image";

	/**
	 * 应用文件根目录
	 */
	public static String getRootDir() {
		// getExternalFilesDir returns null when shared storage is unavailable, so the internal
		// files directory is used instead.
		File root = CirCleApplication.getIns().getExternalFilesDir(null);
		if (root == null) {
			root = CirCleApplication.getIns().getFilesDir();
		}
		return root.getAbsolutePath();
	}

	/**
	 * 建立应用的文件目录（取得存储权限后调用）
	 */
	public static void initFileDir() {
		getFileTemporaryDir();
		getImageDownloadDir();
	}

	/**
	 * 临时文件目录，不存在时建立（目录被整个删除后可再次使用）
	 */
	public static String getFileTemporaryDir() {
		return makeDir(DIR_TEMPORARY);
	}

	/**
	 * 图片目录，不存在时建立
	 */
	public static String getImageDownloadDir() {
		return makeDir(DIR_IMAGE);
	}

	private static String makeDir(String name) {
		File dir = new File(getRootDir(), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 把图片写到指定路径，.png 存为PNG，其它存为JPEG
	 * @param isReplace 文件已存在时是否覆盖
	 */
	public static boolean writeBitmapToSD(String path, Bitmap bitmap, boolean isReplace) {
		File file = new File(path);
		if (file.exists() && !isReplace) {
			return false;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// The format is chosen from the extension alone, ignoring case: "a.PNG" is PNG, while
		// "a.jpg" or "a.webp" is JPEG. Quality 100 has no effect on PNG.
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(format, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The stream is closed in finally, whether compress returned or threw.
			CcStreamUtil.close(out);
		}
	}

	/**
	 * 删除文件或整个目录
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children are deleted first because File.delete fails on a non-empty directory.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 清空临时目录中的文件
	 */
	public static void clearTemFile() {
		// Deletes only the contents and keeps the temporary directory; getFileTemporaryDir
		// recreates it first if it is missing.
		File[] children = new File(getFileTemporaryDir()).listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
	}
}

/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize adds
 * both trees through the recursive getFolderSize and formats the byte total. cleanApplicationData
 * hands each direct child of both directories to CcFileUtil.deleteFile and leaves the directories
 * themselves in place.
 */
package com.welrara.org.base.util;

import android.content.Context;

import com.welrara.org.base.circle.util.CcFileUtil;

import java.io.File;
import java.util.Locale;

/**
 * 缓存管理：应用的内部缓存目录和外部缓存目录（图片缓存在其中）
 */
public class DataCleanManager {

	/**
	 * 缓存总大小，如 "12.3KB"、"1.5MB"
	 */
	public static String getTotalCacheSize(Context context) {
		// getExternalCacheDir returns null when external storage is unavailable; getFolderSize
		// counts a null or missing directory as 0.
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		return getFormatSize(size);
	}

	/**
	 * 清除缓存（不动登录信息等偏好设置和数据库）
	 */
	public static void cleanApplicationData(Context context) {
		cleanDir(context.getCacheDir());
		cleanDir(context.getExternalCacheDir());
	}

	private static void cleanDir(File dir) {
		if (dir == null) {
			return;
		}
		// listFiles gives null when the directory cannot be listed, and then nothing is deleted.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				CcFileUtil.deleteFile(child);
			}
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * 字节数转为带单位的文字，保留一位小数
	 */
	private static String getFormatSize(long size) {
		// Each step divides by 1024. For example, 1,572,864 bytes is 1536.0 KB, which is not under
		// 1024, so the result is 1.5MB. Below 1 KB the unit stays KB, so 512 bytes gives 0.5KB.
		// Locale.US keeps the decimal separator a dot.
		double kb = size / 1024.0;
		if (kb < 1024) {
			return String.format(Locale.US, "%.1fKB", kb);
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return String.format(Locale.US, "%.1fMB", mb);
		}
		return String.format(Locale.US, "%.1fGB", mb / 1024);
	}
}

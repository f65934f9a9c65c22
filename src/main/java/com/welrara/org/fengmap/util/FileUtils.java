package com.welrara.org.fengmap.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 蜂鸟地图文件工具: copies the map data and theme that ship in assets/fengmap/ into the app's
 * files dir (files/fengmap/), where the map SDK opens them by path.
 */
public class FileUtils {
    /** 默认地图ID */
    public static final String DEFAULT_MAP_ID = "mall01";
    /** 默认主题ID */
    public static final String DEFAULT_THEME_ID = "mall01";
    /** assets 及 files 下的地图目录 */
    private static final String MAP_DIR = "fengmap";

    /**
     * 获取默认地图文件路径; "" if the copy failed.
     */
    public static String getDefaultMapPath(Context context) {
        return copyAssetFile(context, "map_" + DEFAULT_MAP_ID + ".txt");
    }

    /**
     * 获取默认主题文件路径; "" if the copy failed.
     */
    public static String getDefaultThemePath(Context context) {
        return copyAssetFile(context, "theme_" + DEFAULT_THEME_ID + ".txt");
    }

    /**
     * Copies assets/fengmap/fileName to files/fengmap/fileName (each call, so the copy follows
     * the shipped file) and returns the copy's absolute path, or "" on failure.
     */
    private static String copyAssetFile(Context context, String fileName) {
        File dir = new File(context.getFilesDir(), MAP_DIR);
        // The result of mkdirs is not checked. If the directory is missing, FileOutputStream
        // throws and the method returns "".
        dir.mkdirs();
        File file = new File(dir, fileName);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(MAP_DIR + "/" + fileName);
            // The file is truncated rather than appended to, so a shorter asset leaves no old tail
            // behind.
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Returned only after the whole asset has been written. The streams are closed in
            // finally on both paths.
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Callers treat "" as failure, and initMap checks for it before opening the map.
            return "";
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

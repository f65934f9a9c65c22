/* Stand-in for the autolayout library (com.zhy:autolayout, not served here): a small working
 * replacement. Holds the design size (manifest meta-data design_width / design_height) and the
 * screen size that AutoUtils scales between. */
package com.zhy.autolayout.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Design size and screen size for px scaling. Call {@code getInstance().useDeviceSize().init(context)}
 * once, from the Application, before any layout is scaled.
 */
public class AutoLayoutConifg {

    private static final String KEY_DESIGN_WIDTH = "design_width";
    private static final String KEY_DESIGN_HEIGHT = "design_height";

    private static final AutoLayoutConifg sInstance = new AutoLayoutConifg();

    private int mScreenWidth;
    private int mScreenHeight;
    private int mDesignWidth;
    private int mDesignHeight;
    private boolean useDeviceSize;

    private AutoLayoutConifg() {
    }

    public static AutoLayoutConifg getInstance() {
        return sInstance;
    }

    /**
     * Measure the whole display (status and navigation bars included) instead of the app area.
     */
    public AutoLayoutConifg useDeviceSize() {
        useDeviceSize = true;
        return this;
    }

    /**
     * Reads the design size from the application's meta-data and the screen size from the display.
     */
    public void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || !info.metaData.containsKey(KEY_DESIGN_WIDTH)
                    || !info.metaData.containsKey(KEY_DESIGN_HEIGHT)) {
                throw new IllegalStateException("the manifest's <application> needs meta-data "
                        + KEY_DESIGN_WIDTH + " and " + KEY_DESIGN_HEIGHT);
            }
            // Unlike the library, a zero design size is not rejected here; getInt gives 0 for a
            // value that is not an integer.
            mDesignWidth = info.metaData.getInt(KEY_DESIGN_WIDTH);
            mDesignHeight = info.metaData.getInt(KEY_DESIGN_HEIGHT);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (useDeviceSize) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public int getDesignWidth() {
        return mDesignWidth;
    }

    public int getDesignHeight() {
        return mDesignHeight;
    }
}

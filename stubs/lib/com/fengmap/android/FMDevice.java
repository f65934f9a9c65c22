// Stand-in for the indoor-map SDK: FMDevice, the screen size and density the SDK reports.
package com.fengmap.android;

import android.content.res.Resources;

/**
 * Screen metrics, read from the system display metrics.
 */
public class FMDevice {

    public static int getDeviceWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static float getDeviceDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}

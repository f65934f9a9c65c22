// Stand-in for the indoor-map SDK: FMMath, the vector helpers the navigation code uses.
package com.fengmap.android.utils;

import com.fengmap.android.map.geometry.FMMapCoord;

public class FMMath {

    public static double degreeToRad(double degree) {
        return degree * Math.PI / 180.0;
    }

    /** The vector a - b. */
    public static FMMapCoord subtract(FMMapCoord a, FMMapCoord b) {
        return new FMMapCoord(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    /** The plane distance between a and b. */
    public static double length(FMMapCoord a, FMMapCoord b) {
        double dx = a.x - b.x;
        double dy = a.y - b.y;
        return Math.sqrt(dx * dx + dy * dy);
    }
}

// Stand-in for the indoor-map SDK: FMMapCoord, a map coordinate (metres, projected x/y, height z).
package com.fengmap.android.map.geometry;

/**
 * A point on the map. The fields are public and mutable, as the navigation code normalises
 * clones of them in place.
 */
public class FMMapCoord implements Cloneable {

    public double x;
    public double y;
    public double z;

    public FMMapCoord(double x, double y) {
        this(x, y, 0);
    }

    public FMMapCoord(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public FMMapCoord clone() {
        return new FMMapCoord(x, y, z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}

// Stand-in for the indoor-map SDK: FMSegment, the part of a line marker on one floor.
package com.fengmap.android.map.marker;

import com.fengmap.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

/**
 * A polyline on one floor (group): straight pieces between consecutive points.
 */
public class FMSegment {

    private int groupId;
    private ArrayList<FMMapCoord> pointList;

    public FMSegment(int groupId, ArrayList<FMMapCoord> pointList) {
        this.groupId = groupId;
        this.pointList = pointList;
    }

    public int getGroupId() {
        return groupId;
    }

    public ArrayList<FMMapCoord> getPointList() {
        return pointList;
    }
}

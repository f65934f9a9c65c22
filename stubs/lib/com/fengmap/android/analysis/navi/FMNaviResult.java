// Stand-in for the indoor-map SDK: FMNaviResult, the part of a planned route on one floor.
package com.fengmap.android.analysis.navi;

import com.fengmap.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

/**
 * The route's points on one floor (group), joined by straight lines.
 */
public class FMNaviResult {

    private int groupId;
    private ArrayList<FMMapCoord> pointList = new ArrayList<FMMapCoord>();

    FMNaviResult(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }

    public ArrayList<FMMapCoord> getPointList() {
        return pointList;
    }
}

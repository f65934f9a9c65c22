// Stand-in for the indoor-map SDK: FMModel, one model (parking space, shop, ...) of the map.
package com.fengmap.android.map.marker;

import com.fengmap.android.map.geometry.FMMapCoord;

/**
 * A model read from the map data file. The map keeps one object per model, so the selection set
 * here is what the map shows.
 */
public class FMModel {

    private String fid;
    private String name;
    private int groupId;
    private double x;
    private double y;
    private boolean selected;

    public FMModel(String fid, String name, int groupId, double x, double y) {
        this.fid = fid;
        this.name = name;
        this.groupId = groupId;
        this.x = x;
        this.y = y;
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public int getGroupId() {
        return groupId;
    }

    /** The model's centre, a new coordinate on each call. */
    public FMMapCoord getCenterMapCoord() {
        return new FMMapCoord(x, y);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}

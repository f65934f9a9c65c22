// Stand-in for the indoor-map SDK: FMImageMarker, a picture pinned to a map point.
package com.fengmap.android.map.marker;

import android.graphics.Bitmap;

import com.fengmap.android.map.geometry.FMMapCoord;

/**
 * A picture at a map point. The floor (group) is the one of the image layer it was last added to.
 */
public class FMImageMarker {

    private FMMapCoord position;
    private Bitmap bitmap;
    private int markerWidth;
    private int markerHeight;
    private int groupId;

    public FMImageMarker(FMMapCoord position, Bitmap bitmap) {
        this.position = position;
        this.bitmap = bitmap;
    }

    public void setMarkerWidth(int markerWidth) {
        this.markerWidth = markerWidth;
    }

    public void setMarkerHeight(int markerHeight) {
        this.markerHeight = markerHeight;
    }

    public int getMarkerWidth() {
        return markerWidth;
    }

    public int getMarkerHeight() {
        return markerHeight;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public FMMapCoord getPosition() {
        return position;
    }

    public void updatePosition(FMMapCoord position) {
        this.position = position;
    }

    public int getGroupId() {
        return groupId;
    }

    /** Set by FMImageLayer.addMarker. */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}

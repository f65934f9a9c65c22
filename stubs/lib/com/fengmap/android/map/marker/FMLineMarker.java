// Stand-in for the indoor-map SDK: FMLineMarker, a line (a route) drawn over one or more floors.
package com.fengmap.android.map.marker;

import java.util.ArrayList;

public class FMLineMarker {

    private ArrayList<FMSegment> segments;
    private float lineWidth;

    public FMLineMarker(ArrayList<FMSegment> segments) {
        this.segments = segments;
    }

    public ArrayList<FMSegment> getSegments() {
        return segments;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}

// Stand-in for the indoor-map SDK: FMLineLayer, the line markers (routes) of a map, all floors.
package com.fengmap.android.map.layer;

import com.fengmap.android.map.marker.FMLineMarker;

import java.util.ArrayList;

public class FMLineLayer extends FMLayer {

    private ArrayList<FMLineMarker> markers = new ArrayList<FMLineMarker>();

    FMLineLayer() {
    }

    public void addMarker(FMLineMarker marker) {
        markers.add(marker);
    }

    /** The line markers on this layer, in the order they were added. */
    public ArrayList<FMLineMarker> getMarkers() {
        return markers;
    }

    @Override
    public void removeAll() {
        markers.clear();
    }
}

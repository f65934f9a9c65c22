// Stand-in for the indoor-map SDK: FMImageLayer, the picture markers of one floor.
package com.fengmap.android.map.layer;

import com.fengmap.android.map.marker.FMImageMarker;

import java.util.ArrayList;

public class FMImageLayer extends FMLayer {

    private int groupId;
    private ArrayList<FMImageMarker> markers = new ArrayList<FMImageMarker>();

    FMImageLayer(int groupId) {
        this.groupId = groupId;
    }

    public int getLayerGroupId() {
        return groupId;
    }

    /** Adds the marker and puts it on this layer's floor. */
    public void addMarker(FMImageMarker marker) {
        marker.setGroupId(groupId);
        markers.add(marker);
    }

    public void removeMarker(FMImageMarker marker) {
        markers.remove(marker);
    }

    /** The markers on this layer, in the order they were added. */
    public ArrayList<FMImageMarker> getMarkers() {
        return markers;
    }

    @Override
    public void removeAll() {
        markers.clear();
    }
}

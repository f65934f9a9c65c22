// Stand-in for the indoor-map SDK: FMLayerProxy, where a map's layers and models are made and found.
package com.fengmap.android.map.layer;

import com.fengmap.android.map.marker.FMModel;

import java.util.ArrayList;

/**
 * Belongs to one FMMap. Layers made here are shown only once added with FMMap.addLayer.
 */
public class FMLayerProxy {

    private FMLineLayer lineLayer = new FMLineLayer();
    private ArrayList<FMModel> models;

    public FMLayerProxy(ArrayList<FMModel> models) {
        this.models = models;
    }

    /** The map's one line layer (the same object on each call). */
    public FMLineLayer getFMLineLayer() {
        return lineLayer;
    }

    /** A new, empty image layer for the floor groupId. */
    public FMImageLayer createFMImageLayer(int groupId) {
        return new FMImageLayer(groupId);
    }

    /** The map's model with this fid, or null. */
    public FMModel queryFMModelByFid(String fid) {
        for (FMModel model : models) {
            if (model.getFid().equals(fid))
                return model;
        }
        return null;
    }
}

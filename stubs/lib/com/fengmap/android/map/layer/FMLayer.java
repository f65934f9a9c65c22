// Stand-in for the indoor-map SDK: FMLayer, the base of the layers added to a map.
package com.fengmap.android.map.layer;

/**
 * A layer of markers. The map keeps the layers added to it in a list (FMMap.getLayers).
 */
public abstract class FMLayer {

    /** Removes every marker of this layer. */
    public abstract void removeAll();
}

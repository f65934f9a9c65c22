// Stand-in for the indoor-map SDK: OnFMMapInitListener, how FMMap reports the end of openMapByPath.
package com.fengmap.android.map.event;

import com.fengmap.android.map.FMMapUpgradeInfo;

public interface OnFMMapInitListener {

    /** The map data at path was read; the map now has its floors and models. */
    void onMapInitSuccess(String path);

    /** The map data at path could not be read; errorNo is an FMErrorMsg code. */
    void onMapInitFailure(String path, int errorNo);

    /**
     * Offers newer map data; return true to take it. The stand-in has no map server, so it never
     * offers an upgrade.
     */
    boolean onUpgrade(FMMapUpgradeInfo upgradeInfo);
}

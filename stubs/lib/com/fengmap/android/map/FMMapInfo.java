// Stand-in for the indoor-map SDK: FMMapInfo, the description of the open map and its floors.
package com.fengmap.android.map;

import java.util.ArrayList;

/**
 * A copy made on each FMMap.getFMMapInfo call: a caller may trim the group list (as the map
 * activity does) without changing the map.
 */
public class FMMapInfo {

    private ArrayList<FMGroupInfo> groups = new ArrayList<FMGroupInfo>();

    FMMapInfo(FMMapData data) {
        for (Integer groupId : data.groups.keySet())
            groups.add(new FMGroupInfo(groupId, data.groups.get(groupId)));
    }

    /** The floors, lowest first. */
    public ArrayList<FMGroupInfo> getGroups() {
        return groups;
    }
}

// Stand-in for the indoor-map SDK: FMSearchResult, one hit of a search, read by key.
package com.fengmap.android.analysis.search;

import com.fengmap.android.map.FMMapData;

import java.util.HashMap;

/**
 * One model or facility found. Keys: "FID" (String), "name" (String), "groupId" (Integer),
 * "x" and "y" (Double, the centre), "type" (String).
 */
public class FMSearchResult extends HashMap<String, Object> {

    public FMSearchResult(FMMapData.Item item) {
        put("FID", item.fid);
        put("name", item.name);
        put("groupId", item.groupId);
        put("x", item.x);
        put("y", item.y);
        put("type", item.type);
    }
}

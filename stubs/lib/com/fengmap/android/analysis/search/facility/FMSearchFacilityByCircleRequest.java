// Stand-in for the indoor-map SDK: FMSearchFacilityByCircleRequest, facilities (lifts, stairs)
// of one floor within a radius of a point.
package com.fengmap.android.analysis.search.facility;

import com.fengmap.android.analysis.search.FMSearchRequest;
import com.fengmap.android.analysis.search.FMSearchResult;
import com.fengmap.android.map.FMMapData;
import com.fengmap.android.map.geometry.FMMapCoord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Hits are sorted nearest first.
 */
public class FMSearchFacilityByCircleRequest extends FMSearchRequest {

    private int groupId;
    private FMMapCoord center;
    private float radius;

    public FMSearchFacilityByCircleRequest(int groupId, FMMapCoord center, float radius) {
        this.groupId = groupId;
        this.center = center;
        this.radius = radius;
    }

    @Override
    public ArrayList<FMSearchResult> search(FMMapData data) {
        ArrayList<FMMapData.Item> found = new ArrayList<FMMapData.Item>();
        for (FMMapData.Item item : data.facilities) {
            if (item.groupId == groupId && distance(item) <= radius)
                found.add(item);
        }
        Collections.sort(found, new Comparator<FMMapData.Item>() {
            @Override
            public int compare(FMMapData.Item a, FMMapData.Item b) {
                return Double.compare(distance(a), distance(b));
            }
        });
        ArrayList<FMSearchResult> results = new ArrayList<FMSearchResult>();
        for (FMMapData.Item item : found)
            results.add(new FMSearchResult(item));
        return results;
    }

    private double distance(FMMapData.Item item) {
        double dx = item.x - center.x;
        double dy = item.y - center.y;
        return Math.sqrt(dx * dx + dy * dy);
    }
}

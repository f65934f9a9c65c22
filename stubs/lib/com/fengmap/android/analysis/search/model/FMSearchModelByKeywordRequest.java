// Stand-in for the indoor-map SDK: FMSearchModelByKeywordRequest, models of one floor whose
// name contains a keyword.
package com.fengmap.android.analysis.search.model;

import com.fengmap.android.analysis.search.FMSearchRequest;
import com.fengmap.android.analysis.search.FMSearchResult;
import com.fengmap.android.map.FMMapData;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Matches models of the floor groupId whose name contains the keyword (case ignored), in data
 * file order.
 */
public class FMSearchModelByKeywordRequest extends FMSearchRequest {

    private int groupId;
    private String keyword;

    public FMSearchModelByKeywordRequest(int groupId, String keyword) {
        this.groupId = groupId;
        this.keyword = keyword;
    }

    @Override
    public ArrayList<FMSearchResult> search(FMMapData data) {
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        ArrayList<FMSearchResult> results = new ArrayList<FMSearchResult>();
        for (FMMapData.Item item : data.models) {
            if (item.groupId == groupId && item.name.toLowerCase(Locale.ROOT).contains(key))
                results.add(new FMSearchResult(item));
        }
        return results;
    }
}

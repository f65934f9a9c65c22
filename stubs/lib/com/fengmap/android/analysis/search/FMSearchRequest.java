// Stand-in for the indoor-map SDK: FMSearchRequest, the base of the requests FMSearchAnalyser runs.
package com.fengmap.android.analysis.search;

import com.fengmap.android.map.FMMapData;

import java.util.ArrayList;

public abstract class FMSearchRequest {

    /** The hits of this request in data. */
    public abstract ArrayList<FMSearchResult> search(FMMapData data);
}

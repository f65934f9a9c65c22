// Stand-in for the indoor-map SDK: FMSearchRequest, the base of the requests FMSearchAnalyser runs.
package com.norbetor.android.analysis.search;

import com.norbetor.android.map.FMMapData;

import java.util.ArrayList;

public abstract class FMSearchRequest {

    /** The hits of this request in data. */
    public abstract ArrayList<FMSearchResult> search(FMMapData data);
}

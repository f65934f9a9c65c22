// Stand-in for the indoor-map SDK: FMSearchAnalyser, searches of one map's data file.
package com.fengmap.android.analysis.search;

import com.fengmap.android.exception.FMObjectException;
import com.fengmap.android.map.FMMapData;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Runs search requests (models by keyword, facilities in a circle) on the models and facilities
 * of the plain map data file it was made from.
 */
public class FMSearchAnalyser {

    private FMMapData data;

    private FMSearchAnalyser(FMMapData data) {
        this.data = data;
    }

    /**
     * @throws FileNotFoundException the map data file does not exist
     * @throws FMObjectException     the map data file cannot be read
     */
    public static FMSearchAnalyser getFMSearchAnalyserByPath(String path)
            throws FMObjectException, FileNotFoundException {
        return new FMSearchAnalyser(FMMapData.load(path));
    }

    public ArrayList<FMSearchResult> executeFMSearchRequest(FMSearchRequest request) {
        return request.search(data);
    }

    /** The floor name of groupId (e.g. "B2"), or null if the map has no such floor. */
    public String getGroupName(int groupId) {
        return data.groups.get(groupId);
    }
}

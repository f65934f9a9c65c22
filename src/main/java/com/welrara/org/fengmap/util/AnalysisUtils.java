package com.welrara.org.fengmap.util;

import com.fengmap.android.analysis.search.FMSearchAnalyser;
import com.fengmap.android.analysis.search.FMSearchResult;
import com.fengmap.android.analysis.search.model.FMSearchModelByKeywordRequest;
import com.fengmap.android.map.FMMap;
import com.fengmap.android.map.marker.FMModel;

import java.util.ArrayList;

/**
 * 蜂鸟地图查询工具
 */
public class AnalysisUtils {

    /**
     * 按关键字查询指定楼层的模型: runs a keyword search on each floor of groupIds (in that order)
     * and returns the map's own models for the hits, so selecting one selects it on the map.
     */
    public static ArrayList<FMModel> queryModelByKeywordInGroup(FMMap fmMap, FMSearchAnalyser searchAnalyser,
                                                               int[] groupIds, String keyword) {
        ArrayList<FMModel> models = new ArrayList<FMModel>();
        // Hits come floor by floor in groupIds order, and within a floor they keep the analyser's
        // order.
        for (int groupId : groupIds) {
            FMSearchModelByKeywordRequest request = new FMSearchModelByKeywordRequest(groupId, keyword);
            ArrayList<FMSearchResult> results = searchAnalyser.executeFMSearchRequest(request);
            for (FMSearchResult result : results) {
                // Each hit's FID is looked up among the map's models. A hit with no matching model
                // is dropped, so the list can be shorter than the results.
                FMModel model = fmMap.getFMLayerProxy().queryFMModelByFid((String) result.get("FID"));
                if (model != null)
                    models.add(model);
            }
        }
        // Empty when nothing matched, but never null.
        return models;
    }
}

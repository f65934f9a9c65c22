// Stand-in for the indoor-map SDK: FMNaviAnalyser, route planning on one map's data file.
package com.fengmap.android.analysis.navi;

import com.fengmap.android.FMErrorMsg;
import com.fengmap.android.exception.FMObjectException;
import com.fengmap.android.map.FMMapData;
import com.fengmap.android.map.geometry.FMMapCoord;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Plans a route of straight lines, floor by floor. On a floor one walks straight between points;
 * floors are changed at the lifts and stairs of the data file (facilities with the same link on two
 * floors), each floor passed costing {@link #FLOOR_COST} metres. The shortest route is found with
 * Dijkstra on the small graph of start, end and facilities.
 */
public class FMNaviAnalyser {

    public enum FMNaviModule {
        /** The shortest route. */
        MODULE_SHORTEST
    }

    /** Cost in metres of going one floor up or down in a lift or on stairs. */
    public static final double FLOOR_COST = 5;

    private FMMapData data;
    private ArrayList<FMNaviResult> naviResults = new ArrayList<FMNaviResult>();

    private FMNaviAnalyser(FMMapData data) {
        this.data = data;
    }

    /**
     * @throws FileNotFoundException the map data file does not exist
     * @throws FMObjectException     the map data file cannot be read
     */
    public static FMNaviAnalyser getFMNaviAnalyserByPath(String path)
            throws FileNotFoundException, FMObjectException {
        return new FMNaviAnalyser(FMMapData.load(path));
    }

    /**
     * Plans the route from start on floor startGroupId to end on floor endGroupId.
     *
     * @return FMErrorMsg.SUCCESS (1), the route then in getNaviResults; or FMErrorMsg.NAVI_GROUP_ERROR,
     * NAVI_COORD_ERROR or NAVI_NO_ROUTE, with no route
     */
    public int analyzeNavi(int startGroupId, FMMapCoord start, int endGroupId, FMMapCoord end,
                           FMNaviModule module) {
        naviResults = new ArrayList<FMNaviResult>();
        if (!data.groups.containsKey(startGroupId) || !data.groups.containsKey(endGroupId))
            return FMErrorMsg.NAVI_GROUP_ERROR;
        if (start == null || end == null || !data.contains(start.x, start.y) || !data.contains(end.x, end.y))
            return FMErrorMsg.NAVI_COORD_ERROR;

        // Nodes: 0 start, 1 end, then the facilities.
        int n = data.facilities.size() + 2;
        int[] groups = new int[n];
        FMMapCoord[] points = new FMMapCoord[n];
        String[] links = new String[n];
        groups[0] = startGroupId;
        points[0] = start.clone();
        groups[1] = endGroupId;
        points[1] = end.clone();
        for (int i = 2; i < n; i++) {
            FMMapData.Item f = data.facilities.get(i - 2);
            groups[i] = f.groupId;
            points[i] = new FMMapCoord(f.x, f.y);
            links[i] = f.link;
        }

        double[] dist = new double[n];
        int[] prev = new int[n];
        boolean[] done = new boolean[n];
        for (int i = 0; i < n; i++) {
            dist[i] = Double.POSITIVE_INFINITY;
            prev[i] = -1;
        }
        dist[0] = 0;
        while (true) {
            int u = -1;
            for (int i = 0; i < n; i++) {
                if (!done[i] && dist[i] != Double.POSITIVE_INFINITY && (u < 0 || dist[i] < dist[u]))
                    u = i;
            }
            if (u < 0 || u == 1)
                break;
            done[u] = true;
            for (int v = 0; v < n; v++) {
                if (done[v] || v == u)
                    continue;
                double cost;
                if (groups[u] == groups[v]) {
                    cost = length(points[u], points[v]);
                } else if (links[u] != null && links[u].equals(links[v])) {
                    cost = FLOOR_COST * Math.abs(groups[u] - groups[v]);
                } else {
                    continue;
                }
                if (dist[u] + cost < dist[v]) {
                    dist[v] = dist[u] + cost;
                    prev[v] = u;
                }
            }
        }
        if (dist[1] == Double.POSITIVE_INFINITY)
            return FMErrorMsg.NAVI_NO_ROUTE;

        ArrayList<Integer> path = new ArrayList<Integer>();
        for (int v = 1; v >= 0; v = prev[v])
            path.add(0, v);
        FMNaviResult current = null;
        for (int i = 0; i < path.size(); i++) {
            int v = path.get(i);
            if (current == null || current.getGroupId() != groups[v]) {
                current = new FMNaviResult(groups[v]);
                naviResults.add(current);
            }
            current.getPointList().add(points[v]);
        }
        return FMErrorMsg.SUCCESS;
    }

    /** The last planned route, one result per floor passed, in walking order. */
    public ArrayList<FMNaviResult> getNaviResults() {
        return naviResults;
    }

    private static double length(FMMapCoord a, FMMapCoord b) {
        double dx = a.x - b.x;
        double dy = a.y - b.y;
        return Math.sqrt(dx * dx + dy * dy);
    }
}

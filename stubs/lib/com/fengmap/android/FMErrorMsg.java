// Stand-in for the indoor-map SDK: FMErrorMsg, the SDK's result codes and their messages.
package com.fengmap.android;

/**
 * Result codes of the map stand-in. {@link #SUCCESS} (1) is what a successful route plan returns;
 * the others are passed to OnFMMapInitListener.onMapInitFailure or returned by a failed plan.
 */
public class FMErrorMsg {

    public static final int SUCCESS = 1;
    /** The map data file does not exist. */
    public static final int MAP_NOT_FOUND = 2;
    /** The map data file has a line that cannot be read. */
    public static final int MAP_DATA_ERROR = 3;
    /** The start or end floor (group id) is not in the map. */
    public static final int NAVI_GROUP_ERROR = 4;
    /** The start or end point is missing or outside the map bounds. */
    public static final int NAVI_COORD_ERROR = 5;
    /** No lift or stair joins the start floor to the end floor. */
    public static final int NAVI_NO_ROUTE = 6;

    public static String getErrorMsg(int errorNo) {
        switch (errorNo) {
            case SUCCESS:
                return "成功";
            case MAP_NOT_FOUND:
                return "地图文件不存在";
            case MAP_DATA_ERROR:
                return "地图数据错误";
            case NAVI_GROUP_ERROR:
                return "起点或终点楼层不在地图中";
            case NAVI_COORD_ERROR:
                return "起点或终点不在地图范围内";
            case NAVI_NO_ROUTE:
                return "起点与终点之间没有可通行的路线";
            default:
                return "未知错误(" + errorNo + ")";
        }
    }
}

// Stand-in for the indoor-map SDK: FMMap, the map shown by an FMMapView (floors, models, layers,
// camera). Nothing is drawn; the state is kept so that callers and tests can read it.
package com.fengmap.android.map;

import android.animation.TimeInterpolator;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fengmap.android.FMErrorMsg;
import com.fengmap.android.exception.FMObjectException;
import com.fengmap.android.map.event.OnFMMapInitListener;
import com.fengmap.android.map.event.OnFMSwitchGroupListener;
import com.fengmap.android.map.geometry.FMMapCoord;
import com.fengmap.android.map.layer.FMLayer;
import com.fengmap.android.map.layer.FMLayerProxy;
import com.fengmap.android.map.marker.FMModel;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * openMapByPath reads the plain map data file (see FMMapData) and then, on the main looper, calls
 * the init listener: onMapInitSuccess(path), or onMapInitFailure(path, FMErrorMsg code). After a
 * success the first render counts as completed.
 */
public class FMMap {

    private static final String TAG = "FMMap";

    private FMMapView mapView;
    private OnFMMapInitListener initListener;
    private FMMapData data;
    private ArrayList<FMModel> models = new ArrayList<FMModel>();
    private FMLayerProxy layerProxy = new FMLayerProxy(models);
    private ArrayList<FMLayer> layers = new ArrayList<FMLayer>();
    private String themePath;
    private LinkedHashMap<String, String> theme = new LinkedHashMap<String, String>();
    private int focusGroupId;
    private FMMapCoord center;
    private boolean firstRenderCompleted;

    FMMap(FMMapView mapView) {
        this.mapView = mapView;
    }

    public void setOnFMMapInitListener(OnFMMapInitListener listener) {
        initListener = listener;
    }

    /**
     * Reads the map data file at path; the listener hears the result on the main looper.
     */
    public void openMapByPath(final String path) {
        int error = FMErrorMsg.SUCCESS;
        try {
            data = FMMapData.load(path);
            models.clear();
            for (FMMapData.Item item : data.models)
                models.add(new FMModel(item.fid, item.name, item.groupId, item.x, item.y));
            if (!data.groups.isEmpty())
                focusGroupId = data.groups.keySet().iterator().next();
            center = new FMMapCoord((data.minX + data.maxX) / 2, (data.minY + data.maxY) / 2);
        } catch (FileNotFoundException e) {
            error = FMErrorMsg.MAP_NOT_FOUND;
        } catch (FMObjectException e) {
            Log.w(TAG, e.getMessage());
            error = FMErrorMsg.MAP_DATA_ERROR;
        }
        final int result = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (initListener == null)
                    return;
                if (result == FMErrorMsg.SUCCESS) {
                    initListener.onMapInitSuccess(path);
                    firstRenderCompleted = true;
                } else {
                    initListener.onMapInitFailure(path, result);
                }
            }
        });
    }

    /**
     * Reads a theme file (key=value lines, # comments). A "background" colour is set on the map
     * view. A missing file leaves the current theme.
     */
    public void loadThemeByPath(String path) {
        LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    int eq = line.indexOf('=');
                    if (line.startsWith("#") || eq < 0)
                        continue;
                    values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "theme not loaded: " + path);
            return;
        }
        themePath = path;
        theme = values;
        if (theme.containsKey("background"))
            mapView.setBackgroundColor(Color.parseColor(theme.get("background")));
    }

    /** The stand-in draws nothing, so the zoom level is not kept. */
    public void setZoomLevel(float zoomLevel, boolean animate) {
    }

    /** Shows the floors groupIds together, focusGroupId in front. */
    public void setMultiDisplay(int[] groupIds, int focusGroupId, OnFMSwitchGroupListener listener) {
        setFocusByGroupId(focusGroupId, listener);
    }

    public void setFocusByGroupId(int groupId, OnFMSwitchGroupListener listener) {
        focusGroupId = groupId;
        if (listener != null)
            listener.afterGroupChanged();
    }

    /** As setFocusByGroupId; the stand-in does not animate. */
    public void setFocusByGroupIdAnimated(int groupId, TimeInterpolator interpolator, OnFMSwitchGroupListener listener) {
        setFocusByGroupId(groupId, listener);
    }

    public int getFocusGroupId() {
        return focusGroupId;
    }

    /** The stand-in draws no compass. */
    public void showCompass() {
    }

    public void moveToCenter(FMMapCoord coord, boolean animate) {
        center = coord;
    }

    /** A new copy of the open map's description on each call. */
    public FMMapInfo getFMMapInfo() {
        return new FMMapInfo(data);
    }

    public FMLayerProxy getFMLayerProxy() {
        return layerProxy;
    }

    public void addLayer(FMLayer layer) {
        if (!layers.contains(layer))
            layers.add(layer);
    }

    public boolean getMapFirstRenderCompleted() {
        return firstRenderCompleted;
    }

    /** Releases the map: the listener is dropped and nothing more is reported. */
    public void onDestroy() {
        initListener = null;
    }

    // State for callers and tests.

    /** The open map's models, in data file order. */
    public ArrayList<FMModel> getModels() {
        return models;
    }

    /** The layers added with addLayer, in order. */
    public ArrayList<FMLayer> getLayers() {
        return layers;
    }

    public String getThemePath() {
        return themePath;
    }

    /** The theme's key=value pairs. */
    public LinkedHashMap<String, String> getTheme() {
        return theme;
    }

    /** The point last moved to the centre of the view. */
    public FMMapCoord getCenter() {
        return center;
    }
}

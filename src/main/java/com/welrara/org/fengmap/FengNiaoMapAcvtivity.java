/*
 * Shows a two-floor indoor parking map with a marker on the parked car and plans a shortest route
 * to it from a spot the user picks by search. The car's coordinates and floor come from the
 * launching intent; the map file is opened from a default path, and the init-success callback sets
 * theme, zoom and focus floor, builds the floor switch, places the end marker and creates the
 * search and route analysers. Search text is queried against the shown floors and listed through
 * SearchBarAdapter; picking a result places or moves the start marker, highlights the model and
 * draws the route on the line layer. A handler polls for the first render to close the loading
 * dialog, and finish() releases the map and bitmaps.
 */
package com.welrara.org.fengmap;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.fengmap.android.FMDevice;
import com.fengmap.android.FMErrorMsg;
import com.fengmap.android.analysis.navi.FMNaviAnalyser;
import com.fengmap.android.analysis.navi.FMNaviResult;
import com.fengmap.android.analysis.search.FMSearchAnalyser;
import com.fengmap.android.exception.FMObjectException;
import com.fengmap.android.map.FMMap;
import com.fengmap.android.map.FMMapInfo;
import com.fengmap.android.map.FMMapUpgradeInfo;
import com.fengmap.android.map.FMMapView;
import com.fengmap.android.map.animator.FMLinearInterpolator;
import com.fengmap.android.map.event.OnFMMapInitListener;
import com.fengmap.android.map.geometry.FMMapCoord;
import com.fengmap.android.map.layer.FMImageLayer;
import com.fengmap.android.map.layer.FMLineLayer;
import com.fengmap.android.map.marker.FMImageMarker;
import com.fengmap.android.map.marker.FMLineMarker;
import com.fengmap.android.map.marker.FMModel;
import com.fengmap.android.map.marker.FMSegment;
import com.fengmap.android.widget.FM3DControllerButton;
import com.fengmap.android.widget.FMSwitchFloorComponent;
import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.dialog.MessageDialog;
import com.welrara.org.fengmap.util.AnalysisUtils;
import com.welrara.org.fengmap.util.FileUtils;
import com.welrara.org.fengmap.weight.KeyBoardUtils;
import com.welrara.org.fengmap.weight.SearchBar;
import com.welrara.org.stopcar.model.ParkModel;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 蜂鸟地图
 */
public class FengNiaoMapAcvtivity extends BaseActivity implements OnFMMapInitListener, SearchBar.OnSearchResultCallback,
        AdapterView.OnItemClickListener {
    FM3DControllerButton m3DTextButton;
    FMMapView mapView;
    SearchBar mSearchBar;
    FMMap mFMMap;
    SearchBarAdapter mSearchAdapter;
    /**
     * Start marker is created once and then only moved; the end marker is rebuilt on each call
     * that adds it.
     */
    FMImageMarker mImageMarkerStart;
    FMImageMarker mImageMarkerEnd;
    /**
     * Layer for group 1; mImageLayer2 serves every other group id. Each is created lazily on first
     * use.
     */
    FMImageLayer mImageLayer1;
    FMImageLayer mImageLayer2;
    FMSwitchFloorComponent mSwitchFloorComponent;
    //蜂鸟地图-查询分析类
    FMSearchAnalyser mSearchAnalyser;
    //指定要显示的楼层对应的 groupID
    int[] showFloors = new int[]{1, 2};
    /**
     * Loading dialog, replaced by the one showLoadDialog returns and dismissed by the init
     * callbacks or the render poll.
     */
    Dialog dialog = null;
    /**
     * Map file path, also used to build both analysers; it stays empty when the default path could
     * not be produced.
     */
    String mapPath = "";
    //图片作为Marker
    Bitmap bitmapStart, bitmapEnd;
    //蜂鸟地图-分析路线的类
    protected FMNaviAnalyser mNaviAnalyser;
    protected FMLineLayer mLineLayer;
    /**
     * Model highlighted last, kept so that at most one search result is selected at a time.
     */
    private FMModel mLastClicked;
    double startX = 13217673.5936184;
    double startY = 3766895.5221715;
    int startFloor = 2;
    /**
     * Destination coordinates and floor from the parkModel extra; they stay 0 when the intent
     * carries no parkModel.
     */
    double x, y;
    int floorId;
    ParkModel parkModel;
    /**
     * endCoord is built only when a parkModel is present, and it is the route end and the end
     * marker position.
     */
    FMMapCoord endCoord, curCoord;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_map_fengniao);
    }

    /**
     * Stops polling for the first render, releases the map engine and recycles both marker bitmaps
     * before the activity closes. The markers draw these bitmaps, so recycling must happen only
     * after the map is destroyed.
     */
    @Override
    public void finish() {
        // Cancels the render poll first so it cannot touch the map after onDestroy.
        handlerDialog.removeCallbacks(runnable);
        if (mFMMap != null) {
            mFMMap.onDestroy();
        }
        if (bitmapStart != null)
            bitmapStart.recycle();
        if (bitmapEnd != null)
            bitmapEnd.recycle();
        super.finish();
    }

    @Override
    public void initView() {
        initTitleView();
        titleLayout.setDefault("地图");
        titleLayout.initRightButton1("查询", 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title button toggles the search bar between visible and gone.
                mSearchBar.setVisibility(mSearchBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        mSearchBar = (SearchBar) findViewById(R.id.search_title_bar);
        mSearchBar.setOnSearchResultCallback(this);
        mSearchBar.setOnItemClickListener(this);
        // Configures the shared message dialog with a single button and the instruction text for
        // picking a start point.
        MessageDialog.getIns(baseContext,null).setDialogTitle("请点击右上角的查询按钮,并在输入框中输入并选择起点位置,即可开始自动为您规划寻车路线").setSingleBtn();
        initMap();
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        mapView = (FMMapView) findViewById(R.id.mapview);
        mFMMap = mapView.getFMMap();
        // 显示load_loadDialog
        dialog = commomUtil.showLoadDialog(dialog);
        // 地图加载初始化监听
        mFMMap.setOnFMMapInitListener(this);

        mapPath = FileUtils.getDefaultMapPath(this);
        // 打开地图，加载地图数据
        if (CcStringUtil.checkNotEmpty(mapPath)) {
            // When the path is empty only a toast is shown and the map is not opened.
            mFMMap.openMapByPath(mapPath);
        } else
            showToast("解压地图资源失败");
    }

    /**
     * 设置多层显示的楼层及焦点楼层
     *
     * @param groupId
     */
    public void setCurGroup(int groupId) {
        // Shows every floor in showFloors at once, with groupId as the focus floor; init passes 0.
        mFMMap.setMultiDisplay(showFloors, groupId, null);
    }

    @Override
    public void getData() {
    }

    @Override
    public void initDefaultData(Intent intent) {
        parkModel = (ParkModel) intent.getSerializableExtra("parkModel");
        if (parkModel != null) {
            x = CcStringUtil.toDouble(parkModel.getX());
            y = CcStringUtil.toDouble(parkModel.getY());
            floorId = CcStringUtil.toInt(parkModel.getFloorId());
            endCoord = new FMMapCoord(x, y);
        }
        bitmapStart = BitmapFactory.decodeResource(getResources(), R.mipmap.start);
        bitmapEnd = BitmapFactory.decodeResource(getResources(), R.mipmap.end);
    }

    @Override
    public void onMapInitSuccess(String s) {
        // Order matters here: the floor switch must exist before addOrUpdateMarker, because
        // addMarker with isMove calls setSelected on it.
        dialog.dismiss();
        // 地图主题加载
        mFMMap.loadThemeByPath(FileUtils.getDefaultThemePath(this));
        // 设置地图默认缩放级别
        mFMMap.setZoomLevel(25, false);
        // 设置多层显示
        setCurGroup(0);
        //设置获得焦点的楼层
        mFMMap.setFocusByGroupId(floorId, null);
        mFMMap.showCompass();

        if (mSwitchFloorComponent == null)
            initFloorControllerComponent();
        // 添加终点Marker
        addOrUpdateMarker(x, y, floorId, true, true);
        // If an analyser cannot be created it stays null, so search then shows the failure toast
        // and route planning reports failure.
        try {
            // 获取蜂鸟地图中指定地图的查询分析类
            mSearchAnalyser = FMSearchAnalyser.getFMSearchAnalyserByPath(mapPath);
        } catch (FMObjectException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // 获取线标图层
        mLineLayer = mFMMap.getFMLayerProxy().getFMLineLayer();
        // 将线标图层加载到地图
        mFMMap.addLayer(mLineLayer);

        try {
            // 获取蜂鸟地图中指定地图的路线查询分析类
            mNaviAnalyser = FMNaviAnalyser.getFMNaviAnalyserByPath(mapPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (FMObjectException e) {
            e.printStackTrace();
        }
        // Starts polling for the first render 5 s after init; the runnable then repeats every 500
        // ms.
        handlerDialog.postDelayed(runnable, 5000);
    }

    /**
     * 设置楼层切换组件
     */
    private void initFloorControllerComponent() {
        mSwitchFloorComponent = new FMSwitchFloorComponent(this);
        // The control is capped at two items, matching the two displayed floors.
        mSwitchFloorComponent.setMaxItemCount(2);
        mSwitchFloorComponent.setOnFMSwitchFloorComponentListener(new FMSwitchFloorComponent.OnFMSwitchFloorComponentListener() {

            @Override
            public boolean onItemSelected(int groupId, String floorName) {
                switchFloor(groupId);
                // Returning true accepts the selection after the animated focus change.
                return true;
            }
        });
        FMMapInfo fmMapInfo = mFMMap.getFMMapInfo();
        // Drops groups from the end until two remain; with four groups, indexes 3 and then 2 are
        // removed, leaving 0 and 1.
        int groupIndex = fmMapInfo.getGroups().size() - 1;
        while (fmMapInfo.getGroups().size() > 2) {
            fmMapInfo.getGroups().remove(groupIndex);
            groupIndex = fmMapInfo.getGroups().size() - 1;
        }
        mSwitchFloorComponent.setFloorDataFromFMMapInfo(fmMapInfo, mFMMap.getFocusGroupId());
        mSwitchFloorComponent.measure(0, 0);
        int w = mSwitchFloorComponent.getMeasuredWidth();
        // Places the control against the right edge with a 5 dp margin and 260 dp above the bottom
        // of the screen.
        int x = (int) (FMDevice.getDeviceWidth() - FMDevice.getDeviceDensity() * 5 - w);
        int y = (int) (FMDevice.getDeviceHeight() - FMDevice.getDeviceDensity() * 260);
        mapView.addComponent(mSwitchFloorComponent, x, y);
    }

    void switchFloor(int groupId) {
        mFMMap.setFocusByGroupIdAnimated(groupId, new FMLinearInterpolator(), null);
    }

    private void addOrUpdateMarker(double x, double y, int groupId, boolean isEnd, boolean isMove) {
        FMImageLayer iLayer = null;
        // Group 1 goes to mImageLayer1; any other id, 2 included, goes to mImageLayer2, created
        // with that id.
        switch (groupId) {
            case 1:
                if (mImageLayer1 == null) {
                    // 创建图片图层
                    mImageLayer1 = mFMMap.getFMLayerProxy().createFMImageLayer(groupId);
                    // 将图片图层加载到地图
                    mFMMap.addLayer(mImageLayer1);
                }
                iLayer = mImageLayer1;
                break;
            default:
                if (mImageLayer2 == null) {
                    // 创建图片图层
                    mImageLayer2 = mFMMap.getFMLayerProxy().createFMImageLayer(groupId);
                    // 将图片图层加载到地图
                    mFMMap.addLayer(mImageLayer2);
                }
                iLayer = mImageLayer2;
                break;
        }
        if (isEnd) {
            mImageMarkerEnd = new FMImageMarker(endCoord, bitmapEnd);
            addMarker(iLayer, mImageMarkerEnd, isMove);
        } else {
            // The first start pick creates the marker; later picks move it, which may also change
            // its layer.
            if (mImageMarkerStart == null) {
                // 创建一个图片Marker，需要提供坐标和图片
                FMMapCoord coord = new FMMapCoord(x, y);
                mImageMarkerStart = new FMImageMarker(coord, bitmapStart);
                addMarker(iLayer, mImageMarkerStart, isMove);
            } else
                updateImageMarker(x, y, groupId, mImageMarkerStart, isMove);
        }
    }

    /**
     * 添加图片Marker
     *
     * @param iLayer
     * @param mMarker
     */
    private void addMarker(FMImageLayer iLayer, FMImageMarker mMarker, boolean isMove) {
        // 设置图片Marker的大小
        mMarker.setMarkerWidth(100);
        // Markers are drawn at a fixed 100 by 100 size.
        mMarker.setMarkerHeight(100);
        // 将Marker添加到图片图层上
        iLayer.addMarker(mMarker);
        // With isMove the map centres on the marker and the floor switch selects index 1 for group
        // 1, else index 0.
        if (isMove) {
            // 设置地图显示在中心位置
            mFMMap.moveToCenter(mMarker.getPosition(), true);
            //设置选择楼层图片
            mSwitchFloorComponent.setSelected(iLayer.getLayerGroupId() == 1 ? 1 : 0);
        }
    }

    /**
     * 更新图片Marker的坐标并移动到地图中心，并更新组件的同步信息
     *
     * @param x
     * @param y
     * @param groupId
     */
    private void updateImageMarker(double x, double y, int groupId, FMImageMarker mMarker, boolean isMove) {
        // Moves the marker, then compares its previous group with the new one to decide whether it
        // must change layers.
        if (mMarker != null) {
            // 定义一个地图坐标
            FMMapCoord coord = new FMMapCoord(x, y);
            // 更新Marker的位置
            mMarker.updatePosition(coord);
            // 获取Marker原来所在的楼层
            int oldGroup = mMarker.getGroupId();
            if (groupId != oldGroup)
                clearImageMarker(oldGroup, true);
            if (isMove) {
                // 设置地图显示在中心位置
                mFMMap.moveToCenter(coord, true);
                //设置选择楼层图片
                mSwitchFloorComponent.setSelected(groupId == 1 ? 1 : 0);
            }
        }
    }

    /**
     * 清楚图片Marker
     */
    private void clearImageMarker(int oldGroupId, boolean isAdd) {
        if (mImageMarkerStart != null) {
            // Group 1 moves the start marker from layer 1 to layer 2, group 2 the reverse; other
            // ids leave it untouched.
            switch (oldGroupId) {
                case 1:
                    mImageLayer1.removeMarker(mImageMarkerStart);
                    if (isAdd)
                        mImageLayer2.addMarker(mImageMarkerStart);
                    break;
                case 2:
                    mImageLayer2.removeMarker(mImageMarkerStart);
                    if (isAdd)
                        mImageLayer1.addMarker(mImageMarkerStart);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 路径规划
     *
     * @param curCoord
     */
    private void analyzeNavigation(int startGroupdId, FMMapCoord curCoord) {
        if (mNaviAnalyser != null) {
            // Routes from the picked floor and point to the car's floor and endCoord in shortest
            // mode; a result of 1 is treated as success.
            int result = mNaviAnalyser.analyzeNavi(startGroupdId, curCoord, floorId, endCoord,
                    FMNaviAnalyser.FMNaviModule.MODULE_SHORTEST);
            if (result == 1) {
                addLineMarker();
            } else {
                showToast("路线规划失败");
            }
        } else {
            showToast("路线规划失败");
        }
    }

    /**
     * 添加路线Marker
     */
    protected void addLineMarker() {
        // 清除线标图层上的Marker
        clearLineLayer();

        // 获取路线分析数据
        ArrayList<FMNaviResult> naviResult = mNaviAnalyser.getNaviResults();

        // 定义用来存放线段的集合
        ArrayList<FMSegment> segments = new ArrayList<FMSegment>();
        // 遍历分析数据，设置线Marker
        for (FMNaviResult r : naviResult) {
            // 按楼层创建线段
            int groupId = r.getGroupId();
            // One segment per floor result, so a route across both floors draws as a single line
            // marker.
            FMSegment seg = new FMSegment(groupId, r.getPointList());
            segments.add(seg);
        }
        // 根据路线分析数据集合创建路线模型
        FMLineMarker lineMarker = new FMLineMarker(segments);
        // 设置线风格的宽度
        lineMarker.setLineWidth(6);
        // 将线Marker添加到线图层
        mLineLayer.addMarker(lineMarker);
    }

    /**
     * 清除线标图层上的Marker
     */
    protected void clearLineLayer() {
        // The layer is null until map init succeeds.
        if (mLineLayer != null) {
            mLineLayer.removeAll();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hides the keyboard before acting on the picked result.
        KeyBoardUtils.closeKeybord(mSearchBar.getCompleteText(), baseContext);
        FMModel model = (FMModel) parent.getItemAtPosition(position);
        int groupId = model.getGroupId();
        // Focus changes only when the picked model is on another floor, avoiding a redundant
        // refocus.
        if (groupId != mFMMap.getFocusGroupId())
            mFMMap.setFocusByGroupId(groupId, null);
        FMMapCoord mapCoord = model.getCenterMapCoord();
        // The start marker goes at the model's centre, which is also the route start passed below.
        addOrUpdateMarker(mapCoord.x, mapCoord.y, groupId, false, true);
        clearFocus(model);
        analyzeNavigation(groupId, mapCoord);
        mSearchBar.setVisibility(View.GONE);
    }

    @Override
    public void onSearchCallback(String value) {
        // Searches made before the first render completes are ignored silently, with no toast.
        boolean isCompleted = mFMMap.getMapFirstRenderCompleted();
        if (isCompleted)
            if (mSearchAnalyser != null) {
                ArrayList<FMModel> modelList = AnalysisUtils.queryModelByKeywordInGroup(mFMMap, mSearchAnalyser, showFloors,
                        value);
                // The adapter is created on the first search and afterwards only refreshed with
                // the new list.
                if (mSearchAdapter == null) {
                    mSearchAdapter = new SearchBarAdapter(baseContext, modelList, commomUtil);
                    mSearchBar.setAdapter(mSearchAdapter);
                } else
                    mSearchAdapter.update(modelList);
            } else
                showToast("检索信息失败");
    }

    private void clearFocus(FMModel m) {
        // Clicking the already selected model does nothing; otherwise the old one is deselected
        // and the new one selected.
        if (!m.equals(mLastClicked)) {
            if (mLastClicked != null)
                mLastClicked.setSelected(false);
            mLastClicked = m;
            mLastClicked.setSelected(true);
        }
    }

    @Override
    public void onMapInitFailure(String path, int errorNo) {
        // Closes the loading dialog and shows the library's message for the error number.
        dialog.dismiss();
        showToast(FMErrorMsg.getErrorMsg(errorNo));
    }

    @Override
    public boolean onUpgrade(FMMapUpgradeInfo updateinfo) {
        return false;
    }

    Handler handlerDialog = new Handler();
    // 等待地图首次渲染完成后关闭加载框
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself every 500 ms until the first render completes; finish() removes
            // it.
            if (mFMMap.getMapFirstRenderCompleted()) {
                dialog.dismiss();
            } else {
                handlerDialog.postDelayed(runnable, 500);
            }
        }
    };
}

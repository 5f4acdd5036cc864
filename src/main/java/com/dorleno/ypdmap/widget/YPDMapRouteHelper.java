/*
 * Plans a driving route through the AMap navigation service, draws it on a map view as a gradient
 * polyline, and frames the key points with the camera. updateRouteData hands the data to
 * updateMapData. That method collects the camera points, swaps in a new navigation listener,
 * requests a drive route from the start through the route points, and posts a delayed camera move.
 * The line itself is drawn later, inside the listener's onCalculateRouteSuccess callback, with
 * colors and width taken from the same data. The map, the navigation instance, the padding values,
 * the camera point list and the current polyline are shared across calls.
 */
package com.dorleno.ypdmap.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.dorleno.ypdmap.duplo.entity.YPDMapRouteData;
import com.dorleno.ypdmap.duplo.utils.YPDMapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图路线规划与绘制
 */
public class YPDMapRouteHelper {
    private Context mContext;
    private MapView mAmapView;
    private AMap mMapControl;
    /**
     * Stays null when getting the navigation instance throws, and every route update then returns
     * at once.
     */
    private AMapNavi mAMapNavi;

    /**
     * Camera padding in pixels, 60 dp on each side by default; setEdgePadding overrides a side
     * only with a positive value, and the override carries over to later updates.
     */
    private int mMapPaddingLeft;
    private int mMapPaddingRight;
    private int mMapPaddingTop;
    private int mMapPaddingBottom;

    /**
     * Each update clears this list and then adds its start, end and last route point. The camera
     * bounds therefore cover only the points of the latest update.
     */
    List<LatLng> statusCoorList = new ArrayList<>();

    private AMapNaviListener mNaviListener;
    /**
     * The one route line on the map; it is removed before a new one is added, so successive routes
     * do not pile up.
     */
    private Polyline mRoutePolyline;

    /**
     * Fallback for every color lookup that finds no value or cannot parse one.
     */
    private final String DEFAULT_COLOR = "#FF5934";

    public YPDMapRouteHelper(Context context, MapView mapView) {
        init(context, mapView);
    }

    private void init(Context context, MapView mapView) {
        // With a null context or map view nothing is set up, so every later update returns early
        // because mAmapView is null.
        if (context == null || mapView == null) {
            return;
        }
        this.mContext = context;
        this.mAmapView = mapView;
        mMapControl = mAmapView.getMap();
        // Catching Throwable keeps construction from failing. If the map style setup throws,
        // getInstance is never reached and mAMapNavi also ends up null.
        try {
            setMapStype();
            mAMapNavi = AMapNavi.getInstance(mContext);
        } catch (Throwable e) {
            mAMapNavi = null;
        }
        mMapPaddingLeft = YPDMapUtils.dip2px(mContext, 60);
        mMapPaddingRight = mMapPaddingLeft;
        mMapPaddingTop = mMapPaddingLeft;
        mMapPaddingBottom = mMapPaddingLeft;
    }

    /**
     * 更新配送路线
     */
    public void updateRouteData(YPDMapRouteData data) {
        updateMapData(data);
    }

    /**
     * 设置地图样式
     */
    private void setMapStype() {
        if (mMapControl != null) {
            mMapControl.setMapType(AMap.MAP_TYPE_NORMAL);
            // Caps how far the map can zoom in, which also limits how close zoomToSpan can frame
            // the points.
            mMapControl.setMaxZoomLevel(12.0f);
            //去掉缩放按钮
            UiSettings uiSettings = mMapControl.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setRotateGesturesEnabled(false);
        }
    }

    /**
     * 更新地图数据
     */
    private void updateMapData(YPDMapRouteData data) {
        // Both the map view and the navigation instance are required, and start and end must be
        // non-empty; otherwise nothing changes, the camera included.
        if (mAmapView == null || mAMapNavi == null) {
            return;
        }
        if (data == null) {
            return;
        }
        if (YPDMapRouteData.isCoordinateEmpty(data.start) || YPDMapRouteData.isCoordinateEmpty(data.end)) {
            return;
        }
        final YPDMapRouteData.Coordinate startCoord = data.start;
        final YPDMapRouteData.Coordinate endCoord = data.end;

        final LatLng startLatLng = new LatLng(YPDMapUtils.getDouble(startCoord.lat),
                YPDMapUtils.getDouble(startCoord.lon));
        final LatLng endLatLng = new LatLng(YPDMapUtils.getDouble(endCoord.lat),
                YPDMapUtils.getDouble(endCoord.lon));
        statusCoorList.clear();
        statusCoorList.add(startLatLng);
        statusCoorList.add(endLatLng);
        YPDMapRouteData.Coordinate routePoint = null;
        ArrayList<YPDMapRouteData.Coordinate> route = data.route;
        // Of the route points, only the last one is added to the camera points.
        if (route != null && !route.isEmpty()) {
            routePoint = route.get(route.size() - 1);
        }
        if (!YPDMapRouteData.isCoordinateEmpty(routePoint)) {
            final LatLng pointLatLng = new LatLng(YPDMapUtils.getDouble(routePoint.lat),
                    YPDMapUtils.getDouble(routePoint.lon));
            statusCoorList.add(pointLatLng);
        }

        if (mMapControl != null) {
            // Returning true marks every marker click as handled, so the map applies no default
            // click behavior to markers.
            mMapControl.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    return true;
                }
            });
        }

        if (mAMapNavi != null) {
            // A new listener replaces the previous one on each call. Only onCalculateRouteSuccess
            // does any work.
            if (mNaviListener != null) {
                mAMapNavi.removeAMapNaviListener(mNaviListener);
            }
            mAMapNavi.addAMapNaviListener(mNaviListener = new AMapNaviListener() {
                @Override
                public void onInitNaviFailure() {

                }

                @Override
                public void onInitNaviSuccess() {

                }

                @Override
                public void onStartNavi(int i) {

                }

                @Override
                public void onTrafficStatusUpdate() {

                }

                @Override
                public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

                }

                @Override
                public void onGetNavigationText(int i, String s) {

                }

                @Override
                public void onGetNavigationText(String s) {

                }

                @Override
                public void onEndEmulatorNavi() {

                }

                @Override
                public void onArriveDestination() {

                }

                @Override
                public void onCalculateRouteFailure(int i) {

                }

                @Override
                public void onReCalculateRouteForYaw() {

                }

                @Override
                public void onReCalculateRouteForTrafficJam() {

                }

                @Override
                public void onArrivedWayPoint(int i) {

                }

                @Override
                public void onGpsOpenStatus(boolean b) {

                }

                @Override
                public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

                }

                @Override
                public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

                }

                @Override
                public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

                }

                @Override
                public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

                }

                @Override
                public void showCross(AMapNaviCross aMapNaviCross) {

                }

                @Override
                public void hideCross() {

                }

                @Override
                public void showModeCross(AMapModelCross aMapModelCross) {

                }

                @Override
                public void hideModeCross() {

                }

                @Override
                public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

                }

                @Override
                public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

                }

                @Override
                public void hideLaneInfo() {

                }

                @Override
                public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

                }

                @Override
                public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

                }

                @Override
                public void notifyParallelRoad(int i) {

                }

                @Override
                public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

                }

                @Override
                public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

                }

                @Override
                public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

                }

                @Override
                public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

                }

                @Override
                public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

                }

                @Override
                public void onPlayRing(int i) {

                }

                @Override
                public void onCalculateRouteSuccess(int[] ints) {
                    // A null or empty route id array draws nothing, and so does a missing
                    // navigation path.
                    if (ints != null && ints.length > 0) {
                        if (mAMapNavi == null || mMapControl == null) {
                            return;
                        }

                        AMapNaviPath path = mAMapNavi.getNaviPath();
                        if (path == null || path.getCoordList() == null) {
                            return;
                        }
                        //绘制路线
                        ArgbEvaluator evaluator = new ArgbEvaluator();
                        // Colors come from the data of the call that registered this listener,
                        // which is always the latest update because each call replaces the
                        // listener.
                        int startColor = getColor(data, true);
                        int endColor = getColor(data, false);
                        List<Integer> colorLists = new ArrayList<>();

                        ArrayList<LatLng> routeLists = new ArrayList<>();
                        int count = path.getCoordList().size();
                        for (int index = 0; index < count; index++) {
                            NaviLatLng naviLatLng = path.getCoordList().get(index);
                            if (naviLatLng == null) {
                                continue;
                            }
                            LatLng latLng = new LatLng(naviLatLng.getLatitude(),
                                    naviLatLng.getLongitude());

                            routeLists.add(latLng);

                            // Each color is interpolated from startColor to endColor by index /
                            // count. With count 4 the fractions are 0, 0.25, 0.5 and 0.75, so the
                            // last point stops a quarter short of endColor. Null coordinates are
                            // skipped but still advance index.
                            colorLists.add((Integer) evaluator.evaluate((float) index / count, startColor, endColor));
                        }

                        //平滑处理
                        YPDPathSmoothTool pathSmoothTool = new YPDPathSmoothTool();
                        // The polyline gets the smoothed points, while the color list keeps one
                        // entry per raw non-null point.
                        pathSmoothTool.setIntensity(5);

                        //个性化配置路线样式
                        PolylineOptions polylineOption = new PolylineOptions().
                                width(getRouteWidth(data)).colorValues(colorLists).useGradient(true)
                                .addAll(pathSmoothTool.pathOptimize(routeLists));

                        if (mRoutePolyline != null) {
                            mRoutePolyline.remove();
                        }
                        mRoutePolyline = mMapControl.addPolyline(polylineOption);

                    }
                }

                @Override
                public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

                }

                @Override
                public void onNaviInfoUpdate(NaviInfo naviInfo) {

                }
            });
        }

        // The start is always data.start; the end depends on the current status, as decided below.
        ArrayList<NaviLatLng> startList = new ArrayList<>();
        startList.add(new NaviLatLng(startLatLng.latitude, startLatLng.longitude));

        ArrayList<NaviLatLng> endList = new ArrayList<>();
        ArrayList<NaviLatLng> wayPointList = new ArrayList<>();
        // Every non-empty route point becomes a waypoint, in list order.
        if (route != null && !route.isEmpty()) {
            for (int index = 0; index < route.size(); index++) {
                YPDMapRouteData.Coordinate coord = route.get(index);
                if (YPDMapRouteData.isCoordinateEmpty(coord)) {
                    continue;
                }
                NaviLatLng latLng = new NaviLatLng(YPDMapUtils.getDouble(coord.lat),
                        YPDMapUtils.getDouble(coord.lon));
                wayPointList.add(latLng);
            }
        }

        // With status symbol reception the route ends at data.end and all route points stay
        // waypoints. Otherwise the last waypoint moves into endList: route points A, B, C give
        // waypoints A, B and end C. With no usable route point, endList stays empty.
        try {
            //只有流程节点到达才需要送达的最后一点
            if (data.currentStatus != null && TextUtils.equals(data.currentStatus.symbol,
                    "reception")) {
                endList.add(new NaviLatLng(endLatLng.latitude, endLatLng.longitude));
            } else {
                if (wayPointList.size() < 1) {
                } else {
                    NaviLatLng latLng = wayPointList.get(wayPointList.size() - 1);
                    endList.add(latLng);
                    wayPointList.remove(wayPointList.size() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The route is computed asynchronously, and the polyline appears only when the listener
        // above gets onCalculateRouteSuccess.
        mAMapNavi.calculateDriveRoute(startList, endList, wayPointList, 2);
        // Padding is updated before the delayed zoom. The lambda reads the padding fields and
        // statusCoorList only when it runs 600 ms later, so an update arriving in that window
        // changes what this zoom frames.
        setEdgePadding(data);
        mAmapView.postDelayed(() -> zoomToSpan(statusCoorList, mMapPaddingLeft, mMapPaddingRight, mMapPaddingTop, mMapPaddingBottom), 600);
    }

    /**
     * 设置路线内边距
     */
    private void setEdgePadding(YPDMapRouteData data) {
        if (data == null) {
            return;
        }
        if (data.edgePadding == null) {
            return;
        }

        // Zero or negative values keep the side's previous value, which may come from an earlier
        // update. For example, left 20 sets mMapPaddingLeft to dip2px(20), while right 0 leaves
        // the right side as it was.
        if (data.edgePadding.left > 0) {
            mMapPaddingLeft = YPDMapUtils.dip2px(mContext, (float) data.edgePadding.left);
        }
        if (data.edgePadding.right > 0) {
            mMapPaddingRight = YPDMapUtils.dip2px(mContext, (float) data.edgePadding.right);
        }
        if (data.edgePadding.top > 0) {
            mMapPaddingTop = YPDMapUtils.dip2px(mContext, (float) data.edgePadding.top);
        }
        if (data.edgePadding.bottom > 0) {
            mMapPaddingBottom = YPDMapUtils.dip2px(mContext, (float) data.edgePadding.bottom);
        }
    }

    /**
     * 获取路线渐变色
     */
    private int getColor(YPDMapRouteData data, boolean isStart) {
        // With no color list, the result falls back to routeStyle.color or the default. One color
        // gives the same start and end, so there is no visible gradient. With two or more, the
        // first is the start, the second the end, and the rest are ignored.
        if (data == null || data.routeStyle == null || data.routeStyle.colors == null||data.routeStyle.colors.isEmpty()) {
            return getRouteColor(data);
        }

        if (data.routeStyle.colors.size() == 1) {
            return parseColor(data.routeStyle.colors.get(0));
        } else if (data.routeStyle.colors.size() > 1) {
            if (isStart) {
                return parseColor(data.routeStyle.colors.get(0));
            } else {
                return parseColor(data.routeStyle.colors.get(1));
            }
        }

        return parseColor("");
    }

    /**
     * 获取路线宽度
     */
    private float getRouteWidth(YPDMapRouteData data) {
        // Without a style the line is 4 dp wide; otherwise routeStyle.width is taken as dp and
        // converted to pixels.
        if (data == null || data.routeStyle == null) {
            return YPDMapUtils.dip2px(mContext, 4.0f);
        }

        return YPDMapUtils.dip2px(mContext, data.routeStyle.width);
    }

    /**
     * 缩放map以正好容纳Bound
     */
    private void zoomToSpan(List<LatLng> lists, int left, int right, int top, int bottom) {

        // An empty list leaves the camera unchanged. Otherwise the bounds include every point, and
        // the camera animates to fit them inside the given pixel padding. Any exception from
        // building or moving is printed, and the camera stays put.
        if (mMapControl == null || lists == null || lists.isEmpty()) {
            return;
        }
        try {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (LatLng latLng : lists) {
                builder.include(latLng);
            }
            LatLngBounds routeBounds = builder.build();
            mMapControl.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(routeBounds, left, right, top, bottom));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取路线颜色
     */
    private int getRouteColor(YPDMapRouteData data) {
        try {
            if (data == null) {
                return Color.parseColor(DEFAULT_COLOR);
            }
            if (data.routeStyle == null) {
                return Color.parseColor(DEFAULT_COLOR);
            }
            // An empty string falls through to the default below. A string Color.parseColor cannot
            // read throws IllegalArgumentException, which is caught, so the default is used as
            // well.
            if (!TextUtils.isEmpty(data.routeStyle.color)) {
                return Color.parseColor(data.routeStyle.color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Color.parseColor(DEFAULT_COLOR);
    }

    private int parseColor(String colorStr) {
        try {
            // Same fallback as getRouteColor: an empty or unparseable string yields DEFAULT_COLOR.
            if (!TextUtils.isEmpty(colorStr)) {
                return Color.parseColor(colorStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Color.parseColor(DEFAULT_COLOR);
    }
}

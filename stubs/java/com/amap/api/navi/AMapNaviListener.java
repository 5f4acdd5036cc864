/* Stand-in for the AMap navigation SDK (com.amap.api.navi, not served): called members only. No route
 * service can be reached here, so every route calculation fails. */
package com.amap.api.navi;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

public interface AMapNaviListener {
    void onInitNaviFailure();

    void onInitNaviSuccess();

    void onStartNavi(int type);

    void onTrafficStatusUpdate();

    void onLocationChange(AMapNaviLocation location);

    void onGetNavigationText(int type, String text);

    void onGetNavigationText(String text);

    void onEndEmulatorNavi();

    void onArriveDestination();

    /**
     * In these stubs only AMapNavi.calculateDriveRoute calls a listener, and only this method and
     * its AMapCalcRouteResult overload, each with error 2; the AMap SDK also reports successes and
     * navigation events through the other methods.
     */
    void onCalculateRouteFailure(int errorInfo);

    void onReCalculateRouteForYaw();

    void onReCalculateRouteForTrafficJam();

    void onArrivedWayPoint(int wayID);

    void onGpsOpenStatus(boolean enabled);

    void onNaviInfoUpdated(AMapNaviInfo naviInfo);

    void updateCameraInfo(AMapNaviCameraInfo[] infos);

    void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status);

    void onServiceAreaUpdate(AMapServiceAreaInfo[] infos);

    void showCross(AMapNaviCross cross);

    void hideCross();

    void showModeCross(AMapModelCross cross);

    void hideModeCross();

    void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] background, byte[] recommended);

    void showLaneInfo(AMapLaneInfo laneInfo);

    void hideLaneInfo();

    void onCalculateRouteSuccess(int[] routeIds);

    void notifyParallelRoad(int type);

    void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info);

    void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos);

    void OnUpdateTrafficFacility(TrafficFacilityInfo info);

    void updateAimlessModeStatistics(AimLessModeStat stat);

    void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info);

    void onPlayRing(int type);

    void onCalculateRouteSuccess(AMapCalcRouteResult result);

    void onCalculateRouteFailure(AMapCalcRouteResult result);

    void onNaviRouteNotify(AMapNaviRouteNotifyData data);

    void onNaviInfoUpdate(NaviInfo naviInfo);
}

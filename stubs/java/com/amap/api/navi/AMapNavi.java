/* Stand-in for the AMap navigation SDK (com.amap.api.navi, not served): called members only. No route
 * service can be reached here, so every route calculation fails. */
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    /** Route error code: the route service could not be reached. */
    public static final int ERROR_NETWORK = 2;
    private static AMapNavi sInstance;
    private final List<AMapNaviListener> mListeners = new ArrayList<>();

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AMapNavi();
        }
        return sInstance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        mListeners.remove(listener);
    }

    /** The path of the last calculated route: none. */
    public AMapNaviPath getNaviPath() {
        return null;
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        AMapCalcRouteResult result = new AMapCalcRouteResult(ERROR_NETWORK);
        for (AMapNaviListener listener : new ArrayList<>(mListeners)) {
            listener.onCalculateRouteFailure(ERROR_NETWORK);
            listener.onCalculateRouteFailure(result);
        }
        return false;
    }
}

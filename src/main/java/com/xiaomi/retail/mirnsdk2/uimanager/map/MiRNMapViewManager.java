/*
 * Exposes the map view to React Native under the name MiRNMapView: each view is created as its own
 * location source, JS props for zoom, annotations, scale bar, compass and user location are
 * applied to the map, and map interactions come back to JS as direct events tagged with the view's
 * id. Annotations become markers whose snippet carries the annotation id, which the click handlers
 * send back. Markers are kept per view so each annotations update can remove the previous set, and
 * icons given by URL are loaded on a background thread and added on the UI thread only if that
 * update is still the latest.
 */
package com.xiaomi.retail.mirnsdk2.uimanager.map;

import android.graphics.Bitmap;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.xiaomi.retail.mirnsdk2.util.BitmapUtils;
import com.xiaomi.retail.mirnsdk2.util.RnCallbackMapUtils;
import com.xiaomi.retail.mirnsdk2.util.RnMapUtils;
import com.xiaomi.retail.mirnsdk2.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MiRNMapViewManager extends SimpleViewManager<MiRNMapView> {
    private static final String REACT_CLASS = "MiRNMapView";
    private static final String ON_ANNOTATION_SELECTED = "onAnnotationSelected";
    private static final String ON_ANNOTATION_BUBBLE_SELECTED = "onAnnotationBubbleSelected";
    private static final String ON_UPDATE_USER_LOCATION = "onUpdateUserLocation";
    private static final String ON_LOCATE_USER_FAILED = "onLocateUserFailed";
    /**
     * Keyed weakly by view so an entry does not keep a dropped view alive; the value is the marker
     * list of that view's latest annotations update, and the list's identity also marks which
     * update is current.
     */
    private final Map<MiRNMapView, List<Marker>> annotationMarkers = new WeakHashMap<>();


    @Override
    @NonNull
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    @NonNull
    protected MiRNMapView createViewInstance(@NonNull ThemedReactContext reactContext) {
        MiRNMapView mapView = new MiRNMapView(reactContext);
        // Makes the map take its user location from the view's own client, through the view's
        // activate and deactivate.
        mapView.getMap().setLocationSource(mapView);
        return mapView;
    }

    /**
     * 设置地图缩放级别
     */
    @ReactProp(name = "zoomLevel")
    public void setZoomLevel(MiRNMapView mapView, float zoomLevel) {
        float minZoomLevel = mapView.getMap().getMinZoomLevel();
        float maxZoomLevel = mapView.getMap().getMaxZoomLevel();
        // zoomLevel 取值在设置区间内
        zoomLevel = Math.max(minZoomLevel, zoomLevel);
        // Clamped into the map's range, e.g. with a range of 3 to 19 a value of 25 becomes 19 and
        // a value of 1 becomes 3.
        zoomLevel = Math.min(maxZoomLevel, zoomLevel);
        mapView.setZoomLevel(zoomLevel);
        mapView.getMap().animateCamera(CameraUpdateFactory.zoomTo(mapView.getZoomLevel()));
    }

    @ReactProp(name = "userTrackingMode")
    public void userTrackingMode(MiRNMapView mapView, int userTrackingMode) {
        return;
    }

    @ReactProp(name = "annotations")
    public void setAnnotations(MiRNMapView mapView, ReadableArray annotations) {
        // Every marker added by the previous update is removed first, so each update replaces the
        // whole set instead of merging. An empty array clears the map.
        List<Marker> oldMarkers = annotationMarkers.get(mapView);
        if (oldMarkers != null) {
            for (int i = 0; i < oldMarkers.size(); i++) {
                oldMarkers.get(i).remove();
            }
        }
        // A new list is registered before any marker is added, so icon loads still pending from an
        // earlier update see a different list and drop their markers.
        final List<Marker> markers = new ArrayList<>();
        annotationMarkers.put(mapView, markers);
        int count = annotations.size();
        for (int i = 0; i < count; i++) {
            ReadableMap annotation = annotations.getMap(i);
            ReadableMap calloutOffset = RnMapUtils.optMap(annotation, "calloutOffset");
            int offsetX = 0;
            int offsetY = 0;
            // calloutOffset is optional; without it the info window keeps a zero offset.
            if (calloutOffset != null) {
                offsetX = RnMapUtils.optInt(calloutOffset, "x");
                offsetY = RnMapUtils.optInt(calloutOffset, "y");
            }
            String diyImageUrl = RnMapUtils.optString(annotation, "diyImageUrl");
            String id = RnMapUtils.optString(annotation, "id");
            // Coordinates pass through float before reaching LatLng, so they keep only about seven
            // significant digits.
            float latitude = (float) RnMapUtils.optDouble(annotation, "latitude");
            float longitude = (float) RnMapUtils.optDouble(annotation, "longitude");
            RnMapUtils.optInt(annotation, "pointAnnotationType");
            String title = RnMapUtils.optString(annotation, "title");
            MarkerOptions markerOptions = new MarkerOptions();
            // The snippet holds the annotation id, read back by the marker and info window click
            // handlers.
            markerOptions.snippet(id);
            markerOptions.position(new LatLng(latitude, longitude));
            markerOptions.title(title);
            markerOptions.setInfoWindowOffset(offsetX, offsetY);
            if (!TextUtils.isEmpty(diyImageUrl)) {
                // loadBitmap blocks until the image pipeline answers, so it runs on an IO thread
                // and the marker is added later, possibly after markers from later array entries.
                ThreadPoolUtils.doIO(() -> {
                    Bitmap bitmap = BitmapUtils.loadBitmap(diyImageUrl);
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
                    markerOptions.icon(icon);
                    UiThreadUtil.runOnUiThread(() -> {
                        // Skips the marker when another annotations update has replaced this
                        // view's list while the image was loading.
                        if (annotationMarkers.get(mapView) != markers) {
                            return;
                        }
                        final Marker marker = mapView.getMap().addMarker(markerOptions);
                        markers.add(marker);
                        if (!TextUtils.isEmpty(title)) {
                            marker.showInfoWindow();
                        }
                    });
                });
            } else {
                // Markers without a custom icon are added at once, in array order.
                final Marker marker = mapView.getMap().addMarker(markerOptions);
                markers.add(marker);
                if (!TextUtils.isEmpty(title)) {
                    UiThreadUtil.runOnUiThread(() -> marker.showInfoWindow());
                }
            }
        }
    }

    /**
     * 是否显示比例尺
     */
    @ReactProp(name = "showScale")
    public void showScale(MiRNMapView mapView, boolean showScale) {
        mapView.getMap().getUiSettings().setScaleControlsEnabled(showScale);
    }

    /**
     * 是否显示指南针
     */
    @ReactProp(name = "showsCompass")
    public void showCompass(MiRNMapView mapView, boolean showCompass) {
        mapView.getMap().getUiSettings().setCompassEnabled(showCompass);
    }

    /**
     * 是否显示定位图标
     */
    @ReactProp(name = "showUserLocation")
    public void showUserLocation(MiRNMapView mapView, boolean showUserLocation) {
        // With the view set as location source, enabling this makes the map call the view's
        // activate, which starts the location client, and disabling it leads to deactivate.
        mapView.getMap().setMyLocationEnabled(showUserLocation);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each event is exported as a direct event whose registration name equals the event name,
        // so JS receives it through the prop of that name.
        return MapBuilder.<String, Object>builder()
                .put(ON_ANNOTATION_SELECTED, MapBuilder.of("registrationName", ON_ANNOTATION_SELECTED))
                .put(ON_ANNOTATION_BUBBLE_SELECTED, MapBuilder.of("registrationName", ON_ANNOTATION_BUBBLE_SELECTED))
                .put(ON_LOCATE_USER_FAILED, MapBuilder.of("registrationName", ON_LOCATE_USER_FAILED))
                .put(ON_UPDATE_USER_LOCATION, MapBuilder.of("registrationName", ON_UPDATE_USER_LOCATION))
                .build();
    }

    @Override
    protected void addEventEmitters(@NonNull ThemedReactContext reactContext, @NonNull final MiRNMapView mapView) {
        super.addEventEmitters(reactContext, mapView);
        AMap aMap = mapView.getMap();
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // Every change of the map's user location is sent to JS as longitude and latitude.
                WritableMap event = Arguments.createMap();
                event.putDouble("longitude", location.getLongitude());
                event.putDouble("latitude", location.getLatitude());
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mapView.getId(), ON_UPDATE_USER_LOCATION, event);
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true below marks the click as handled, so the info window is shown
                // here explicitly, and only for markers with a title.
                if (!TextUtils.isEmpty(marker.getTitle())) {
                    UiThreadUtil.runOnUiThread(() -> marker.showInfoWindow());
                }
                WritableMap event = Arguments.createMap();
                event.putString("id", marker.getSnippet());
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mapView.getId(), ON_ANNOTATION_SELECTED, event);
                return true;
            }
        });
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                WritableMap event = Arguments.createMap();
                event.putString("id", marker.getSnippet());
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mapView.getId(), ON_ANNOTATION_BUBBLE_SELECTED, event);
            }
        });
        // Location failures from the view's client reach JS as an error map built from the code
        // and message.
        mapView.setOnLocateUserFailedListener(new MiRNMapView.OnLocateUserFailedListener() {
            @Override
            public void onLocateUserFailed(int errorCode, String errorInfo) {
                WritableMap event = RnCallbackMapUtils.getCommonErrorMap(errorCode, errorInfo);
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mapView.getId(), ON_LOCATE_USER_FAILED, event);
            }
        });

    }

}

/*
 * Exposes ServiceMapView to React Native as the MRNMapView component. Props are routed to the
 * view: icons, service id, zoom, compass and user location, with annotations turned into either a
 * logo marker or an engineer/customer marker pair. Four direct events are registered for JS. Only
 * the info-window bubble click is emitted here, through a listener installed in addEventEmitters.
 */
package com.xiaomi.react.packages.modules.map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.xiaomi.retail.mirnsdk2.util.RnMapUtils;
import com.xiaomi.shop2.utils.RoundCornerUtils;
import com.xiaomi.shop.pay.ui.utils.DensityWithContextUtil;

import java.util.Map;

public class ServiceMapViewManager extends SimpleViewManager<ServiceMapView> {

  public static final String TAG = "ServiceMapViewManager";
  /**
   * An annotation with this pointDiyType is drawn as the local logo marker instead of an avatar
   * pair.
   */
  public static final int DIY_TYPE_MI_LOGO = 3;

  private static final String ON_UPDATE_USER_LOCATION = "onUpdateUserLocation";
  private static final String ON_ANNOTATION_BUBBLE_SELECTED = "onAnnotationBubbleSelected";
  private static final String ON_ANNOTATION_SELECTED = "onAnnotationSelected";
  private static final String ON_LOCATE_USER_FAILED = "onLocateUserFailed";

  @NonNull
  @Override
  public String getName() {
    // JS code must use this exact name to render the component.
    return "MRNMapView";
  }

  @NonNull
  @Override
  protected ServiceMapView createViewInstance(@NonNull ThemedReactContext reactContext) {
    return new ServiceMapView(reactContext);
  }

  @Override
  public void updateProperties(@NonNull ServiceMapView view, ReactStylesDiffMap props) {
    super.updateProperties(view, props);
    if (props == null) {
        return;
    }
    // 设置圆角
    int borderRadius = props.getInt("borderRadius", 0);
    if (borderRadius != 0) {
        RoundCornerUtils.setViewRoundCorner(view, DensityWithContextUtil.dip2px(view.getContext(), borderRadius));
    }
  }

  @ReactProp(name = "showsCompass")
  public void showCompass(ServiceMapView view, boolean show) {
    BaiduMap baiduMap = view.getMap();
    baiduMap.getUiSettings().setCompassEnabled(show);
  }

  @ReactProp(name = "showUserLocation")
  public void showUserLocation(ServiceMapView view, boolean show) {
    BaiduMap baiduMap = view.getMap();
    // Toggles the SDK's own location layer; onDestroy in the view turns it off again.
    baiduMap.setMyLocationEnabled(show);
  }

  @ReactProp(name = "userTrackingMode")
  public void userTrackingMode(ServiceMapView view, int mode) {
  }

  @ReactProp(name = "showScale")
  public void showScale(ServiceMapView view, boolean show) {
  }

  @ReactProp(name = "serviceId")
  public void setServiceId(ServiceMapView view, String serviceId) {
    view.setServiceId(serviceId);
  }

  @ReactProp(name = "engineerIcon")
  public void setEngineerIcon(ServiceMapView view, String engineerIcon) {
    view.setEngineerIcon(engineerIcon);
  }

  @ReactProp(name = "userIcon")
  public void setUserIcon(ServiceMapView view, String userIcon) {
    view.setUserIcon(userIcon);
  }

  @ReactProp(name = "zoomLevel")
  public void setZoomLevel(ServiceMapView view, float level) {
    // Clamps the level to the range the map reports. If the map reported 4 to 21, a level of 25
    // would become 21 and a level of 2 would become 4.
    view.setZoomLevel(Math.min(view.getMaxZoomLevel(), Math.max(view.getMinZoomLevel(), level)));
  }

  @ReactProp(name = "annotations")
  public void setAnnotations(ServiceMapView view, ReadableArray annotations) {
      // With an empty array the loop is skipped and updateMarkers still runs with all-null fields,
      // which clears the map and places nothing.
      int length = annotations.size();
      LatLong latLong = new LatLong();
      for (int i = 0; i < length; i++) {
          ReadableMap annotation = annotations.getMap(i);
          ReadableMap calloutOffset = RnMapUtils.optMap(annotation, "calloutOffset");
          int offsetX = 0;
          int offsetY = 0;
          if (calloutOffset != null) {
              offsetX = RnMapUtils.optInt(calloutOffset, "x");
              offsetY = RnMapUtils.optInt(calloutOffset, "y");
          }
          String diyImageUrl = RnMapUtils.optString(annotation, "diyImageUrl");
          String id = RnMapUtils.optString(annotation, "id");
          String latitude = RnMapUtils.optString(annotation, "latitude");
          String longitude = RnMapUtils.optString(annotation, "longitude");
          int pointAnnotationType = RnMapUtils.optInt(annotation, "pointAnnotationType");
          int pointDiyType = RnMapUtils.optInt(annotation, "pointDiyType");
          int zoomLevel = RnMapUtils.optInt(annotation, "zoomLevel");

          // The first logo-type annotation ends the whole call: later annotations are not read and
          // updateMarkers is not called.
          if (pointDiyType == DIY_TYPE_MI_LOGO) {
              view.presentLocalMarker(new PositionBean(latitude, longitude, zoomLevel));
              return;
          }

          String title = RnMapUtils.optString(annotation, "title");
        // Index 0 is always the engineer. Every later index overwrites the customer icon and
        // position, so the last one wins.
        if (i == 0) {
            view.setEngineerIcon(diyImageUrl);
            latLong.engineerLatitude = String.valueOf(latitude);
            latLong.engineerLongitude = String.valueOf(longitude);
        } else {
            view.setUserIcon(diyImageUrl);
            latLong.customerLatitude = latitude;
            latLong.customerLongitude = longitude;
        }
      }
      // Icons set above are read by updateMarkers, so they must be assigned before this call.
      view.updateMarkers(latLong);
  }

  @Nullable
  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    // Each event's registration name equals its event name, so JS receives it through a prop of
    // the same name.
    return MapBuilder.<String, Object>builder()
        .put(ON_ANNOTATION_SELECTED,
          MapBuilder.of("registrationName", ON_ANNOTATION_SELECTED))
        .put(ON_ANNOTATION_BUBBLE_SELECTED,
            MapBuilder.of("registrationName", ON_ANNOTATION_BUBBLE_SELECTED))
        .put(ON_LOCATE_USER_FAILED,
            MapBuilder.of("registrationName", ON_LOCATE_USER_FAILED))
        .put(ON_UPDATE_USER_LOCATION,
            MapBuilder.of("registrationName", ON_UPDATE_USER_LOCATION))
        .build();
  }

  @Override
  protected void addEventEmitters(@NonNull ThemedReactContext reactContext, @NonNull ServiceMapView view) {
    super.addEventEmitters(reactContext, view);
    BaiduMap map = view.getMap();
    // Sends an empty onAnnotationBubbleSelected event tagged with this view's id. Info windows
    // capture the listener when they are built, so this must be installed before markers are
    // placed.
    view.setListener(new InfoWindow.OnInfoWindowClickListener() {
      @Override
      public void onInfoWindowClick() {
        WritableMap params = Arguments.createMap();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
            view.getId(), ON_ANNOTATION_BUBBLE_SELECTED, params);
      }
    });
  }
}

/*
 * Connects the native map view to React Native. Each created view gets a DataSource in its
 * R.id.ypd_map_source tag, holding its emitter, location listener, map type and parsed route and
 * map data. The prop setters only store values there. Once a batch of props is applied,
 * onAfterUpdateTransaction reads the type and pushes the matching data to the view, so the order
 * in which props arrive does not matter. Child views and the centerCurrentLocation command are
 * forwarded to the view, and the names in YPDMapViewAttr.EVENTS are exported as bubbling events.
 */
package com.dorleno.ypdmap.duplo.rn;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.dorleno.ypdmap.R;
import com.dorleno.ypdmap.YPDMap;
import com.dorleno.ypdmap.duplo.YPDMapViewAttr;
import com.dorleno.ypdmap.duplo.entity.YPDMapData;
import com.dorleno.ypdmap.duplo.entity.YPDMapRouteData;
import com.dorleno.ypdmap.duplo.entity.YPDMapType;
import com.dorleno.ypdmap.duplo.listener.YPDLocationEventListener;
import com.dorleno.ypdmap.duplo.utils.YPDMapDataUtils;

import java.util.HashMap;
import java.util.Map;

public class YPDMapViewManager extends ViewGroupManager<YPDMapViewRN> {

	private static final String SCROLL_TO_CURRENT_LOCATION = "centerCurrentLocation";
	private static final int COMMAND_SCROLL_TO_CURRENT_LOCATION = 1;
	/**
	 * Emitter and listener of the most recently created view; used only when a view has no
	 * DataSource tag.
	 */
	private YPDMapViewRNEventEmitter emitter;
	private YPDLocationEventListener listener;

	@NonNull
	@Override
	public String getName() {
		return YPDMap.getInstance().getRNComponentName();
	}

	/**
	 * 在渲染 View 之前，提供 View 实例。
	 *
	 * @param reactContext @NonNull ThemedReactContext
	 * @return @NonNull T
	 */
	@NonNull
	@Override
	protected YPDMapViewRN createViewInstance(@NonNull ThemedReactContext reactContext) {
		// The current activity is preferred as the context because YPDMapViewRN.requestPermission
		// only asks for location permission when its context is a PermissionAwareActivity.
		YPDMapViewRN rn = null;
		if(reactContext != null) {
			if(reactContext.getCurrentActivity() != null) {
				rn = new YPDMapViewRN((reactContext.getCurrentActivity()));
			} else {
				rn = new YPDMapViewRN(reactContext);
			}
		}
		// Each view keeps its own emitter and listener in its DataSource, so events go through
		// the emitter of the view that raised them.
		emitter = new YPDMapViewRNEventEmitter(reactContext);
		listener = new YPDLocationEventListener(emitter);
		rn.setOnLocationListener(listener);
		DataSource dataSource = new DataSource();
		dataSource.emitter = emitter;
		dataSource.listener = listener;
		rn.setTag(R.id.ypd_map_source, dataSource);
		return rn;
	}

	@Nullable
	@Override
	public Map<String, Integer> getCommandsMap() {
		// JavaScript dispatches the command by the name "centerCurrentLocation", which maps to id
		// 1.
		return MapBuilder.of(SCROLL_TO_CURRENT_LOCATION, COMMAND_SCROLL_TO_CURRENT_LOCATION);
	}

	@Override
	public void receiveCommand(YPDMapViewRN root, int commandId, @Nullable ReadableArray args) {
		// Arguments are ignored, and unknown ids do nothing.
		switch(commandId) {
			case COMMAND_SCROLL_TO_CURRENT_LOCATION:
				root.centerCurrentLocation();
				break;
			default:
		}
	}

	/**
	 * 设置生成的地图类型 地图使用标识
	 *
	 * @param view    原生view
	 * @param mapType 地图类型
	 */
	@ReactProp(name = "type")
	public void setType(YPDMapViewRN view, String mapType) {
		if(view != null) {
			// The type is kept both on the view and in the DataSource, which
			// onAfterUpdateTransaction uses to choose what to render.
			view.setType(mapType);
			Object object = view.getTag(R.id.ypd_map_source);
			if(object instanceof DataSource) {
				DataSource dataSource = (DataSource) object;
				dataSource.type = mapType;
			}
		}
	}

	@ReactProp(name = "routeData")
	public void setRouteData(YPDMapViewRN view, ReadableMap readableMap) {
		if(view != null && readableMap != null) {
			Object object = view.getTag(R.id.ypd_map_source);
			if(object instanceof DataSource) {
				HashMap<String, Object> map = readableMap.toHashMap();
				YPDMapRouteData data = YPDMapDataUtils.getYPDMapRouteDataByHashMap(map);
				// A null parse result leaves the previous route in place, unlike setMapData, which
				// stores whatever the parser returns, null included.
				if(data != null) {
					DataSource dataSource = (DataSource) object;
					dataSource.routeData = data;
				}
			}
		}
	}

	@ReactProp(name = "mapData")
	public void setMapData(YPDMapViewRN view, ReadableMap readableMap) {
		if(view != null && readableMap != null) {
			Object object = view.getTag(R.id.ypd_map_source);
			HashMap<String, Object> map = readableMap.toHashMap();
			YPDMapData data = YPDMapDataUtils.getYPDMapDataByHashMap(map);
			if(object instanceof DataSource) {
				DataSource source = (DataSource) object;
				source.mapData = data;
			}
		}
	}

	/**
	 * 事件addView
	 *
	 * @param parent view
	 * @param child  child
	 * @param index  index
	 */
	@Override
	public void addView(YPDMapViewRN parent, View child, int index) {
		if(parent != null) {
			// The map is told about the child before the base class attaches it.
			parent.add(child);
		}
		super.addView(parent, child, index);
	}

	/**
	 * 移除子View
	 *
	 * @param parent view
	 * @param index  index
	 */
	@Override
	public void removeViewAt(YPDMapViewRN parent, int index) {
		if(parent != null) {
			// The child is looked up before super.removeViewAt, because after that call the index
			// no longer points to it.
			parent.remove(parent.getChildAt(index));
		}
		super.removeViewAt(parent, index);
	}

	/**
	 * 暴露 RN 里的事件名称
	 *
	 * @return Map
	 */
	@Nullable
	@Override
	public Map getExportedCustomBubblingEventTypeConstants() {
		MapBuilder.Builder builder = MapBuilder.builder();
		for(String event : YPDMapViewAttr.EVENTS) {
			// An event name E is exported as E mapped to {phasedRegistrationNames: {bubbled: E}},
			// so JavaScript receives it through the prop of the same name.
			builder.put(event, MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", event)));
		}
		return builder.build();
	}

	/**
	 * 更新完成的时候回调
	 *
	 * @param view View
	 */
	@Override
	protected void onAfterUpdateTransaction(@NonNull YPDMapViewRN view) {
		super.onAfterUpdateTransaction(view);
		// Runs after each batch of prop updates; a view without a DataSource tag falls back to the
		// shared emitter and the location mode.
		Object object = view.getTag(R.id.ypd_map_source);
		if(object == null && emitter != null) {
			emitter.setViewId(view.getViewId());
		}
		if(object instanceof DataSource) {
			DataSource dataSource = (DataSource) object;
			if(dataSource.emitter != null) {
				// Events are tagged with the id of this view.
				dataSource.emitter.setViewId(view.getViewId());
			}
			// Dispatch by type: empty or "location" shows the default location, "route" draws
			// routeData and "customLocation" shows mapData; any other type leaves the view
			// unchanged. The data may still be null here if its prop was never set.
			if(TextUtils.isEmpty(dataSource.type) || TextUtils.equals(dataSource.type, YPDMapType.LOCATION)) {
				setDefaultLocation(view);
			} else if(TextUtils.equals(dataSource.type, YPDMapType.ROUTE)) {
				view.updateRouteData(dataSource.routeData);
			} else if(TextUtils.equals(dataSource.type, YPDMapType.CUSTOM_LOCATION)) {
				view.updateMapData(dataSource.mapData);
			}
		} else if(object == null) {
			setDefaultLocation(view);
		}
	}

	private void setDefaultLocation(YPDMapViewRN view) {
		if(view != null) {
			// Resets the type to LOCATION and reattaches the view's own listener.
			view.setType(YPDMapType.LOCATION);
			Object object = view.getTag(R.id.ypd_map_source);
			// The view's own listener is preferred so its events go through its own emitter; the
			// shared field is only a fallback.
			YPDLocationEventListener viewListener = object instanceof DataSource ? ((DataSource) object).listener : listener;
			if(viewListener != null) {
				view.setOnLocationListener(viewListener);
			}
		}
	}

	/**
	 * Per-view state kept in the view tag; its fields are written only by this manager's setters
	 * and createViewInstance.
	 */
	public static class DataSource {
		String type;
		YPDMapRouteData routeData;
		YPDMapData mapData;
		YPDMapViewRNEventEmitter emitter;
		YPDLocationEventListener listener;
	}
}

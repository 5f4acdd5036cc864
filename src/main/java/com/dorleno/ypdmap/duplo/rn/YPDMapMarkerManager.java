/*
 * Exposes the native marker view to React Native as "YPDMapMarker". Each prop setter converts its
 * value and passes it to YPDMapMarkerView, and skips the call when the view or the map is null.
 * Position, anchor and offset arrive as maps; flat, opacity, draggable and zIndex arrive as
 * scalars.
 */
package com.dorleno.ypdmap.duplo.rn;

import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.dorleno.ypdmap.duplo.utils.YPDMapUtils;
import com.dorleno.ypdmap.widget.YPDMapMarkerView;

import java.util.HashMap;

public class YPDMapMarkerManager extends ViewGroupManager<YPDMapMarkerView> {

	@Override
	protected YPDMapMarkerView createViewInstance(ThemedReactContext reactContext) {
		return new YPDMapMarkerView(reactContext);
	}

	@Override
	public void addView(YPDMapMarkerView parent, View child, int index) {
		super.addView(parent, child, index);
	}

	// RN marker新增属性 位置
	@ReactProp(name = "geoPosition")
	public void setGeoPosition(YPDMapMarkerView view, ReadableMap readableMap) {
		// Reads "latitude" and "longitude" through YPDMapUtils.getStringValueToDouble and builds
		// the LatLng with latitude first.
		if (view != null && readableMap != null) {
			HashMap<String, Object> map = readableMap.toHashMap();
			view.setPosition(new LatLng(YPDMapUtils.getStringValueToDouble(map, "latitude"),
					YPDMapUtils.getStringValueToDouble(map, "longitude")));
		}
	}

	// RN marker新增属性 是否平贴地图
	@ReactProp(name = "flat")
	public void setFlat(YPDMapMarkerView view, boolean flat) {
		if (view != null) {
			view.setFlat(flat);
		}
	}

	// RN marker新增属性 透明度
	@Override
	@ReactProp(name = "opacity")
	public void setOpacity(YPDMapMarkerView view, float opacity) {
		// Overriding the base manager's opacity prop sends the value to the marker rather than to
		// the view's own alpha.
		if (view != null) {
			view.setOpacity(opacity);
		}
	}

	// RN marker新增属性 是否可拖动
	@ReactProp(name = "draggable")
	public void setDraggable(YPDMapMarkerView view, boolean draggable) {
		if (view != null) {
			view.setDraggable(draggable);
		}
	}

	// RN marker新增属性 显示层级
	@ReactProp(name = "zIndex")
	public void setIndex(YPDMapMarkerView view, float zIndex) {
		if (view != null) {
			view.setZIndex(zIndex);
		}
	}

	// RN marker新增属性 图标绑定经纬度在图标上的锚点比例
	@ReactProp(name = "anchor")
	public void setAnchor(YPDMapMarkerView view, ReadableMap readableMap) {
		if(view != null && readableMap != null) {
			// Both "x" and "y" must be present, because ReadableMap.getDouble throws on a missing
			// key; {x: 0.5, y: 1} passes 0.5 and 1.0.
			view.setAnchor(readableMap.getDouble("x"), readableMap.getDouble("y"));
		}
	}

	// RN marker新增属性 偏移
	@ReactProp(name = "centerOffset")
	public void setCenterOffset(YPDMapMarkerView view, ReadableMap readableMap) {
		if(view != null && readableMap != null) {
			// Same rule as anchor: both keys are read with getDouble and passed on unchanged.
			view.setCenterOffset(readableMap.getDouble("x"), readableMap.getDouble("y"));
		}
	}

	@Override
	public String getName() {
		// Must match the native component name that the JavaScript side requires.
		return "YPDMapMarker";
	}
}

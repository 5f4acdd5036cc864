/*
 * Registers the map feature with React Native: one native module created by YPDMap, and two view
 * managers, one for the map view and one for markers. Each call creates new manager instances, so
 * the map manager's shared emitter and listener fields belong to that instance.
 */
package com.dorleno.ypdmap.duplo.rn;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.dorleno.ypdmap.YPDMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YPDMapViewPackage implements ReactPackage {

  @NonNull
  @Override
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    return Collections.singletonList(YPDMap.getInstance().createRNMoudelInstance(reactContext));
  }

  @NonNull
  @Override
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    List<ViewManager> managers = new ArrayList<>();
    managers.add(new YPDMapViewManager());
    managers.add(new YPDMapMarkerManager());
    return managers;
  }
}

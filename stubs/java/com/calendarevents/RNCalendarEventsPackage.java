// Stand-in for the React Native community package com.calendarevents.RNCalendarEventsPackage (npm, built for a stock React Native):
// the app only registers it; its JS-side modules and views are not part of this build.
package com.calendarevents;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import java.util.ArrayList;
import java.util.List;

public class RNCalendarEventsPackage implements ReactPackage {
  @Override public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) { return new ArrayList<>(); }
  @Override public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) { return new ArrayList<>(); }
}

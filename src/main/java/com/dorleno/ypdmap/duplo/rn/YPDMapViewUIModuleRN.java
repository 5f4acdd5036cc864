/*
 * Offers React Native three calls: a one-shot location that answers a callback with a map, a
 * location lookup that reports through separate success and failure callbacks, and a
 * contacts-permission check that opens the phone contact picker. Both location calls share one
 * AMapLocationClient field. Each startOnceLocation destroys any existing client first, and each
 * non-null answer stops and clears it. getCurrentLocation asks for fine-location permission when
 * it is missing and keeps its callback in mCallback, so the request can resume when the permission
 * result arrives.
 */
package com.dorleno.ypdmap.duplo.rn;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.dorleno.ypdmap.YPDMap;

public class YPDMapViewUIModuleRN extends ReactContextBaseJavaModule implements PermissionListener {

  private AMapLocationClient mLocationClient;

  private AMapLocationClientOption mLocationOption;

  /**
   * Static, so the application context is shared by all instances; getLocation builds its client
   * on it.
   */
  private static ReactApplicationContext mReactContext;

  private static final int REQUEST_CONTACTS_CALLBACK = 10;

  private static final int REQUEST_CONTACTS = 100;

  private static final int REQUEST_LOCATION = 200;

  public YPDMapViewUIModuleRN(@NonNull ReactApplicationContext reactContext) {
    super(reactContext);
    mReactContext = reactContext;
  }

  @NonNull
  @Override
  public String getName() {

    return YPDMap.getInstance().getRNModuleName();
  }

  @ReactMethod
  public void getCurrentLocation(Callback callback) {
    // With no current activity the call does nothing, and the callback is never invoked.
    if (getCurrentActivity() != null) {
      // The callback is stored before the permission check so that onRequestPermissionsResult can
      // finish the same request.
      mCallback = callback;
      if (ContextCompat.checkSelfPermission(getCurrentActivity(),
        android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        // On Android M and later with a PermissionAwareActivity, this module is the result
        // listener; otherwise ActivityCompat asks the activity directly.
        if (getCurrentActivity() instanceof PermissionAwareActivity
          && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          PermissionAwareActivity aware = (PermissionAwareActivity) getCurrentActivity();
          aware.requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
            REQUEST_LOCATION, this);
        } else {
          ActivityCompat.requestPermissions(getCurrentActivity(),
            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
      } else {
        startOnceLocation(callback);
      }
    }
  }

  private Callback mCallback;

  @Override
  public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Starts the pending request whatever the request code or grant results; returning true lets
    // React Native drop this listener after one result.
    startOnceLocation(mCallback);
    return true;
  }

  private void startOnceLocation(Callback callback) {
    // Any earlier client is torn down first, so one call never leaves two clients running.
    stopLocation();
    if (callback == null) return;
    if (getCurrentActivity() == null) {
      // Failures reach the callback as an error map, for example {errorCode: -1, errorInfo:
      // "获取定位失败"} when there is no activity or no client.
      callback.invoke(getLocationError(null));
      return;
    }
    try {
      // Client creation can throw. The exception is logged and reported as an error.
      mLocationClient = new AMapLocationClient(getCurrentActivity());
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (mLocationClient == null) {
      callback.invoke(getLocationError(null));
      return;
    }
    mLocationOption = new AMapLocationClientOption();
    // High-accuracy mode; the client then reports through the listener set below.
    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    mLocationClient.setLocationOption(mLocationOption);
    mLocationClient.setLocationListener(new AMapLocationListener() {
      @Override
      public void onLocationChanged(AMapLocation aMapLocation) {
        // Every answer invokes the callback: a map with errorCode, latitude and longitude on error
        // code 0, otherwise the client's code and message. A null location returns before
        // stopLocation.
        if (aMapLocation == null) {
          callback.invoke(getLocationError(null));
          return;
        }
        if (aMapLocation.getErrorCode() == 0) {
          callback.invoke(getLocationParams(aMapLocation));

        } else {
          callback.invoke(getLocationError(aMapLocation));
        }
        stopLocation();
      }
    });
    mLocationClient.startLocation();
  }

  private void stopLocation() {
    // Any existing client is stopped, destroyed and cleared.
    if (mLocationClient != null) {
      mLocationClient.stopLocation();
      mLocationClient.onDestroy();
      mLocationClient = null;
    }
  }

  @ReactMethod
  public void checkHasContactsPermission() {
    // Without READ_CONTACTS it only asks for the permission; with it, it opens a picker for phone
    // entries. Either way, the result goes to the activity under REQUEST_CONTACTS or
    // REQUEST_CONTACTS_CALLBACK, not to a callback.
    if (getCurrentActivity() != null) {
      if (ContextCompat.checkSelfPermission(getCurrentActivity(),
        android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(getCurrentActivity(),
          new String[]{android.Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
      } else {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        getCurrentActivity().startActivityForResult(intent, REQUEST_CONTACTS_CALLBACK);
      }
    }
  }

  @ReactMethod
  public void getLocation(Callback successCallback, Callback failCallback) {
    // This shares the client and option fields with startOnceLocation, builds them on the
    // application context, and stops the client after a result.
    if (mLocationClient == null) {
      try {
        mLocationClient = new AMapLocationClient(mReactContext);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // An existing client and option are reused, and the listener set below replaces any earlier
    // one on that client.
    if (mLocationOption == null) mLocationOption = new AMapLocationClientOption();
    if (mLocationClient == null) {
      // Failure is reported as the plain string "error", not as a map.
      failCallback.invoke("error");
      return;
    }
    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    mLocationClient.setLocationOption(mLocationOption);
    mLocationClient.startLocation();
    mLocationClient.setLocationListener(new AMapLocationListener() {
      @Override
      public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
          if (aMapLocation.getErrorCode() == 0) {
            // Success passes four values in order: location type, latitude, longitude and
            // accuracy.
            successCallback.invoke(aMapLocation.getLocationType(), aMapLocation.getLatitude(),
              aMapLocation.getLongitude(), aMapLocation.getAccuracy());
          } else {
            failCallback.invoke("error");
          }
          // Null locations are ignored and leave the client running until a non-null answer
          // arrives.
          stopLocation();
        }
      }
    });
  }

  private WritableMap getLocationParams(AMapLocation aMapLocation) {
    WritableMap map = new WritableNativeMap();
    if (aMapLocation != null) {
      // errorCode is written with putDouble, so JavaScript receives a number, 0 on the success
      // path.
      map.putDouble("errorCode", aMapLocation.getErrorCode());
      map.putDouble("latitude", aMapLocation.getLatitude());
      map.putDouble("longitude", aMapLocation.getLongitude());
    } else {
      map.putDouble("errorCode", -1);
      map.putString("errorInfo", "获取定位失败");
    }
    return map;
  }

  private WritableMap getLocationError(AMapLocation aMapLocation) {
    WritableMap map = new WritableNativeMap();
    // Carries the client's error code and message, or -1 with a fixed message when there is no
    // location object.
    if (aMapLocation != null) {
      map.putDouble("errorCode", aMapLocation.getErrorCode());
      map.putString("errorInfo", aMapLocation.getErrorInfo());
    } else {
      map.putDouble("errorCode", -1);
      map.putString("errorInfo", "获取定位失败");
    }
    return map;
  }
}

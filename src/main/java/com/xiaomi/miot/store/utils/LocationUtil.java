/*
 * Returns the most accurate last-known fix among the enabled location providers, or null when
 * there is no location service, no cached fix, or any exception such as a missing location
 * permission.
 */
package com.xiaomi.miot.store.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.NonNull;

import java.util.List;

public class LocationUtil {
    public static Location getGPSLocation(@NonNull Context context) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                Location bestLocation = null;
                List<String> locationProviders = locationManager.getProviders(true);
                for (String provider : locationProviders) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    // Take this fix when it is the first non-null one or its accuracy radius is
                    // strictly smaller than the best so far; on a tie, the earlier provider's fix
                    // stays.
                    if (location != null && !(bestLocation != null && !(location.getAccuracy() < bestLocation.getAccuracy()))) {
                        bestLocation = location;
                    }
                }
                return bestLocation;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}

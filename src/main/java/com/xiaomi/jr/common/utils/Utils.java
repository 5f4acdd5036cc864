/*
 * Static Android helpers grouped by concern: thread assertions that throw when called on the wrong
 * thread, closing that logs instead of throwing, device readings (last location, total memory,
 * real screen size), toast and dialog display that quietly skips missing input, and conversions
 * between JSON text and string maps. The JSON readers give null for any bad input rather than a
 * partial map.
 */
package com.xiaomi.jr.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Toast;

import com.xiaomi.jr.antifraud.Zenbedex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Utils {
    private static final String TAG = "Utils";

    public static boolean isOnMainThread() {
        // Loopers are compared by identity; a thread without a looper has a null myLooper and so
        // counts as off the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void ensureOnMainThread() {
        if (!isOnMainThread()) {
            throw new IllegalStateException("Should be on main thread.");
        }
    }

    public static void ensureNotOnMainThread() {
        if (isOnMainThread()) {
            throw new IllegalStateException("Should NOT be on main thread.");
        }
    }

    public static void closeSafely(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // The failure is logged and not rethrown, so this can run in a finally block
                // without replacing an exception already in flight.
                MifiLog.e(TAG, "close failed - " + e);
            }
        }
    }

    /**
     * The last known fix, GPS first, then network; null without location permission.
     */
    public static Location getLocation(Context context) {
        // Either fine or coarse permission is enough; only when both are denied is the result
        // null.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location location = null;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // The network provider is asked only when GPS is off or has no cached fix; when both give
        // nothing, the result is null.
        if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    public static String getLorrerenBlackbox(Context context) {
        return Zenbedex.getLorrerenBlackbox(context);
    }

    public static void showToast(Context context, int resId) {
        // Here context must not be null, unlike in the String overloads, because getString is
        // called on it first.
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, int duration) {
        if (context != null && text != null) {
            Toast.makeText(context, text, duration).show();
        }
    }

    /**
     * Shows the dialog unless the fragment manager has already saved its state.
     */
    public static void showDialog(DialogFragment dialog, FragmentManager fragmentManager, String tag) {
        // Once state is saved, committing the dialog's transaction would throw
        // IllegalStateException, so the dialog is dropped instead.
        if (dialog == null || fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        dialog.show(fragmentManager, tag);
    }

    public static void moveToFront(Activity activity) {
        // An intent for the activity's own class with REORDER_TO_FRONT brings an existing instance
        // of it in the task to the top instead of stacking a new one.
        Intent intent = new Intent(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    public static boolean isSmallWindow(Activity activity) {
        // Being in multi-window mode is what counts as a small window.
        return activity != null && activity.isInMultiWindowMode();
    }

    /**
     * Total memory in bytes from /proc/meminfo; 0 when it can't be read.
     */
    public static long getTotalMem() {
        java.io.BufferedReader reader = null;
        try {
            reader = new java.io.BufferedReader(new java.io.FileReader("/proc/meminfo"));
            // Only the first line is read. For "MemTotal: 3809132 kB", removing the non-digits
            // leaves 3809132, and times 1024 that is 3900551168 bytes.
            String line = reader.readLine();
            if (line != null && line.startsWith("MemTotal:")) {
                return Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024;
            }
        } catch (IOException | NumberFormatException e) {
            MifiLog.e(TAG, "getTotalMem failed - " + e);
        } finally {
            closeSafely(reader);
        }
        return 0;
    }

    /**
     * The real size includes system decorations such as the navigation bar; without a window
     * manager the point stays (0, 0).
     */
    public static Point getRealScreenSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(point);
        }
        return point;
    }

    /**
     * The method that called the method that asks, as "Class.method:line".
     */
    public static String getCaller() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // With fewer than five frames there is no frame at index 4, so the result is empty instead
        // of an index error.
        if (stack.length < 5) {
            return "";
        }
        StackTraceElement e = stack[4];
        return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
    }

    /**
     * Values are read with getString(); invalid JSON gives null.
     */
    public static Map<String, String> jsonToMap(String json) {
        try {
            Map<String, String> map = new HashMap<>();
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString also turns non-string values into text: a number 5 is stored as "5",
                // and a nested object as its JSON text.
                map.put(key, jsonObject.getString(key));
            }
            return map;
        } catch (JSONException | NullPointerException e) {
            MifiLog.e(TAG, "jsonToMap failed - " + e);
            return null;
        }
    }

    public static Map<String, ArrayList<String>> jsonToMapArrayList(String json) {
        try {
            Map<String, ArrayList<String>> map = new HashMap<>();
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value must be an array; a single non-array value makes the whole result
                // null, not a partial map.
                JSONArray array = jsonObject.getJSONArray(key);
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
                map.put(key, list);
            }
            return map;
        } catch (JSONException | NullPointerException e) {
            MifiLog.e(TAG, "jsonToMapArrayList failed - " + e);
            return null;
        }
    }

    public static JSONObject mapArrayListToJson(Map<String, ArrayList<String>> map) {
        // A null map gives an empty object, not null. If a put fails, the loop stops, and the
        // entries put before it stay in the result.
        JSONObject jsonObject = new JSONObject();
        if (map == null) {
            return jsonObject;
        }
        try {
            for (Map.Entry<String, ArrayList<String>> entry : map.entrySet()) {
                jsonObject.put(entry.getKey(), new JSONArray(entry.getValue()));
            }
        } catch (JSONException e) {
            MifiLog.e(TAG, "mapArrayListToJson failed - " + e);
        }
        return jsonObject;
    }

    public static boolean saveBitmap(android.graphics.Bitmap bitmap, String filePath) {
        return BitmapUtils.saveBitmap(bitmap, filePath);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}

/*
 * Static helpers shared across the app: reading and writing files and assets, building and
 * extracting zip archives, shared-preference access, network, telephony and location queries,
 * clipboard access, and checks on process, activity and thread state. The class keeps no state
 * beyond its log tag, so its methods can be called in any order. Most failures are reported as
 * null, false or 0 after printing or logging, not thrown. Stream code shares closeSafely and
 * readStreamAsBAOS; zipFile recurses through addFileToZip, and unzipFile calls itself for nested
 * archives.
 */
package com.xiaomi.jr.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.xiaomi.jr.AppContextProvider;
import com.xiaomi.jr.DestroyAwareActivity;
import com.xiaomi.jr.common.permission.PermissionManager;
import com.xiaomi.jr.common.utils.BitmapTransform;
import com.xiaomi.jr.common.utils.CypherUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.model.DataStatus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final, with static members only; it adds to the inherited helpers, and the saveBitmap used by
 * scalePicture is inherited from the parent class.
 */
public final class Utils extends com.xiaomi.jr.common.utils.Utils {
    private static final String TAG = "Utils";

    /**
     * Deletes a file, or a directory tree depth-first with children before their directory, since
     * a non-empty directory can't be removed. The results of delete are ignored, so a partial
     * removal is silent. A path that doesn't exist matches neither branch and nothing happens.
     */
    public static void deleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            // listFiles returns null when the directory can't be listed; that case and the empty
            // case both go straight to deleting the directory itself.
            if (listFiles == null || listFiles.length == 0) {
                file.delete();
                return;
            }
            for (File child : listFiles) {
                deleteFile(child);
            }
            file.delete();
        }
    }

    /**
     * Copies one asset into the app's internal files directory under fileName, overwriting any
     * existing file. No folders are created, so a fileName with subfolders needs them to exist
     * already. Returns false after logging on any IOException, and both streams are closed in
     * every case.
     */
    public static boolean copyFileFromAssetsToData(Context context, String assetName, String fileName) {
        AssetManager assets = context.getAssets();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = assets.open(assetName);
            // getCanonicalPath can also throw IOException; it is handled the same way as a copy
            // failure.
            outputStream = new FileOutputStream(context.getFilesDir().getCanonicalPath() + File.separator + fileName);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            MifiLog.e(TAG, "copyFileFromAssetsToData throws exception - " + e);
            return false;
        } finally {
            closeSafely(inputStream);
            closeSafely(outputStream);
        }
    }

    /**
     * Tries the font under "fonts/" first and retries under "Fonts/" only if that throws. These
     * are the only two casings tried, and null comes back when both fail.
     */
    public static Typeface createTypefaceFromAssetIgnoreCase(Context context, String fontName) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        } catch (Exception e) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "Fonts/" + fontName);
            } catch (Exception ignored) {
            }
        }
        return typeface;
    }

    /**
     * Each preference helper opens the named file through getSharedPreferences on every call.
     * Writes use apply, which updates the in-memory values at once and writes to disk in the
     * background, so none of the setters report failure.
     */
    public static boolean hasPreference(Context context, String prefName, String key) {
        return context.getSharedPreferences(prefName, 0).contains(key);
    }

    public static void removePreference(Context context, String prefName, String key) {
        context.getSharedPreferences(prefName, 0).edit().remove(key).apply();
    }

    public static void clearPreference(Context context, String prefName) {
        SharedPreferences.Editor edit = context.getSharedPreferences(prefName, 0).edit();
        edit.clear();
        edit.apply();
    }

    public static void setPreference(Context context, String prefName, String key, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(prefName, 0).edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static void setPreference(Context context, String prefName, String key, boolean value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(prefName, 0).edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public static void setPreference(Context context, String prefName, String key, int value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(prefName, 0).edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public static void setPreference(Context context, String prefName, String key, long value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(prefName, 0).edit();
        edit.putLong(key, value);
        edit.apply();
    }

    /**
     * Every key that starts with prefix is removed through one editor and committed by a single
     * apply. An empty prefix matches every key, which gives the same effect as clearPreference.
     */
    public static void clearPreferencesWithPrefix(Context context, String prefName, String prefix) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, 0);
        Map<String, ?> all = sharedPreferences.getAll();
        if (all != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            for (String key : all.keySet()) {
                if (key.startsWith(prefix)) {
                    edit.remove(key);
                }
            }
            edit.apply();
        }
    }

    /**
     * Returns null when the key is absent; a key stored with another type makes getString throw
     * ClassCastException.
     */
    public static String getPreferenceAsString(Context context, String prefName, String key) {
        return context.getSharedPreferences(prefName, 0).getString(key, null);
    }

    /**
     * Absent keys read as false here and as 0 in the int overload without a default.
     */
    public static boolean getPreferenceAsBoolean(Context context, String prefName, String key) {
        return getPreferenceAsBoolean(context, prefName, key, false);
    }

    public static boolean getPreferenceAsBoolean(Context context, String prefName, String key, boolean defaultValue) {
        return context.getSharedPreferences(prefName, 0).getBoolean(key, defaultValue);
    }

    public static int getPreferenceAsInt(Context context, String prefName, String key) {
        return getPreferenceAsInt(context, prefName, key, 0);
    }

    public static int getPreferenceAsInt(Context context, String prefName, String key, int defaultValue) {
        return context.getSharedPreferences(prefName, 0).getInt(key, defaultValue);
    }

    public static long getPreferenceAsLong(Context context, String prefName, String key, long defaultValue) {
        return context.getSharedPreferences(prefName, 0).getLong(key, defaultValue);
    }

    /**
     * Width in pixels of the default display, as reported by Display.getSize.
     */
    public static int getScreenWidth(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point.x;
    }

    /**
     * Wi-Fi takes precedence over the cellular state: when Wi-Fi is connected, the telephony type
     * is never read. Otherwise the telephony network type code is sorted into 2G, 3G or 4G by the
     * case lists below, and any code not listed falls to "Unknown".
     */
    public static String getNetworkClass(Context context) {
        if (isWifiConnected(context)) {
            return "WIFI";
        }
        switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return "2G";
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                return "3G";
            case 13:
                return "4G";
            default:
                return "Unknown";
        }
    }

    /**
     * Unlike getNetworkClass, reports the active network's type name as given by the platform.
     * Returns null for a null context or when no network is active.
     */
    public static String getNetworkType(Context context) {
        String networkType = null;
        if (context != null) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                networkType = activeNetworkInfo.getTypeName();
            }
        }
        return networkType;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Reads the system-wide font scale through reflection on a hidden platform class, calling its
     * getDefault and then getConfiguration. A failure anywhere in that chain, including the class
     * or a method being absent, is printed and the scale falls back to 1.0.
     */
    public static float getFontScale() {
        float fontScale;
        float defaultScale = 1.0f;
        try {
            Class cls = Class.forName("android.app.ActivityManagerNative");
            Object activityManager = cls.getMethod("getDefault", new Class[0]).invoke(cls, new Object[0]);
            fontScale = ((Configuration) activityManager.getClass().getMethod("getConfiguration", new Class[0]).invoke(activityManager, new Object[0])).fontScale;
        } catch (Exception e) {
            e.printStackTrace();
            fontScale = defaultScale;
        }
        return fontScale;
    }

    /**
     * Returns null without location permission. The last known GPS fix is preferred; the network
     * provider is used only when GPS is off or has no cached fix, and only if that provider is
     * enabled. No new fix is requested, so null is possible even with permission.
     */
    public static Location getLocation(Activity activity) {
        if (!PermissionManager.checkLocationPermission(activity)) {
            return null;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        if (locationManager.isProviderEnabled("gps")) {
            location = locationManager.getLastKnownLocation("gps");
        }
        // Example: GPS enabled with no cached fix and network enabled gives the network fix; a
        // cached GPS fix is returned directly.
        return (location != null || !locationManager.isProviderEnabled("network")) ? location : locationManager.getLastKnownLocation("network");
    }

    public static String getImsi(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
    }

    /**
     * Callers get null instead of a hash when the subscriber id is null or empty; otherwise the id
     * is hashed by CypherUtils.makeMd5.
     */
    public static String getImsiMd5(Context context) {
        String imsi = getImsi(context);
        return TextUtils.isEmpty(imsi) ? null : CypherUtils.makeMd5(imsi);
    }

    public static String getPhoneNumber(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
    }

    public static boolean hasIccCard(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).hasIccCard();
    }

    /**
     * Collects the non-empty per-SIM numbers, each followed by a comma, so two numbers A and B
     * would give "A,B,". If the slot count lookup fails the count is 0, the loop does nothing, and
     * the result falls back to getPhoneNumber, which may itself be null.
     */
    public static String getPhoneNumbers(Context context) {
        int phoneCount = getPhoneCount();
        MifiLog.i(TAG, "phoneCount:" + phoneCount);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < phoneCount; i++) {
            String phoneNumberBySimIndex = getPhoneNumberBySimIndex(context, i);
            if (!TextUtils.isEmpty(phoneNumberBySimIndex)) {
                stringBuilder.append(phoneNumberBySimIndex).append(',');
            }
        }
        return !TextUtils.isEmpty(stringBuilder.toString()) ? stringBuilder.toString() : getPhoneNumber(context);
    }

    public static String getPhoneNumberMd5(Context context) {
        String phoneNumber = getPhoneNumber(context);
        return TextUtils.isEmpty(phoneNumber) ? null : CypherUtils.makeMd5(phoneNumber);
    }

    /**
     * The hash covers the whole joined string, trailing comma included, or the single fallback
     * number. Returns null when neither yields text.
     */
    public static String getPhoneNumbersMd5(Context context) {
        String phoneNumbers = getPhoneNumbers(context);
        return TextUtils.isEmpty(phoneNumbers) ? null : CypherUtils.makeMd5(phoneNumbers);
    }

    // Per-SIM lookup is not supported; callers fall back to getPhoneNumber().
    public static String getPhoneNumberBySimIndex(Context context, int simIndex) {
        return "";
    }

    /**
     * Gets the slot count from a vendor telephony class loaded by reflection, calling
     * getPhoneCount on its getDefault instance. If the class or a method is absent, the exception
     * is printed and 0 is returned.
     */
    private static int getPhoneCount() {
        int phoneCount;
        try {
            Class cls = Class.forName("miui.telephony.TelephonyManager");
            phoneCount = ((Integer) cls.getMethod("getPhoneCount", new Class[0]).invoke(cls.getMethod("getDefault", new Class[0]).invoke(null, new Object[0]), new Object[0])).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            phoneCount = 0;
        }
        return phoneCount;
    }

    /**
     * Uses the same reflective route as getPhoneCount, but on failure it falls back to the
     * standard TelephonyManager.hasIccCard instead of a fixed value.
     */
    public static boolean hasIccCardByMiuiTelephonyManager(Context context) {
        boolean result;
        try {
            Class cls = Class.forName("miui.telephony.TelephonyManager");
            result = ((Boolean) cls.getMethod("hasIccCard", new Class[0]).invoke(cls.getMethod("getDefault", new Class[0]).invoke(null, new Object[0]), new Object[0])).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            result = hasIccCard(context);
        }
        return result;
    }

    /**
     * Writes into the internal files directory. Returns false without trying the write when that
     * directory's canonical path can't be resolved.
     */
    public static boolean writeDataFile(Context context, String fileName, String content) {
        String filesDirPath = getFilesDirPath(context);
        return filesDirPath != null ? writeFile(filesDirPath + File.separator + fileName, content, false) : false;
    }

    /**
     * With append false the file is truncated first. FileWriter encodes with the platform default
     * charset, and closing the BufferedWriter in finally flushes the buffered text to the file.
     */
    public static boolean writeFile(String path, String content, boolean append) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(path, append));
            writer.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Overwrites path with data; returns false on any IOException while opening or writing.
     */
    public static boolean writeFile(String path, byte[] data) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(path);
            outputStream.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes ownership of inputStream: it is closed together with the output whether the copy
     * succeeds or not, so callers must not reuse it. Copying stops at the first read that returns
     * 0 or -1.
     */
    public static boolean writeFile(InputStream inputStream, File file) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeSafely(outputStream);
            closeSafely(inputStream);
        }
    }

    /**
     * Reads back a file written by writeDataFile. Returns null when the files directory path is
     * unavailable or the file can't be read.
     */
    public static String readDataFile(Context context, String fileName) {
        String filesDirPath = getFilesDirPath(context);
        return filesDirPath == null ? null : readFile(filesDirPath + File.separator + fileName);
    }

    /**
     * Returns null when the file doesn't exist or can't be opened; FileReader decodes the text
     * with the platform default charset.
     */
    public static String readFile(String path) {
        FileReader reader = null;
        try {
            reader = new FileReader(path);
            return readFileInternal(reader);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Closing the reader also closes the asset stream underneath it. Returns null when the asset
     * is missing or reading fails.
     */
    public static String readAssetFile(Context context, String assetName) {
        InputStreamReader reader = null;
        try {
            InputStream inputStream = context.getAssets().open(assetName);
            reader = new InputStreamReader(inputStream);
            return readFileInternal(reader);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Joins all lines without line separators; returns null on read failure.
    private static String readFileInternal(Reader reader) {
        // Example: a file with lines "ab" and "cd" comes back as "abcd". Closing the
        // BufferedReader also closes the caller's reader, so the later close in readFile or
        // readAssetFile does nothing harmful.
        StringBuilder builder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(reader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            builder = null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder != null ? builder.toString() : null;
    }

    /**
     * Canonical path of getFilesDir, or null when the directory is null or canonicalization
     * throws. Both data-file helpers use that null to skip the I/O.
     */
    private static String getFilesDirPath(Context context) {
        String path = null;
        File filesDir = context.getFilesDir();
        if (filesDir != null) {
            try {
                path = filesDir.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Loads the whole file into memory, sizing the array from file.length() cast to int, and wraps
     * it in an in-memory stream so the file is closed before returning. Returns null on any
     * IOException, including a missing file.
     */
    public static ByteArrayInputStream readFileAsStream(String path) {
        BufferedInputStream inputStream = null;
        try {
            File file = new File(path);
            inputStream = new BufferedInputStream(new FileInputStream(file));
            byte[] bytes = new byte[(int) file.length()];
            inputStream.read(bytes);
            return new ByteArrayInputStream(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Leaves inputStream open, so the caller owns closing it; returns null when reading failed.
     */
    public static byte[] readStreamAsBytes(InputStream inputStream) {
        ByteArrayOutputStream readStreamAsBAOS = readStreamAsBAOS(inputStream);
        return readStreamAsBAOS != null ? readStreamAsBAOS.toByteArray() : null;
    }

    /**
     * Decodes the bytes with the platform default charset through
     * ByteArrayOutputStream.toString(); like readStreamAsBytes, it doesn't close the input.
     */
    public static String readStreamAsString(InputStream inputStream) {
        ByteArrayOutputStream readStreamAsBAOS = readStreamAsBAOS(inputStream);
        return readStreamAsBAOS != null ? readStreamAsBAOS.toString() : null;
    }

    /**
     * Archives the contents of dirPath rather than the folder itself: entry names are relative to
     * it, and subfolders are walked recursively. Example: a folder holding a.txt and sub/b.txt
     * yields entries "a.txt" and "sub/b.txt". Returns false for a null or missing path, or for a
     * plain file, since listFiles then returns null.
     */
    public static boolean zipFile(String dirPath, String zipPath) {
        if (dirPath != null) {
            File file = new File(dirPath);
            if (file.exists()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null) {
                    List<String> names = new ArrayList<>();
                    int length = listFiles.length;
                    for (int i = 0; i < length; i++) {
                        names.add(listFiles[i].getName());
                    }
                    return zipFile(names, dirPath, zipPath, null);
                }
            }
        }
        return false;
    }

    /**
     * Sorting the names here, and the children in addFileToZip, fixes the entry order so the same
     * tree gives the same archive. Level 9 asks for the strongest deflate compression. An
     * exception from any entry, including the RuntimeException from addFileToZip, ends the archive
     * with false, and the stream is closed either way.
     */
    private static boolean zipFile(List<String> list, String dirPath, String zipPath, String entryPrefix) {
        Collections.sort(list);
        String canonicalPath;
        try {
            canonicalPath = new File(dirPath).getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        ZipOutputStream outputStream = null;
        try {
            outputStream = new ZipOutputStream(new FileOutputStream(zipPath));
            outputStream.setLevel(9);
            for (String name : list) {
                addFileToZip(name, canonicalPath, outputStream, entryPrefix);
            }
            outputStream.finish();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeSafely(outputStream);
        }
    }

    /**
     * Folders get no entry of their own and only files become entries, so empty folders are not
     * kept. A non-null entryPrefix is prepended with a separator to every entry name; the public
     * overload passes null.
     */
    private static void addFileToZip(String name, String baseDir, ZipOutputStream zipOutputStream, String entryPrefix) {
        String path = baseDir + File.separator + name;
        File file = new File(path);
        if (!file.isDirectory()) {
            byte[] buffer = new byte[1024];
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(path);
                ZipEntry entry = new ZipEntry(entryPrefix != null ? entryPrefix + File.separator + name : name);
                // fixed timestamp keeps the archive content reproducible
                entry.setTime(0L);
                zipOutputStream.putNextEntry(entry);
                int read;
                while ((read = inputStream.read(buffer)) > 0) {
                    zipOutputStream.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Wrapping the error in RuntimeException lets it escape this void recursion and
                // reach the catch in zipFile.
                throw new RuntimeException(e);
            } finally {
                closeSafely(inputStream);
            }
            return;
        }
        // file.list() is null when the folder can't be read; that subtree is then skipped without
        // notice.
        String[] children = file.list();
        if (children != null) {
            Arrays.sort(children);
            for (String child : children) {
                addFileToZip(name + File.separator + child, baseDir, zipOutputStream, entryPrefix);
            }
        }
    }

    /**
     * Extracts every entry of zip under destination, creating parent folders for each entry.
     * Returns true only when the loop over all entries ends without an exception. Entries written
     * before a failure stay on disk.
     */
    public static boolean unzipFile(File zip, File destination) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zip);
            // Only the parent of destination is created up front; destination itself comes into
            // being through the per-entry mkdirs calls below.
            destination.getParentFile().mkdirs();
            // The canonical destination is computed once and compared against each entry's
            // canonical target.
            String destinationPath = destination.getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                File target = new File(destination, name);
                // Rejects names that resolve outside destination, such as "../x"; the IOException
                // ends the whole extraction with false.
                if (!isWithinDirectory(destinationPath, target)) {
                    throw new IOException("Zip entry is outside of the destination: " + name);
                }
                File parentFile = target.getParentFile();
                parentFile.mkdirs();
                if (!entry.isDirectory()) {
                    BufferedInputStream inputStream = null;
                    BufferedOutputStream outputStream = null;
                    try {
                        inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
                        byte[] buffer = new byte[1024];
                        outputStream = new BufferedOutputStream(new FileOutputStream(target), 1024);
                        int read;
                        while ((read = inputStream.read(buffer, 0, 1024)) != -1) {
                            outputStream.write(buffer, 0, read);
                        }
                        outputStream.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Rethrowing after the streams are closed makes a failed entry stop the
                        // extraction, so the outer catch returns false.
                        throw e;
                    } finally {
                        closeSafely(outputStream);
                        closeSafely(inputStream);
                    }
                } else {
                    target.mkdirs();
                }
                // nested archives are extracted next to themselves and then removed
                if (name.endsWith(".zip")) {
                    // parentFile is the folder holding the nested archive, so the nested call
                    // checks its entries against that folder.
                    unzipFile(target, parentFile);
                    if (!target.delete()) {
                        System.out.println("Could not delete zip");
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The canonical form resolves "..", "." and links before comparing. Ending the prefix with a
     * separator stops siblings that share a name prefix from passing: with dirPath /data/out,
     * /data/out/a passes, but /data/outer/a and /data/a fail. The folder itself passes through the
     * equals check.
     */
    private static boolean isWithinDirectory(String dirPath, File file) throws IOException {
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }

    /**
     * Copies until read returns 0 or -1 and returns null on IOException. Closing a
     * ByteArrayOutputStream has no effect, so the returned stream is still usable. The input
     * stream is never closed here.
     */
    public static ByteArrayOutputStream readStreamAsBAOS(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int read;
            while ((read = inputStream.read(buffer)) > 0) {
                byteArrayOutputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return byteArrayOutputStream;
    }

    /**
     * Builds a path under the app context's files directory without checking that the file exists.
     * Returns null when the app context or its files dir is null (caught as NullPointerException)
     * or when canonicalization fails.
     */
    public static String getDataFilePath(String fileName) {
        try {
            return AppContextProvider.getAppContext().getFilesDir().getCanonicalPath() + File.separator + fileName;
        } catch (IOException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Every lookup failure maps to 0, the same value getIdentifier uses for "not found".
     */
    public static int getResourceId(Context context, Uri uri) {
        try {
            return getResourceIdInner(context, uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Accepts two URI shapes, with the package name as authority. A single numeric segment, as in
     * pkg/123, is parsed directly. A type then a name, as in pkg/drawable/icon, is resolved with
     * getIdentifier("icon", "drawable", pkg). Any other shape throws FileNotFoundException.
     */
    private static int getResourceIdInner(Context context, Uri uri) throws FileNotFoundException {
        String authority = uri.getAuthority();
        if (TextUtils.isEmpty(authority)) {
            throw new FileNotFoundException("No authority: " + uri);
        }
        Resources resources;
        try {
            // resources is used only by the two-segment branch, but fetching it first makes an
            // unknown package fail even for numeric ids.
            resources = context.getPackageManager().getResourcesForApplication(authority);
        } catch (PackageManager.NameNotFoundException e) {
            throw new FileNotFoundException("No package found for authority: " + uri);
        }
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments == null) {
            throw new FileNotFoundException("No path: " + uri);
        }
        int size = pathSegments.size();
        int resourceId;
        if (size == 1) {
            try {
                resourceId = Integer.parseInt(pathSegments.get(0));
            } catch (NumberFormatException e) {
                throw new FileNotFoundException("Single path segment is not a resource ID: " + uri);
            }
        } else {
            // Zero path segments also reach this branch and throw.
            if (size != 2) {
                throw new FileNotFoundException("More than two path segments: " + uri);
            }
            resourceId = resources.getIdentifier(pathSegments.get(1), pathSegments.get(0), authority);
        }
        // Covers both an explicit "0" segment and getIdentifier finding nothing.
        if (resourceId == 0) {
            throw new FileNotFoundException("No resource found for: " + uri);
        }
        return resourceId;
    }

    /**
     * A null or finishing activity is unavailable. From API 17 isDestroyed is checked; on older
     * releases only DestroyAwareActivity subclasses can report destruction, so other activities
     * count as available while they are not finishing.
     */
    public static boolean isActivityAvailable(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !activity.isDestroyed()
                : !(activity instanceof DestroyAwareActivity) || !((DestroyAwareActivity) activity).isActivityDestroyed();
    }

    /**
     * Compares the calling thread's looper with the main looper; a thread without a looper gets
     * null and so is never the main thread.
     */
    public static boolean isOnMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Throws IllegalStateException instead of returning a flag, so a call from the wrong thread
     * stops the caller at once.
     */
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

    /**
     * Every value is read with getString, which on Android's org.json turns non-string values into
     * text. For example, {"a":1,"b":true} becomes a to "1" and b to "true", and nested objects
     * become their JSON text. Malformed input is logged and returns null, not an empty map.
     */
    public static Map<String, String> jsonToMap(String json) {
        try {
            Map<String, String> hashMap = new HashMap<>();
            JSONObject jsonObject = new JSONObject(json);
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                hashMap.put(key, jsonObject.getString(key));
            }
            return hashMap;
        } catch (JSONException e) {
            MifiLog.e(TAG, "jsonToMap failed - " + e.toString());
            return null;
        }
    }

    /**
     * Streams the file through an MD5 digest in 1 KB chunks, so the whole file is never held in
     * memory. Returns null when path is not a regular file or reading fails.
     */
    public static String getFileMd5(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream inputStream = null;
        byte[] digest;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            inputStream = new FileInputStream(file);
            int read;
            while ((read = inputStream.read(buffer, 0, 1024)) != -1) {
                messageDigest.update(buffer, 0, read);
            }
            digest = messageDigest.digest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeSafely(inputStream);
        }
        if (digest == null) {
            return null;
        }
        // Each byte becomes two lowercase hex digits, with a leading zero below 16. For example,
        // byte 5 gives "05" and byte -1, masked to 255, gives "ff", so the result is always 32
        // characters.
        StringBuilder stringBuilder = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            if ((b & 0xff) < 16) {
                stringBuilder.append("0");
            }
            stringBuilder.append(Integer.toHexString(b & 0xff));
        }
        return stringBuilder.toString();
    }

    /**
     * Null-tolerant close used by the stream helpers above. An IOException on close is printed and
     * swallowed so it can't replace the method's own result.
     */
    public static void closeSafely(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens an existing file with the fixed mode flag passed below. Returns null when the file is
     * missing or can't be opened; the caller owns the returned descriptor and must close it.
     */
    public static ParcelFileDescriptor getFileDescriptor(String path) {
        File file = new File(path);
        if (file.exists()) {
            try {
                return ParcelFileDescriptor.open(file, 268435456);
            } catch (FileNotFoundException e) {
                MifiLog.e(TAG, "Can NOT open file. filePath - " + path);
            }
        }
        return null;
    }

    /**
     * Opens the content URI read-only. Only FileNotFoundException is caught and mapped to null, so
     * other exceptions from the resolver, such as SecurityException, reach the caller.
     */
    public static ParcelFileDescriptor getFileDescriptor(Context context, Uri uri) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            return context.getContentResolver().openFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            MifiLog.e(TAG, "Can NOT open file. contentUri - " + uri.toString());
            return parcelFileDescriptor;
        }
    }

    /**
     * Only the first clip item is read, and only its text. An empty clipboard, a clip with no
     * items, or an item whose getText is null all give null.
     */
    public static String readClipboard(Context context) {
        String text;
        ClipData primaryClip = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        if (primaryClip == null || primaryClip.getItemCount() <= 0) {
            text = null;
        } else {
            ClipData.Item itemAt = primaryClip.getItemAt(0);
            if (itemAt == null || itemAt.getText() == null) {
                text = null;
            } else {
                text = itemAt.getText().toString();
            }
        }
        return text;
    }

    /**
     * Replaces the whole primary clip with one plain-text item labelled "text".
     */
    public static void writeClipboard(Context context, String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that isn't installed, and that is
     * mapped to false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Only a process whose name equals the package name counts, so processes named with a suffix
     * are ignored. Foreground here means importance exactly 100, while isAppVisible accepts any
     * importance up to 200, a wider range that includes it. A null process list gives false.
     */
    public static boolean isAppOnForeground(Context context) {
        context = context.getApplicationContext();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        String packageName = context.getPackageName();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                if (runningAppProcessInfo.processName.equals(packageName) && runningAppProcessInfo.importance == 100) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same process match as isAppOnForeground, but with the looser importance bound, so it is true
     * at least whenever that method is.
     */
    public static boolean isAppVisible(Context context) {
        context = context.getApplicationContext();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        String packageName = context.getPackageName();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                if (runningAppProcessInfo.processName.equals(packageName) && runningAppProcessInfo.importance <= 200) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rescales the image at path and writes the result back over the same path through saveBitmap.
     * With both sizes positive, the source is cropped to the target ratio using the crop region
     * and scale from BitmapTransform. With one size positive, the other follows the source aspect
     * ratio. Returns false for two non-positive sizes, any exception, or a failed save.
     */
    public static boolean scalePicture(int width, int height, String path) {
        boolean result = false;
        if (width >= 0 || height >= 0) {
            Bitmap bitmap;
            try {
                Bitmap source = BitmapFactory.decodeFile(path);
                if (width > 0 && height > 0) {
                    BitmapTransform.CropConfig cropConfig = BitmapTransform.getCropConfig(source, width, height);
                    Matrix matrix = new Matrix();
                    matrix.postScale(cropConfig.scale, cropConfig.scale);
                    bitmap = Bitmap.createBitmap(source, cropConfig.xInSrc, cropConfig.yInSrc, cropConfig.widthInSrc,
                            cropConfig.heightInSrc, matrix, true);
                } else if (width > 0) {
                    // Example: width 200 on a 400x300 source gives height (int)(200 / 400 * 300) =
                    // 150.
                    bitmap = Bitmap.createScaledBitmap(source, width,
                            (int) (width * 1.0F / source.getWidth() * source.getHeight()), true);
                } else if (height > 0) {
                    // Example: height 150 on a 400x300 source gives width (int)(150 / 300 * 400) =
                    // 200.
                    bitmap = Bitmap.createScaledBitmap(source,
                            (int) (height * 1.0F / source.getHeight() * source.getWidth()), height, true);
                } else {
                    bitmap = null;
                }
            } catch (Exception e) {
                MifiLog.w(TAG, "exception occurs on picture scaling, " + e.getMessage());
                bitmap = null;
            }
            result = bitmap != null && saveBitmap(bitmap, path);
        }
        return result;
    }

    /**
     * Network state takes precedence: with networkAvailable false the status is
     * network-unavailable whatever dataAvailable says. Only both true gives AVAILABLE; for
     * example, (true, false) gives UNAVAILABLE_NETWORK_AVAILABLE.
     */
    public static void setDataAvailableStatus(DataStatus dataStatus, boolean networkAvailable, boolean dataAvailable) {
        if (!networkAvailable) {
            dataStatus.setDataAvailableStatus(DataStatus.DataAvailableStatus.UNAVAILABLE_NETWORK_UNAVAILABLE);
        } else if (!dataAvailable) {
            dataStatus.setDataAvailableStatus(DataStatus.DataAvailableStatus.UNAVAILABLE_NETWORK_AVAILABLE);
        } else {
            dataStatus.setDataAvailableStatus(DataStatus.DataAvailableStatus.AVAILABLE);
        }
    }

    /**
     * Compares element by element in order, so [a, b] and [b, a] differ. Two nulls, or the same
     * list passed twice, are equal, but a single null is not. Elements of list must be non-null,
     * since equals is called on each of them; elements of other may be null.
     */
    public static <T> boolean equals(List<T> list, List<T> other) {
        if (list == other) {
            return true;
        }
        if (list == null || other == null) {
            return false;
        }
        int size = list.size();
        if (size != other.size()) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (!list.get(i).equals(other.get(i))) {
                return false;
            }
        }
        return true;
    }
}

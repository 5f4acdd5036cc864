/*
 * A hybrid feature that lets web pages save and load files in the app's data directory and read
 * and write key-value preferences. saveFile writes the data, then records the file's format and
 * allowed page authorities as JSON in the "hybrid_storage" preference, keyed by file name.
 * loadFile reads that record and compares its authorities with the requesting page's URL authority
 * before reading the file. Both file actions first confirm through isInsideBaseDir that the
 * resolved path stays under the data directory. Preferences live in a separate "hybrid_preference"
 * file, and setPreference passes each change to callbacks registered in FeaturePreferenceManager.
 */
package com.xiaomi.jr.feature.storage;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.common.utils.Callback;
import com.xiaomi.jr.common.utils.FileUtils;
import com.xiaomi.jr.common.utils.PreferenceUtils;
import com.xiaomi.jr.hybrid.HybridContext;
import com.xiaomi.jr.hybrid.HybridFeature;
import com.xiaomi.jr.hybrid.HybridUtils;
import com.xiaomi.jr.hybrid.Request;
import com.xiaomi.jr.hybrid.Response;
import com.xiaomi.jr.hybrid.annotation.Action;
import com.xiaomi.jr.hybrid.annotation.Feature;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

@Feature("Storage")
public class Storage extends HybridFeature {

    /**
     * Keys are saved file names; values are SaveFileParam JSON carrying only format and
     * authorities.
     */
    private static final String PREF_HYBRID_STORAGE_FILE = "hybrid_storage";
    private static final String PREF_HYBRID_STORAGE_PREFERENCE = "hybrid_preference";

    /**
     * Any other format value, including 0, is treated as plain text.
     */
    private static final int FORMAT_BINARY = 1;

    /**
     * Used both as saveFile's parameter and, with name and data left null, as the per-file record
     * kept in preferences.
     */
    private static class SaveFileParam {

        @SerializedName("name")
        String name;

        // 0: String, 1: Binary
        @SerializedName("format")
        int format;

        @SerializedName("data")
        String data;

        /**
         * Page authorities that may read the file, or overwrite it once saved; a lone "*" admits
         * any authority.
         */
        @SerializedName("authorities")
        String[] authorities;
    }

    private static class LoadFileResult {

        // 0: String, 1: Binary
        @SerializedName("format")
        int format;

        @SerializedName("data")
        String data;

    }

    @Action(paramClazz = SaveFileParam.class)
    public Response saveFile(Request<SaveFileParam> request) {
        boolean success = false;

        // save file data
        String filePath = FileUtils.getDataFilePath(HybridUtils.getContext(request), request.getParam().name);
        // Rejects names that resolve outside the data directory, such as ones using "..", before
        // any stored record is read.
        if (!isInsideBaseDir(filePath, request.getParam().name)) {
            return new Response(200, "write file failure");
        }
        String oldInfoStr = PreferenceUtils.getPreferenceAsString(HybridUtils.getContext(request), PREF_HYBRID_STORAGE_FILE,
                request.getParam().name);
        // With no record, on a first write, any page may write; an existing record limits writes
        // to its listed authorities.
        if (oldInfoStr != null && !isWriteAllowed(HybridUtils.getGson().fromJson(oldInfoStr, SaveFileParam.class),
                getUrlAuthority(request))) {
            return new Response(200, "access denied");
        }
        if (request.getParam().format == FORMAT_BINARY) {
            // In binary format, data arrives Base64-encoded and is decoded to raw bytes before
            // writing.
            byte[] data = Base64.decode(request.getParam().data, Base64.DEFAULT);
            success = FileUtils.writeFile(filePath, data);
        } else {
            success = FileUtils.writeFile(filePath, request.getParam().data);
        }

        // store file info
        if (success) {
            SaveFileParam info = new SaveFileParam();
            info.format = request.getParam().format;
            info.authorities = request.getParam().authorities;
            String infoStr = HybridUtils.getGson().toJson(info);
            PreferenceUtils.setPreference(HybridUtils.getContext(request), PREF_HYBRID_STORAGE_FILE,
                    request.getParam().name, infoStr);
        }

        // Failures still carry code 200 and differ from success only by their message.
        return success ? Response.SUCCESS: new Response(200, "write file failure");
    }

    @Action(paramClazz = String.class)
    public Response loadFile(Request<String> request) {
        String infoStr = PreferenceUtils.getPreferenceAsString(HybridUtils.getContext(request), PREF_HYBRID_STORAGE_FILE,
                request.getParam());
        if (infoStr == null) {
            return new Response(200, "file info not found");
        }

        boolean hasPermission = false;
        String requestUrlAuthority = getUrlAuthority(request);
        SaveFileParam info = HybridUtils.getGson().fromJson(infoStr, SaveFileParam.class);
        // Unlike isWriteAllowed, a record with null or empty authorities denies every reader.
        if (info.authorities != null && info.authorities.length > 0) {
            if (info.authorities.length == 1 && TextUtils.equals(info.authorities[0], "*")) {
                hasPermission = true;
            } else {
                for (String authority : info.authorities) {
                    if (TextUtils.equals(authority, requestUrlAuthority)) {
                        hasPermission = true;
                        break;
                    }
                }
            }
        }

        if (!hasPermission) {
            return new Response(200, "access denied");
        }

        String filePath = FileUtils.getDataFilePath(HybridUtils.getContext(request), request.getParam());
        // The file can be missing even when its record exists, for example if the data was deleted
        // outside this class.
        if (filePath == null || !isInsideBaseDir(filePath, request.getParam()) || !new File(filePath).exists()) {
            return new Response(200, "file not found");
        }

        LoadFileResult result = new LoadFileResult();
        result.format = info.format;
        if (info.format == FORMAT_BINARY) {
            byte[] bytes = FileUtils.readFileAsBytes(filePath);
            // If the bytes cannot be read, data stays null while format is still returned.
            if (bytes != null) {
                result.data = Base64.encodeToString(bytes, Base64.DEFAULT);
            }
        } else {
            result.data = FileUtils.readFile(filePath);
        }

        return new Response(result);

    }

    /**
     * Example: with authorities ["a.com", "b.com"], caller "b.com" gets true and "c.com" gets
     * false. "*" is special only as the sole entry, so ["*", "a.com"] needs a literal match.
     */
    private static boolean isWriteAllowed(SaveFileParam info, String authority) {
        if (info == null || info.authorities == null || info.authorities.length == 0) {
            return true;
        }
        if (info.authorities.length == 1 && TextUtils.equals(info.authorities[0], "*")) {
            return true;
        }
        for (String a : info.authorities) {
            if (TextUtils.equals(a, authority)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs filePath to end with name, so the base is filePath minus name. Example: base
     * "/d/files/", name "x/../y" gives canonical "/d/files/y", inside. Name "../z" gives "/d/z",
     * outside. The added separator also rejects the base itself and siblings like "/d/files2".
     */
    private static boolean isInsideBaseDir(String filePath, String name) {
        if (filePath == null || name == null || !filePath.endsWith(name)) {
            return false;
        }
        try {
            File base = new File(filePath.substring(0, filePath.length() - name.length())).getCanonicalFile();
            File file = new File(filePath).getCanonicalFile();
            return file.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the host, plus port if present, of the calling page's current URL, or null when the
     * context has no URL.
     */
    private String getUrlAuthority(Request request) {
        String url = request.getHybridContext().getUrl();
        if (url != null) {
            Uri uri = Uri.parse(url);
            return uri.getAuthority();
        } else {
            return null;
        }
    }

    @Action(paramClazz = Map.class)
    public Response setPreference(Request<Map<String, ?>> request) {
        Map<String, ?> map = request.getParam();
        // Each key is written separately into the shared preference file, overwriting existing
        // values.
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            PreferenceUtils.setPreference(HybridUtils.getContext(request), PREF_HYBRID_STORAGE_PREFERENCE, key, map.get(key));
        }

        HybridContext hybridContext = request.getHybridContext();
        Map<HybridContext, Callback<Map<String, ?>>> listenerMap = FeaturePreferenceManager.getListenerMap();
        for (HybridContext context : listenerMap.keySet()) {
            // Compared by identity, so the context that made the change is not notified.
            if (context == hybridContext) continue;
            Callback<Map<String, ?>> callback = listenerMap.get(context);
            if (callback != null) {
                // Listeners receive the request's map, only the keys just set, not the full stored
                // preferences.
                callback.onResult(map);
            }
        }
        return Response.SUCCESS;
    }

    @Action(paramClazz = String.class)
    public Response getPreference(Request<String> request) {
        Map<String, ?> map = PreferenceUtils.getAllPreferences(HybridUtils.getContext(request), PREF_HYBRID_STORAGE_PREFERENCE);
        // Yields a null result when the key was never set.
        return new Response(map.get(request.getParam()));
    }

    /**
     * 返回当前所有存储的属性
     */
    @Action(paramClazz = String.class)
    public Response getAllPreferences(Request<String> request) {
        // The request parameter is ignored; every stored preference is returned.
        Map<String, ?> map = PreferenceUtils.getAllPreferences(HybridUtils.getContext(request), PREF_HYBRID_STORAGE_PREFERENCE);
        return new Response(map);
    }


}

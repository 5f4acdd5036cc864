/*
 * Keeps the app's plugin files and their stored records in step with two sources: a plugin list
 * fetched from the shop API, and a plugin list bundled in the assets as XML. A cloud sync queues a
 * JSON request through the plugin queue manager and blocks on its future. It sorts the entries by
 * priority and compares each one with the record in the plugin info store. When the versions
 * differ it downloads the file and checks its MD5 before saving the record. A local sync parses
 * the asset XML, copies each bundled plugin file into the private plugin directory and stores its
 * record. Results reach callers through PluginDownloadListener.
 */
package com.xiaomi.shop2.plugin.provider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.FileUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Every sync method here blocks the calling thread on a request future or on disk copies until the
 * work is done, so callers must run them off the main thread.
 */
public class PluginDataManager {
    private static final String TAG = "PluginDataManager";

    private static final String ASSETS_PLUGIN_XML_PATH = "config/plugins.xml";
    /**
     * The cloud syncs send their request to this URL, and it also serves as that request's tag
     * when earlier requests are cleared.
     */
    public static final String URL_APK_VERSION_PLUGIN = HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "apkversion/plugin";

    /**
     * Created lazily by getsInstance and kept for the life of the process.
     */
    private static PluginDataManager sInstance;
    private PluginQueueManager mPluginQueueManager;
    private PluginInfoFileDb mPluginInfoFileDb;

    /**
     * The three private directories are created before any copy or download writes into them. The
     * queue manager is initialised with ShopApp.instance, so the application object must already
     * exist when the singleton is first built.
     */
    protected PluginDataManager() {
        checkPluginPath("plugin");
        checkPluginPath("plugin_signed");
        checkPluginPath("pluginOutDex");

        mPluginQueueManager = PluginQueueManager.getInstance();
        mPluginQueueManager.init(ShopApp.instance);
        mPluginInfoFileDb = PluginInfoFileDb.getInstance();
    }

    /**
     * Returns the shared instance, running the constructor (directory setup and queue init) on the
     * first call only.
     */
    static PluginDataManager getsInstance() {
        if (sInstance == null) {
            sInstance = new PluginDataManager();
        }

        return sInstance;
    }

    /**
     * 同步线上插件
     *
     * @param pluginId
     * @return true if success and false if error happened
     */
    boolean syncCloudPluginById(String pluginId, PluginDownloadListener listener) {
        boolean succ = false;
        // Status starts as error, and only the network check changes it, so every other failure is
        // reported to the listener as error.
        PluginLoad.SyncStatus status = PluginLoad.SyncStatus.error;

        // An id that parses to a positive number is rewritten in plain decimal form, so "012" is
        // matched as "12". Ids that are non-numeric or not positive fail below with error status.
        final int id = StringUtils.toInt(pluginId);
        if (id > 0) {
            pluginId = String.valueOf(id);
        }
        if (id <= 0) {
            Log.d(TAG, "pluginId is empty, syncCloudPluginById return.");
        } else if (!NetworkUtil.isNetWorkConnected(ShopApp.instance)) {
            status = PluginLoad.SyncStatus.netdisconnected;
            Log.d(TAG, "network disconnect, syncCloudPluginById return.");
        } else {
            // Fetches the full cloud list at HIGH priority and blocks in get. An interruption, or
            // an ExecutionException wrapping the request error, is caught below.
            final RequestFuture<ArrayList<PluginInfo>> pullFuture = addRequestAllPluginInfoToQueue(Request.Priority.HIGH);
            try {
                ArrayList<PluginInfo> allPluginInfos = pullFuture.get();
                PluginInfo curInfo = null;
                for (PluginInfo pluginInfo : allPluginInfos) {
                    if (pluginInfo != null && pluginId.equals(pluginInfo.id)) {
                        curInfo = pluginInfo;
                        break;
                    }
                }

                if (curInfo == null) {
                    Log.d(TAG, "did not find curInfo, syncCloudPluginById return, id=%s.", pluginId);
                } else {
                    PluginInfo nativeInfo = PluginInfoFileDb.getInstance().getPluginInfo(pluginId);
                    // cancelDelayed is true, so the version check and download run even for
                    // plugins that may be delayed. succ only means the cloud entry was found;
                    // detectAndSyncPlugin reports the download result to the listener itself.
                    detectAndSyncPlugin(curInfo, nativeInfo, listener, true, Request.Priority.HIGH);
                    succ = true;
                }
            } catch (Exception e) {
                Log.e(TAG, "syncCloudPluginById error, the plugin id:%s.", pluginId, e.getCause());
            }
        }

        // On failure the listener gets the normalised id, no exception, and the status chosen
        // above.
        if (!succ) {
            if (listener != null) {
                listener.onError(pluginId, null, status);
            }
            Log.d(TAG, "syncCloudPluginById failed.");
        } else {
            Log.d(TAG, "syncCloudPluginById success, go detectAndSyncPlugin.");
        }

        return succ;
    }

    /**
     * Runs at LOW priority with cancelDelayed false, so plugins that may be delayed are skipped
     * and reported as successes. Local records missing from the cloud list are removed.
     */
    boolean syncAllCloudPlugins(PluginDownloadListener listener) {
        boolean syncSucc = false;

        final RequestFuture<ArrayList<PluginInfo>> pullFuture = addRequestAllPluginInfoToQueue(Request.Priority.LOW);
        try {
            // get cloud plugins info
            ArrayList<PluginInfo> allPluginInfos = pullFuture.get();
            // An empty or null list counts as a failure and skips the discard step, so a bad
            // response cannot wipe every local record.
            if (allPluginInfos == null || allPluginInfos.size() == 0) {
                Log.e(TAG, "syncAllCloudPlugins, allPluginInfos is null.");
            } else {
                // Sorts by ascending priority value, so a plugin with priority 10 is checked, and
                // downloaded, before one with 100.
                Collections.sort(allPluginInfos, new PluginInfoComparator());
                // get local plugins info
                ConcurrentHashMap<String, PluginInfo> vNativePlugins = mPluginInfoFileDb.getAllPluginCached();
                // The copy is mutable apart from the store's cache. After the loop it holds only
                // the ids that exist locally but not in the cloud list.
                HashMap<String, PluginInfo> vNativePluginsCopy = new HashMap<String, PluginInfo>(vNativePlugins);

                for (PluginInfo pluginInfo : allPluginInfos) {
                    if (pluginInfo != null && !TextUtils.isEmpty(pluginInfo.id)) {
                        PluginInfo nativeInfo = mPluginInfoFileDb.getPluginInfo(pluginInfo.id);
                        detectAndSyncPlugin(pluginInfo, nativeInfo, listener, false, Request.Priority.LOW);
                        vNativePluginsCopy.remove(pluginInfo.id); // avoid the plugin to discard
                    } else {
                        Log.d(TAG, "syncAllPlugins, find an null pluginInfo");
                    }
                }

                // delete the plugins which do not exist in the list
                for (Map.Entry<String, PluginInfo> entry : vNativePluginsCopy.entrySet()) {
                    final String pluginId = entry.getKey();
                    // Only ids absent from the cloud response reach this point. The listener is
                    // told through onDiscard after each record is deleted.
                    mPluginInfoFileDb.deletePluginInfo(pluginId);
                    if (listener != null) {
                        listener.onDiscard(pluginId);
                    }
                    Log.d(TAG, "syncAllPlugins, discard a plugin:%s", pluginId);
                }

                syncSucc = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "syncAllPlugins error", e);
        }

        return syncSucc;
    }

    /**
     * 当退出APP且在wifi下时，同步plugin，下载优先级低
     */
    boolean syncCloudPluginsAfterExitAtWifi() {
        boolean syncSucc = false;

        // Without wifi there is nothing to do, and that counts as success.
        if (!NetworkUtil.isWifiConnected(ShopApp.instance)) {
            Log.d(TAG, "wifi is not connected, syncCloudPluginsAfterExitAtWifi exit.");
            syncSucc = true;
        } else {
            final RequestFuture<ArrayList<PluginInfo>> pullFuture = addRequestAllPluginInfoToQueue(Request.Priority.LOW);
            try {
                // get cloud plugins info
                ArrayList<PluginInfo> allPluginInfos = pullFuture.get();
                if (allPluginInfos == null || allPluginInfos.size() == 0) {
                    Log.e(TAG, "syncCloudPluginsAfterExitAtWifi, allPluginInfos is null.");
                } else {
                    Collections.sort(allPluginInfos, new PluginInfoComparator());
                    for (PluginInfo pluginInfo : allPluginInfos) {
                        // Only entries flagged by downloadMustAfterExitAtWifi are handled. The
                        // listener is null, so results show only in logs and stats. cancelDelayed
                        // is true so that the version check is not skipped.
                        if (pluginInfo != null && !TextUtils.isEmpty(pluginInfo.id) && pluginInfo.downloadMustAfterExitAtWifi()) {
                            PluginInfo nativeInfo = mPluginInfoFileDb.getPluginInfo(pluginInfo.id);
                            detectAndSyncPlugin(pluginInfo, nativeInfo, null, true, Request.Priority.LOW);
                            Log.d(TAG, "syncCloudPluginsAfterExitAtWifi, start download plugin:%s.", pluginInfo.id);
                        }
                    }
                    // Reported as success once the list is processed, even if some downloads
                    // failed.
                    syncSucc = true;
                }
            } catch (Exception e) {
                Log.e(TAG, "syncCloudPluginsAfterExitAtWifi error", e);
            }
        }

        return syncSucc;
    }

    /**
     * Copies the bundled file for that id whatever version is stored, because the copy is forced.
     */
    boolean syncLocalPluginById(final String pluginId) {
        return doSyncSingleLocalPlugin(pluginId);
    }

    boolean syncAllLocalPlugins() {
        boolean succ;
        // A version code of 0 means the package lookup failed. In that case the local pass runs
        // every time.
        final int versionCode = getVersionCode();
        final int pluginVersionCode = PreferenceUtil.multiGetIntPref("clientVersionCode", 0);

        Log.d(TAG, "doSyncAllLocalPlugin pluginVersionCode=%s.", pluginVersionCode);
        // For example, if the saved code is 30 and the app is 31, the pass runs and 31 is saved.
        // On the next launch 31 equals 31 and the pass is skipped.
        if (versionCode == 0 || versionCode != pluginVersionCode) {
            succ = doSyncAllLocalPlugin();
            if (succ) {
                // The code is saved only after a successful pass, so a failed pass is tried again
                // on the next launch.
                PreferenceUtil.multiSetIntPref("clientVersionCode", versionCode);
                Log.d(TAG, "doSyncAllLocalPlugin set versioncode=%s.", versionCode);
            } else {
                Log.e(TAG, "doSyncAllLocalPlugin failed.");
            }

            Log.d(TAG, "syncAllLocalPlugins success. %s->%s", pluginVersionCode, versionCode);
        } else {
            Log.d(TAG, "the version(%s) is the same, no need to syncAllLocalPlugins.", versionCode);
            succ = true;
        }

        return succ;
    }

    /**
     * Reads this package's versionCode, or returns 0 if the package manager cannot find the
     * package.
     */
    private int getVersionCode() {
        int versionCode = 0;
        PackageManager packageManager = ShopApp.instance.getPackageManager();
        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(ShopApp.instance.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "getVersionCode failed.", e);
        }

        return versionCode;
    }

    /**
     * Scans the asset XML and stops at the first plugin element whose id attribute matches. It
     * returns true once that element is handed to syncPluginFirstTime, and false when no element
     * matches or reading fails.
     */
    private boolean doSyncSingleLocalPlugin(String pluginId) {
        boolean succ = false;
        InputStream inStream = null;

        try {
            inStream = ShopApp.instance.getAssets().open(ASSETS_PLUGIN_XML_PATH);
            final NodeList items = getNodeListFromInputStream(inStream);
            for (int i = 0; i < items.getLength(); i++) {
                Element rootItem = (Element) items.item(i);
                String localId = rootItem.getAttribute("id");
                // A null pluginId throws here, the exception is caught, and the method returns
                // false.
                if (pluginId.equals(localId)) {
                    PluginInfo pluginInfo = createPluginInfoFromXmlItem(rootItem);
                    syncPluginFirstTime(pluginInfo, true);
                    succ = true;
                    break;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "doSyncSingleLocalPlugin failed. pluginId=%s", pluginId, e);
        } finally {
            FileUtil.closeQuietly(inStream);
        }

        return succ;
    }

    private boolean doSyncAllLocalPlugin() {
        boolean succ = false;
        InputStream inStream = null;

        try {
            inStream = ShopApp.instance.getAssets().open(ASSETS_PLUGIN_XML_PATH);
            final NodeList items = getNodeListFromInputStream(inStream);
            // Keyed by id, so when two elements share an id the later one wins.
            final HashMap<String, PluginInfo> pluginInfos = new HashMap<String, PluginInfo>();
            for (int i = 0; i < items.getLength(); i++) {
                Element rootItem = (Element) items.item(i);
                PluginInfo pluginInfo = createPluginInfoFromXmlItem(rootItem);
                pluginInfos.put(pluginInfo.id, pluginInfo);
            }
            // these plugins are synced before the rest
            syncPluginFirstTime(pluginInfos.remove("100"), true);
            // remove returns null when an id is absent from the XML. syncPluginFirstTime logs a
            // null info and skips it, so the pass carries on.
            syncPluginFirstTime(pluginInfos.remove("163"), true);
            syncPluginFirstTime(pluginInfos.remove("140"), true);

            // The remaining plugins are synced in HashMap iteration order, not in file order.
            for (PluginInfo pluginInfo : pluginInfos.values()) {
                syncPluginFirstTime(pluginInfo, true);
            }
            // Set once every entry has been processed. A failed copy is only logged and does not
            // make the pass fail.
            succ = true;
        } catch (Exception e) {
            Log.d(TAG, "doSyncAllLocalPlugin failed.", e);
        } finally {
            FileUtil.closeQuietly(inStream);
        }

        return succ;
    }

    /**
     * Parses the whole stream with a default DOM builder. It returns every element named plugin at
     * any depth below the root, in document order.
     */
    private NodeList getNodeListFromInputStream(InputStream inputStream) throws ParserConfigurationException, IOException, SAXException {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        final DocumentBuilder builder = factory.newDocumentBuilder();
        final Document document = builder.parse(inputStream);
        final Element rootServices = document.getDocumentElement();
        return rootServices.getElementsByTagName("plugin");
    }

    /**
     * Missing attributes come back from DOM getAttribute as empty strings. Priority falls back to
     * 100 when it is missing or cannot be parsed. md5 is left unset, and copyPluginFromAsset fills
     * it from the copied file.
     */
    private PluginInfo createPluginInfoFromXmlItem(Element pluginItem) {
        PluginInfo pluginInfo = new PluginInfo();

        pluginInfo.id = pluginItem.getAttribute("id");
        pluginInfo.path = pluginItem.getAttribute("path");
        pluginInfo.priority = StringUtils.toInt(pluginItem.getAttribute("priority"), 100);
        pluginInfo.version = pluginItem.getAttribute("version");
        pluginInfo.rootFragment = pluginItem.getAttribute("rootFragment");
        pluginInfo.parentVersion = pluginItem.getAttribute("parentVersion");
        pluginInfo.onlineTime = "0";

        return pluginInfo;
    }

    /**
     * Calls clearRequest with the same URL that tags the new request, and only then queues it. The
     * response is parsed into a list of PluginInfo through the fastjson TypeReference. The request
     * sends versionCode from Device.SHOP_VERSION and the App-Others header, and caching is off.
     */
    private RequestFuture<ArrayList<PluginInfo>> addRequestAllPluginInfoToQueue(Request.Priority priority) {
        final String url = URL_APK_VERSION_PLUGIN;
        mPluginQueueManager.clearRequest(url);

        final RequestFuture<ArrayList<PluginInfo>> pullFuture = RequestFuture.newFuture();
        final HashMap<String, String> vParams = new HashMap<String, String>();
        vParams.put("versionCode", "" + Device.SHOP_VERSION);

        ShopJSONRequest request = ShopJSONRequest.builder()
            .setTag(url)
            .setUrl(url)
            .addParams(vParams)
            .setTypeToken(new TypeReference<ArrayList<PluginInfo>>() {
            })
            .setShouldCache(false)
            .setPriority(priority)
            .addHeader("App-Others", DeviceUtil.getDSid())
            .setListner(pullFuture)
            .build();

        mPluginQueueManager.addRequest(request);
        return pullFuture;
    }

    /**
     * Decides per plugin whether to download. If delaying is allowed and not cancelled, it reports
     * success without checking the version. If checkVersion passes and the local record is valid,
     * it reports success, and realtime-priority records get a fresh syncTimeMillis with updated
     * set to true. Otherwise it downloads, and the download handlers notify instead.
     */
    private void detectAndSyncPlugin(PluginInfo curInfo, PluginInfo nativeInfo, PluginDownloadListener listener, boolean cancelDelayed, Request.Priority priority) {
        try {
            boolean needNotify = true;
            boolean notifySucc = false;
            boolean updated = false;

            if (curInfo == null) {
                Log.e(TAG, "detectAndSyncPlugin: the curInfo is null, exit.");
            } else {
                if (cancelDelayed || !curInfo.downloadCanDelayed()) {
                    if (curInfo.checkVersion(nativeInfo) && nativeInfo.isValid()) {
                        if (nativeInfo.priority == PluginInfo.PLUGIN_PRIORITY_REALTIME) {
                            nativeInfo.syncTimeMillis = System.currentTimeMillis();
                            mPluginInfoFileDb.updatePluginInfo(nativeInfo.id, nativeInfo);
                            updated = true;
                        }
                        Log.d(TAG, "detectAndSyncPlugin(%s): version is equaled:%s, update syncTimeMillis and exit.", curInfo.id, curInfo.version);
                        notifySucc = true;
                    } else {
                        // download the plugin, maybe a new install or plugin is changed
                        if (nativeInfo == null) {
                            Log.d(TAG, "start download new plugin.id=%s, version=%s, priority=%s.", curInfo.id, curInfo.version, curInfo.priority);
                        } else {
                            Log.d(TAG, "start update plugin, id=%s, version:%s->%s, priority=%s", curInfo.id, nativeInfo.version, curInfo.version, curInfo.priority);
                        }
                        downloadPlugin(curInfo, listener, priority);
                        // The download path has already called the listener through
                        // onDownloadPluginSuccess or onDownloadPluginError. Clearing this prevents
                        // a second callback.
                        needNotify = false;
                    }
                } else {
                    notifySucc = true; // delayed is success
                    Log.d(TAG, "detectAndSyncPlugin(id:%s): can delayed, exit.", curInfo.id);
                }
            }

            // 回调回去
            if (needNotify && listener != null) {
                if (notifySucc) {
                    listener.onSuccess(curInfo.id, updated);
                } else {
                    listener.onError(TextUtils.isEmpty(curInfo.id) ? "" : curInfo.id, null, PluginLoad.SyncStatus.error);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "detectAndSyncPlugin failed.", e);
        }
    }

    /**
     * Returns without any callback when the info or its id is empty. Otherwise it picks a fresh
     * local path and blocks until the queued download finishes or fails.
     */
    private void downloadPlugin(PluginInfo pluginInfo, final PluginDownloadListener listener, Request.Priority priority) {
        if (pluginInfo == null || TextUtils.isEmpty(pluginInfo.id)) {
            return;
        }

        createPluginLocalPath(pluginInfo);

        RequestFuture<File> downloadPluginFuture = RequestFuture.newFuture();
        // Passes the remote path, the destination file, the request priority and the plugin's own
        // priority to the queue manager.
        mPluginQueueManager.downloadPlugin(pluginInfo.path, null, pluginInfo.localPath, priority, pluginInfo.priority, downloadPluginFuture);

        try {
            File pluginFile = downloadPluginFuture.get();
            onDownloadPluginSuccess(pluginInfo, listener, pluginFile);
        } catch (Exception e) {
            onDownloadPluginError(pluginInfo, listener, e);
        }
    }

    /**
     * Checks run in this order: a file came back, an expected MD5 is present, the MD5 matches
     * ignoring case, and the store update succeeds. The first failure names the stat event, and
     * the listener receives neterror.
     */
    private void onDownloadPluginSuccess(PluginInfo pluginInfo, PluginDownloadListener listener, File response) {
        boolean succ = false;
        String errorTip = null;
        String errorValue = null;

        if (response == null) {
            errorTip = "downloadPluginResponseNull";
        } else if (TextUtils.isEmpty(pluginInfo.md5)) {
            errorTip = "downloadPluginEmptyMd5";
        } else {
            final String localMd5 = FileUtil.getFileMD5(response);
            if (!pluginInfo.md5.equalsIgnoreCase(localMd5)) {
                errorTip = "downloadPluginDiffMd5";
                errorValue = localMd5;
            } else {
                // syncTimeMillis is stamped before saving, so the stored record carries the time
                // of this download.
                pluginInfo.syncTimeMillis = System.currentTimeMillis();
                succ = mPluginInfoFileDb.updatePluginInfo(pluginInfo.id, pluginInfo);
                if (!succ) {
                    errorTip = "updatePluginInfo_fail";
                }
            }
        }

        if (!succ) {
            statOnError(pluginInfo, errorTip, errorValue);
            // 错误进行回调
            if (listener != null) {
                listener.onError(pluginInfo.id, null, PluginLoad.SyncStatus.neterror);
            }
        } else {
            Log.d(TAG, "success download:" + pluginInfo.id);
            if (listener != null) {
                listener.onSuccess(pluginInfo.id, true);
            }
        }
    }

    /**
     * Status mapping: an HTTP 504 or 408 response gives waittimeout, a NetworkError without such a
     * response gives netdisconnected, and anything else stays neterror. For example, a 408
     * response gives waittimeout.
     */
    private void onDownloadPluginError(PluginInfo pluginInfo, PluginDownloadListener listener, Exception e) {
        statOnError(pluginInfo, "downloadPluginNetError", null);

        if (listener != null) {
            PluginLoad.SyncStatus status = PluginLoad.SyncStatus.neterror;
            VolleyError error = null;

            // RequestFuture.get wraps the request failure in an ExecutionException, so the
            // VolleyError is found as the cause. Any other cause leaves error null.
            Throwable thr = e.getCause();
            if (thr instanceof VolleyError) {
                error = (VolleyError)thr;
            }

            if (error != null) {
                if (error.networkResponse != null && (error.networkResponse.statusCode == 504 || error.networkResponse.statusCode == 408)) {
                    status = PluginLoad.SyncStatus.waittimeout;
                } else if (error instanceof NetworkError) {
                    status = PluginLoad.SyncStatus.netdisconnected;
                }
            }

            listener.onError(pluginInfo.id, error, status);
        }
        Log.d(TAG, "downloadPlugin failed.", e);
    }

    /**
     * Sends one error event with the plugin id, its expected MD5, the local MD5 when there is one,
     * and the failure type, then logs the type.
     */
    private void statOnError(final PluginInfo pluginInfo, final String funcType, final String localMd5) {
        StatService.onError(ShopApp.instance, null,
                new HashMap<String, String>() {
                    {
                        put("pId", pluginInfo.id);
                        put("md5", pluginInfo.md5);
                        if (localMd5 != null) {
                            put("localMd5", localMd5);
                        }
                        put("ext_functionType", funcType);
                    }
                });
        Log.e(TAG, "download plugin failed. funcType=%s.", funcType);
    }

    /**
     * Builds a path in the private plugin directory: an optional "md5_" prefix, then the MD5 of
     * id, version and elapsedRealtime, then ".zip". For example, md5 "ab12", id "5", version "1.0"
     * and elapsed time 1000 give "ab12_" plus md5("51.01000") plus ".zip". The path is written
     * into pluginInfo.localPath.
     */
    public void createPluginLocalPath(PluginInfo pluginInfo) {
        final File dexFloderPath = ShopApp.instance.getDir("plugin", Context.MODE_PRIVATE);
        final String fileName =
            (TextUtils.isEmpty(pluginInfo.md5) ? "" : pluginInfo.md5 + "_")
                + StringUtils.md5(pluginInfo.id + pluginInfo.version + SystemClock.elapsedRealtime() /* this can make sure every olddex files are different */);
        pluginInfo.localPath = dexFloderPath.getAbsolutePath() + File.separator + fileName + ".zip";
    }

    /**
     * Makes sure the named private app directory exists, creating it with mkdirs when it is not a
     * directory.
     */
    private void checkPluginPath(String path) {
        final File singedPath = ShopApp.instance.getDir(path, Context.MODE_PRIVATE);
        if (!singedPath.isDirectory()) {
            singedPath.mkdirs();
        }
    }

    /**
     * With force false, it copies only when there is no stored record or checkVersion fails. Every
     * caller here passes true, so the stored record is overwritten. The record is saved only after
     * the copy succeeds.
     */
    private void syncPluginFirstTime(PluginInfo pluginInfo, boolean force) {
        if (ShopApp.instance != null && pluginInfo != null && !StringUtils.isEmpty(pluginInfo.id)) {
            PluginInfo nativeInfo = mPluginInfoFileDb.getPluginInfo(pluginInfo.id);
            if (force || nativeInfo == null || !pluginInfo.checkVersion(nativeInfo)) {
                if (copyPluginFromAsset(pluginInfo)) {
                    mPluginInfoFileDb.updatePluginInfo(pluginInfo.id, pluginInfo);
                    Log.d(TAG, "copyPluginFromAsset plugin.id:%s.", pluginInfo.id);
                } else {
                    Log.d(TAG, "copyPluginFromAsset failed");
                }
            } else {
                Log.d(TAG, "copyPluginFromAsset, plugin exist. plugin.id:%s.", pluginInfo.id);
            }
        } else {
            Log.d(TAG, "pluginInfo or its id is empty, syncPluginFirstTime exit.");
        }
    }

    /**
     * Returns true with no copy for an empty asset path. Otherwise it copies the asset to a fresh
     * local path and records that file's MD5 on the info. It returns false for a null info, a
     * missing application, or an IO failure.
     */
    private boolean copyPluginFromAsset(PluginInfo pluginInfo) {
        boolean succ = false;
        if (ShopApp.instance == null || pluginInfo == null) {
            Log.d(TAG, "copyPluginFromAsset failed. pluginInfo is null.");
        } else if (TextUtils.isEmpty(pluginInfo.path)) {
            succ = true; // built in: its classes are the app's, there is no file to copy
        } else {
            createPluginLocalPath(pluginInfo);
            InputStream fIn = null;
            FileOutputStream fos = null;

            try {
                fIn = ShopApp.instance.getAssets().open(pluginInfo.path);
                fos = new FileOutputStream(new File(pluginInfo.localPath));
                byte[] buffer = new byte[4096];
                int len = -1;

                // read returns -1 at the end of the stream. It cannot return 0 here because the
                // buffer is not empty.
                while ((len = fIn.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                succ = true;
            } catch (IOException e) {
                Log.d(TAG, "copyPluginFromAsset failed.path=%s", pluginInfo.path, e);
                succ = false;
            } finally {
                FileUtil.closeQuietly(fos);
                FileUtil.closeQuietly(fIn);
            }

            // The MD5 is computed only after both streams are closed, so it covers the fully
            // written file.
            if (succ) {
                pluginInfo.md5 = FileUtil.getFileMD5(new File(pluginInfo.localPath));
            }
        }

        return succ;
    }

    /**
     * Orders by ascending priority value.
     */
    private static class PluginInfoComparator implements Comparator<PluginInfo> {
        @Override
        public int compare(PluginInfo lhs, PluginInfo rhs) {
            return lhs.priority - rhs.priority;
        }
    }

    /**
     * Callbacks run on the thread that ran the sync. For onSuccess, updated is true after a
     * download or a realtime record refresh. onError carries an exception only for download
     * failures whose cause was a VolleyError. onDiscard fires when a local record is deleted
     * because it is absent from the cloud list.
     */
    interface PluginDownloadListener {
        void onSuccess(String pluginId, boolean updated);
        void onError(String pluginId, Exception e, PluginLoad.SyncStatus status);
        void onDiscard(String pluginId);
    }
}

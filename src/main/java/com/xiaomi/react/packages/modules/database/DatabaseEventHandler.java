/*
 * Dispatches database requests from React Native to four operations chosen by the msg string. Each
 * operation reads its arguments from the SafeReadableMap, validates them, calls DatabaseHelper and
 * answers through the callback. upgrade and update report only success or error through the base
 * class's postSuccess and postError. query and getFilePath build their own response map with
 * "success" and "data". An unknown msg gets no callback.
 */
package com.xiaomi.react.packages.modules.database;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.xiaomi.react.packages.modules.ReactBaseEventHandler;
import com.xiaomi.react.packages.modules.utils.SafeReadableMap;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.ToastUtil;

public class DatabaseEventHandler extends ReactBaseEventHandler {
    private static final String METHOD_UPGRADE = "upgrade";
    private static final String METHOD_QUERY = "query";
    private static final String METHOD_UPDATE = "update";
    private static final String METHOD_GET_FILE_PATH = "getFilePath";

    private static final String PARAM_DB_PATH = "db_path";
    private static final String PARAM_CUR_VERSION = "curVersion";
    private static final String PARAM_PATCHES = "patches";
    private static final String PARAM_PARAMETERS = "parameters";
    private static final String PARAM_TRANSACTION = "transaction";
    private static final String PARAM_SQL = "sql";
    private static final String PARAM_USER_ID = "user_id";
    private static final String PARAM_BASE_DIR_TYPE = "base_dir_type";
    private static final String PARAM_DIR_TYPE = "dir_type";
    private static final String PARAM_DB_NAME = "db_name";

    public DatabaseEventHandler(ReactApplicationContext rContext) {
        super(rContext);
    }

    @Override
    public void handleEvent(String event, String msg, SafeReadableMap map, Callback callback) {
        if (METHOD_UPGRADE.equals(msg)) {
            upgrade(map, callback);
        } else if (METHOD_QUERY.equals(msg)) {
            query(map, callback);
        } else if (METHOD_UPDATE.equals(msg)) {
            update(map, callback);
        } else if (METHOD_GET_FILE_PATH.equals(msg)) {
            getFilePath(map, callback);
        } else if (Log.isDebug()) {
            ToastUtil.show("DatabaseEventHandler's method is not implemented:" + msg);
        }
    }

    /**
     * An empty path or an empty or missing patch list fails before the database is opened.
     * Otherwise DatabaseHelper.upgrade's boolean picks success or error, and an exception thrown
     * inside that call is not caught here.
     */
    protected void upgrade(SafeReadableMap map, Callback callback) {
        String dbPath = map.getString(PARAM_DB_PATH);
        int curVersion = map.getInt(PARAM_CUR_VERSION);
        ReadableArray patches = map.getArray(PARAM_PATCHES);

        if (TextUtils.isEmpty(dbPath)
                || patches == null
                || patches.size() == 0) {
            postError(callback);
            return;
        }

        boolean result = DatabaseHelper.upgrade(dbPath, curVersion, patches);
        if (result) {
            postSuccess(callback);
        } else {
            postError(callback);
        }
    }

    /**
     * An invalid path, empty sql or failed query all give an empty list. "success" is true exactly
     * when that list holds rows.
     */
    protected void query(SafeReadableMap map, Callback callback) {
        String dbPath = map.getString(PARAM_DB_PATH);
        String sql = map.getString(PARAM_SQL);
        ReadableMap paramiters = map.getMap(PARAM_PARAMETERS);

        // Starts as an empty array so that a request with a missing path or sql still answers with
        // a list.
        WritableArray list = Arguments.createArray();
        if (!TextUtils.isEmpty(dbPath) && !TextUtils.isEmpty(sql)) {
            list = DatabaseHelper.query(dbPath, sql, paramiters);
        }

        boolean result = list.size() > 0;
        WritableMap rsp = new WritableNativeMap();
        rsp.putBoolean("success", result);
        rsp.putArray("data", list);
        if (callback != null) {
            callback.invoke(rsp);
        }
    }

    /**
     * The transaction flag only chooses whether the statement runs inside a transaction.
     * DatabaseHelper.update returns 1 when the statement ran and 0 otherwise, so res > 0 means
     * success.
     */
    protected void update(SafeReadableMap map, Callback callback) {
        String dbPath = map.getString(PARAM_DB_PATH);
        String sql = map.getString(PARAM_SQL);
        ReadableMap paramiters = map.getMap(PARAM_PARAMETERS);
        boolean hasTransaction = map.getBoolean(PARAM_TRANSACTION);

        if (TextUtils.isEmpty(dbPath) || TextUtils.isEmpty(sql)) {
            postError(callback);
            return;
        }

        int res = DatabaseHelper.update(dbPath, sql, paramiters, hasTransaction);
        if (res > 0) {
            postSuccess(callback);
        } else {
            postError(callback);
        }
    }

    protected void getFilePath(SafeReadableMap map, Callback callback) {
        int baseDirType = map.getInt(PARAM_BASE_DIR_TYPE);
        int dirType = map.getInt(PARAM_DIR_TYPE);
        String dbName = map.getString(PARAM_DB_NAME);

        // A negative directory type or an empty name gives an error with a null payload.
        if (baseDirType < 0 || dirType < 0 || TextUtils.isEmpty(dbName)) {
            postError(callback, (WritableMap) null);
            return;
        }

        // The helper only joins the three values into a name. It does not look at or create any
        // file.
        String dbPath = DatabaseHelper.getFilePath(baseDirType, dirType, dbName);
        WritableMap rsp = new WritableNativeMap();
        rsp.putBoolean("success", true);
        rsp.putString("data", dbPath);

        if (callback != null) {
            callback.invoke(rsp);
        }
    }
}

/*
 * Converts plugin records between PluginInfo objects and Android cursors that share one fixed
 * eleven-column layout. The COLUMN_* indices, the order of sColumnNames and the slots filled in
 * pluginInfo2ObjectArray must all agree. A row is written by position, labelled by sColumnNames in
 * the MatrixCursor, and read back by the COLUMN_* indices in cursor2PluginInfo. Outgoing cursors
 * are built with createPluginMatrixCursor plus addPluginInfoToCusor, or in one step with
 * pluginInfo2Cursor.
 */
package com.xiaomi.shop2.plugin.provider;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.util.Log;

/**
 * a  utils for plugin provider cursor
 */
public class PluginCursorUtils {
    private static final String TAG = "PluginCursorUtils";

    /**
     * Column positions; each must equal the index of the matching name in sColumnNames and the
     * array slot that pluginInfo2ObjectArray writes.
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_TITLE = 1;
    public static final int COLUMN_VERSION = 2;
    public static final int COLUMN_PATH = 3;
    public static final int COLUMN_ROOT_FRAGMENT = 4;
    public static final int COLUMN_PRIORITY = 5;
    public static final int COLUMN_PARENT_VERSION = 6;
    public static final int COLUMN_FILE_MD5 = 7;
    public static final int COLUMN_ONLINE_TIME = 8;
    public static final int COLUMN_LOCAL_PATH = 9;
    public static final int COLUMN_SYNC_TIME = 10;

    private static final String[] sColumnNames = {
            "id",
            "title",
            "version",
            "path",
            "root_fragment",
            "priority",
            "parent_version",
            "file_md5",
            "online_time",
            "local_path",
            "sync_time",
    };

    /**
     * Reads only the row the cursor is already positioned on, so the caller must move it there
     * first; a null cursor logs an error and returns null.
     */
    public static PluginInfo cursor2PluginInfo(Cursor cursor) {
        PluginInfo pluginInfo = null;
        if (cursor == null) {
            Log.e(TAG, "cursor2PluginInfo failed, the cursor is null or empty.");
        } else {
            pluginInfo = new PluginInfo();
            // A failing read is only logged, so the field that failed and every field after it
            // keep the values a new PluginInfo starts with.
            try {
                pluginInfo.id = cursor.getString(COLUMN_ID);
                pluginInfo.title = cursor.getString(COLUMN_TITLE);
                pluginInfo.version = cursor.getString(COLUMN_VERSION);
                pluginInfo.path = cursor.getString(COLUMN_PATH);
                pluginInfo.rootFragment = cursor.getString(COLUMN_ROOT_FRAGMENT);
                pluginInfo.priority = cursor.getInt(COLUMN_PRIORITY);
                pluginInfo.parentVersion = cursor.getString(COLUMN_PARENT_VERSION);
                pluginInfo.md5 = cursor.getString(COLUMN_FILE_MD5);
                pluginInfo.onlineTime = cursor.getString(COLUMN_ONLINE_TIME);
                pluginInfo.localPath = cursor.getString(COLUMN_LOCAL_PATH);
                pluginInfo.syncTimeMillis = cursor.getLong(COLUMN_SYNC_TIME);
            } catch (Exception e) {
                Log.d(TAG, "cursor2PluginInfo failed.", e);
            }
            // A row without a usable id is treated as no plugin, so a read failure on the very
            // first column also ends in null.
            if (TextUtils.isEmpty(pluginInfo.id)) {
                pluginInfo = null;
            }
        }
        return pluginInfo;
    }

    static MatrixCursor createPluginMatrixCursor() {
        return new MatrixCursor(sColumnNames);
    }

    /**
     * Null input logs an error and returns null rather than an empty cursor, so callers must check
     * the result.
     */
    static MatrixCursor pluginInfo2Cursor(PluginInfo pluginInfo) {
        MatrixCursor matrixCursor = null;
        if (pluginInfo == null) {
            String logTips = "pluginInfo2Cursor failed, the pluginInfo is null.";
            Log.e(TAG, logTips);
        } else {
            matrixCursor = createPluginMatrixCursor();
            addPluginInfoToCusor(matrixCursor, pluginInfo);
        }
        return matrixCursor;
    }

    /**
     * Appends one row and returns the same cursor, so several plugins can be added to one cursor
     * from createPluginMatrixCursor.
     */
    static MatrixCursor addPluginInfoToCusor(MatrixCursor cursor,
                                             PluginInfo pluginInfo) {
        Object[] values = pluginInfo2ObjectArray(pluginInfo);
        cursor.addRow(values);
        return cursor;
    }

    private static Object[] pluginInfo2ObjectArray(PluginInfo pluginInfo) {
        // Sized from sColumnNames so the row width always equals the column count the MatrixCursor
        // expects.
        Object[] array = new Object[sColumnNames.length];
        array[0] = pluginInfo.id;
        array[1] = pluginInfo.title;
        array[2] = pluginInfo.version;
        array[3] = pluginInfo.path;
        array[4] = pluginInfo.rootFragment;
        // priority is boxed as an Integer and syncTimeMillis as a Long, matching the getInt and
        // getLong reads in cursor2PluginInfo.
        array[5] = pluginInfo.priority;
        array[6] = pluginInfo.parentVersion;
        array[7] = pluginInfo.md5;
        array[8] = pluginInfo.onlineTime;
        array[9] = pluginInfo.localPath;
        array[10] = pluginInfo.syncTimeMillis;
        return array;
    }

}

/*
 * Stores records in a database through a DBHelper that is created on first use.
 */
package com.xiaomi.youpin.hawkeye.storage;

import com.xiaomi.youpin.hawkeye.HawkEye;
import com.xiaomi.youpin.hawkeye.entity.BaseInfo;

import java.util.List;

public class DBSaveImpl implements ISaveData {
    private DBHelper mDBHelper;

    @Override
    public void save(BaseInfo data) {
        if (checkDBHelper()) {
            mDBHelper.insertData(data);
        }
    }

    @Override
    public List<BaseInfo> getAllNotUploadData() {
        if (checkDBHelper()) {
            return mDBHelper.queryNotUploadData();
        }
        return null;
    }

    @Override
    public boolean removeUploadedData(int id) {
        if (checkDBHelper()) {
            return mDBHelper.deleteDataById(id);
        }
        return false;
    }

    /**
     * Creates the helper at most once under the lock, and only after HawkEye is initialized; until
     * then save drops data, getAllNotUploadData returns null and removeUploadedData returns false.
     */
    private synchronized boolean checkDBHelper() {
        if (mDBHelper == null) {
            if (!HawkEye.isHasInit()) {
                return false;
            }
            mDBHelper = new DBHelper(HawkEye.getContext());
        }
        return true;
    }

    @Override
    public BaseInfo getDataById(int id) {
        return null;
    }
}

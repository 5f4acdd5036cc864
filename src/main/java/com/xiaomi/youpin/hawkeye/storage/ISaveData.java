/*
 * Storage contract for StorageManager: save records, list those not yet uploaded, and delete
 * uploaded ones by id.
 */
package com.xiaomi.youpin.hawkeye.storage;

import com.xiaomi.youpin.hawkeye.entity.BaseInfo;

import java.util.List;

/**
 * Description: 存储方式接口，可继承该接口提供自定义存储方式
 */


public interface ISaveData {
    void save(BaseInfo info);
    List<BaseInfo> getAllNotUploadData();

    BaseInfo getDataById(int id);

    boolean removeUploadedData(int id);
}

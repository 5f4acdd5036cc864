/*
 * ViewModel that keeps a list of DevModeInfo entries in LiveData, which outlives configuration
 * changes and notifies observers.
 */
package com.xiaomi.shop.yrnsdk.debug;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.xiaomi.youpin.bundle.dev.DevModeInfo;

import java.util.List;

public class DevModeViewModel extends ViewModel {
    MutableLiveData<List<DevModeInfo>> data = new MutableLiveData<>();

}

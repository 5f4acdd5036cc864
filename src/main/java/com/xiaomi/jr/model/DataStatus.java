/*
 * Bindable load state for a screen. It has three properties, and each setter stores its value and
 * fires its own BindingId so bound views refresh.
 */
package com.xiaomi.jr.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.xiaomi.jr.BindingId;

public class DataStatus extends BaseObservable {
    /**
     * The defaults describe a screen before any load: empty, not loading, and available.
     */
    private boolean dataEmpty = true;
    private boolean dataLoading = false;
    private DataAvailableStatus dataAvailableStatus = DataAvailableStatus.AVAILABLE;

    @Bindable
    public DataAvailableStatus getDataAvailableStatus() {
        return dataAvailableStatus;
    }

    public void setDataAvailableStatus(DataAvailableStatus dataAvailableStatus) {
        this.dataAvailableStatus = dataAvailableStatus;
        notifyPropertyChanged(BindingId.DATA_AVAILABLE_STATUS);
    }

    @Bindable
    public boolean isDataEmpty() {
        return dataEmpty;
    }

    public void setDataEmpty(boolean dataEmpty) {
        this.dataEmpty = dataEmpty;
        notifyPropertyChanged(BindingId.DATA_EMPTY);
    }

    @Bindable
    public boolean isDataLoading() {
        return dataLoading;
    }

    /**
     * Loading and empty are independent flags, so a caller can mark loading without clearing
     * empty.
     */
    public void setDataLoading(boolean dataLoading) {
        this.dataLoading = dataLoading;
        notifyPropertyChanged(BindingId.DATA_LOADING);
    }

    /**
     * Only one value is held at a time, and setDataAvailableStatus also accepts null because
     * nothing checks it.
     */
    public enum DataAvailableStatus {
        AVAILABLE,
        UNAVAILABLE_NETWORK_AVAILABLE,
        UNAVAILABLE_NETWORK_UNAVAILABLE
    }
}

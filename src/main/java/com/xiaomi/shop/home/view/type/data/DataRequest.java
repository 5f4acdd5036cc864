/*
 * Supplies the LiveData whose values DataViewModel turns into one request's responses.
 */
package com.xiaomi.shop.home.view.type.data;

import androidx.lifecycle.LiveData;

public interface DataRequest<T> {
    LiveData<T> requestData();
}

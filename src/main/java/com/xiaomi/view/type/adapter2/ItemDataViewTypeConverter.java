/*
 * Maps a list item and its position to a view type string.
 */
package com.xiaomi.view.type.adapter2;

/**
 * 数据<->view类型
 */
public interface ItemDataViewTypeConverter<T> {
    String getViewType(int position, T item);
}

/*
 * Creates and binds one kind of item view; MultiTypeItemHandler keeps one delegate per string type
 * and forwards holder creation, binding and attach/detach to it.
 */
package com.xiaomi.shop.view.multitype;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface IViewDelegate<T, V extends View> {
    @NonNull
    V onCreateView(@NonNull Context context, @NonNull ViewGroup parent);

    void onBindView(@NonNull V view, T item, int position);

    void onAttachToWindow(@NonNull V view);

    void onDetachFromWindow(@NonNull V view);
}

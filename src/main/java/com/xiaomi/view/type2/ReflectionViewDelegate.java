/*
 * Builds any view that is both a View and an IHomeItemView by reflection through its Context
 * constructor, and binds HomeSection data through that view's bind method.
 */
package com.xiaomi.view.type2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.view.multitype.IViewDelegate;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.widget.IHomeItemView;

@SuppressWarnings("unused")
public class ReflectionViewDelegate<V extends View & IHomeItemView> implements IViewDelegate<HomeSection, V> {
    private Class<V> mViewClass;

    public ReflectionViewDelegate(Class<V> viewClass) {
        mViewClass = viewClass;
    }

    @Override
    public V onCreateView(Context context, ViewGroup parent) {

        try {
            // getConstructor finds only a public constructor that takes exactly one Context; any
            // other shape throws.
            View view = mViewClass.getConstructor(Context.class).newInstance(context);
            // Full width and content height are applied only when the new view has set no layout
            // params of its own.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return (V) view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBindView(V view, HomeSection data, int position) {
        view .bind(data, position);
    }

    @Override
    public void onAttachToWindow(V view) {

    }

    @Override
    public void onDetachFromWindow(V view) {

    }
}

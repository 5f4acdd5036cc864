// Stand-in for the supportlite library's ImmersionListPopupWindow (com.miui.supportlite, not
// served): a popup with a list, shown under its anchor.
package com.miui.supportlite.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class ImmersionListPopupWindow extends PopupWindow {
    private final Context mContext;
    private final ListView mListView;

    public ImmersionListPopupWindow(Context context) {
        super(context);
        mContext = context;
        mListView = new ListView(context);
        setContentView(mListView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void show(View anchor, ViewGroup parent) {
        fastShow(anchor, parent);
    }

    public void fastShow(View anchor, ViewGroup parent) {
        if (anchor == null) {
            return;
        }
        setBackgroundDrawable(getBlurBackground(mContext, parent));
        showAsDropDown(anchor);
    }

    public void dismiss(boolean animate) {
        dismiss();
    }

    protected Drawable getBlurBackground(Context context, View parent) {
        return new ColorDrawable(0xF0FFFFFF);
    }
}

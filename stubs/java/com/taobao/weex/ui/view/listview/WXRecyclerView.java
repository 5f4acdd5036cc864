// Stand-in for the Weex SDK (not served; no Weex engine runs in this app): the list view inside a Weex list.
package com.taobao.weex.ui.view.listview;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class WXRecyclerView extends RecyclerView {
    public WXRecyclerView(Context context) {
        super(context);
    }
}

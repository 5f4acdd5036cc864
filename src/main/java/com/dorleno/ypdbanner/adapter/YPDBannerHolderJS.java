package com.dorleno.ypdbanner.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A page that holds one view handed in by the JS side, in a container filling the page.
 */
public class YPDBannerHolderJS extends RecyclerView.ViewHolder {
    View mView;

    private YPDBannerHolderJS(FrameLayout container) {
        super(container);
    }

    public static YPDBannerHolderJS create(ViewGroup parent) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new YPDBannerHolderJS(container);
    }

    public FrameLayout getContainer() {
        return (FrameLayout) itemView;
    }
}

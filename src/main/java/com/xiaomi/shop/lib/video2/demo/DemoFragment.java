/*
 * Shows four demo buttons in a plain RelativeLayout with the title bar hidden. A tap writes the
 * button's view id into the static DemoVideoFragment.type and then starts DemoVideoFragment, which
 * reads that field to pick its demo, so the write must come first.
 */
package com.xiaomi.shop.lib.video2.demo;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.xiaomi.shop.lib.video2.R;
import com.xiaomi.shop2.activity.BaseActivity;
import com.xiaomi.shop2.fragment.BasePluginFragment;

public class DemoFragment extends BasePluginFragment implements LifecycleOwner {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the density in this Resources' metrics, so later sizing that reads density
        // from them uses 3.
        getResources().getDisplayMetrics().density = 3;
    }

    private void initMainView(RelativeLayout r) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.mi_video_demo, r);

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four buttons share this listener; only the clicked view's id tells them
                // apart.
                DemoVideoFragment.type = v.getId();
                startFragment(DemoVideoFragment.class, new Bundle());
            }
        };
        r.findViewById(R.id.btn_commen).setOnClickListener(click);
        r.findViewById(R.id.btn_advertisement).setOnClickListener(click);
        r.findViewById(R.id.btn_viewpager).setOnClickListener(click);
        r.findViewById(R.id.btn_recycler_view).setOnClickListener(click);
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, Bundle savedInstanceState) {
        mTitleBar.setVisibility(View.GONE);

        RelativeLayout r = new RelativeLayout(getContext());
        initMainView(r);

        return r;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            View parent = view;
            // Climbs every ancestor that is a View, stopping at a parent that is not a View such
            // as the window root, and turns off system-window fitting on each; the cast below
            // needs a BaseActivity host.
            while (parent != null) {
                parent.setFitsSystemWindows(false);
                ViewParent temp = parent.getParent();
                if(temp instanceof View) {
                    parent = (View)temp;
                } else {
                    parent = null;
                }
            }
            ((BaseActivity)getActivity()).mSystemBarTintManager.setTintColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Left empty; no error type triggers a reload here.
     */
    @Override
    public void reload(int errorType) {

    }
}

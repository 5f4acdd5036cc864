/*
 * Builds the about view, fills in the version string and forwards taps on the check-update button
 * to a listener the host sets.
 */
package com.xiaomi.shop.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.util.Device;

/** The about page: the app's version, and a button that asks the host to check for a new one. */
public class AboutFragment extends BaseFragment {

    public interface CheckUpdateListener {
        void onCheckUpdate();
    }

    /**
     * Optional; a tap while none is set does nothing.
     */
    private CheckUpdateListener mCheckUpdateListener;

    public void setCheckUpdateListener(CheckUpdateListener listener) {
        mCheckUpdateListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_fragment, container, false);
        TextView version = (TextView) view.findViewById(R.id.about_version);
        // The about_version format string filled with the shop's version string.
        version.setText(getString(R.string.about_version, Device.SHOP_VERSION_STRING));
        view.findViewById(R.id.check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckUpdateListener != null) {
                    mCheckUpdateListener.onCheckUpdate();
                }
            }
        });
        return view;
    }
}

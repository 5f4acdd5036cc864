/*
 * Inflates a small labelled layout used as the map's info window; setData writes the title into
 * its text view.
 */
package com.xiaomi.react.packages.modules.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.react.packages.R;

public class StationInfoWindow extends RelativeLayout {
    private TextView mStationNameText;

    public StationInfoWindow(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.station_info_window, this);
        mStationNameText = findViewById(R.id.station_info_window_name_text);
    }

    public void setData(String title) {
        // A null title leaves the layout's existing text in place.
        if (title != null) {
            mStationNameText.setText(title);
        }
    }
}

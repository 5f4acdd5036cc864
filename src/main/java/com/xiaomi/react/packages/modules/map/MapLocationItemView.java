/*
 * Inflates the bubble layout used as the info window above the engineer marker. The bubble is
 * rendered into a bitmap by ServiceMapView.
 */
package com.xiaomi.react.packages.modules.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.xiaomi.react.packages.R;

public class MapLocationItemView extends RelativeLayout {

    public MapLocationItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_map_location_item_tip, this);
    }

    public void setData(PositionBean alternativeInfo) {
    }
}

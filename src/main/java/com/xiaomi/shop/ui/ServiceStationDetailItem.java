/*
 * Shows one service station's name, address and phone as labeled text rows, and makes the phone
 * row open the dialer. onFinishInflate caches the three row views, so bind only works after
 * inflation. bind fills the texts, keeps the phone string in mTel, and attaches a click listener
 * that trims that string to its first number before dialing.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.ServiceStationInfo;

public class ServiceStationDetailItem extends BaseListItem<ServiceStationInfo> {

    private TextView stationNameText;
    private View stationAddressLayout;
    private View stationTelLayout;
    
    private Context mContext;
    /**
     * telephone number
     */
    private String mTel;
    public ServiceStationDetailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept for the label strings in bind and for starting the dialer activity from the click
        // listener.
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        stationNameText = (TextView)findViewById(R.id.service_station_name_text);
        stationAddressLayout = findViewById(R.id.station_detail_address_item);
        stationTelLayout = findViewById(R.id.service_station_tel_item);
        
    }

    @Override
    public void bind(ServiceStationInfo data) {
        
        stationNameText.setText(data.getSationName());
        TextView stationAddressTextView = (TextView) stationAddressLayout
                .findViewById(R.id.station_detail_address_item_text);
        // Each row's text is a localized label followed directly by the raw value, with no
        // separator added here.
        stationAddressTextView.setText(mContext.getString(R.string.mihome_adress)
                + data.getSationAdress());
        TextView stationTelTextView = (TextView) stationTelLayout
                .findViewById(R.id.station_detail_tel_item_text);
        stationTelTextView.setText(mContext.getString(R.string.mihome_tel)
                + data.getSationPhone());
        
        // Stored in a field so the listener, which is replaced on every bind, dials the number of
        // the most recently bound station.
        mTel=data.getSationPhone();    
        
        // Tapping the phone row opens the dialer with the first listed number
        stationTelLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null or empty phone string makes the tap do nothing.
                if (!TextUtils.isEmpty(mTel)) {
                    // The cuts run in this order, each keeping only the text before the first
                    // separator, so "123/456 789" becomes "123". Because mTel itself is
                    // overwritten, later taps see the already trimmed value and leave it
                    // unchanged.
                    if (mTel.contains("/")) 
                        mTel=mTel.substring(0, mTel.indexOf("/"));
                    if (mTel.contains("、"))
                        mTel=mTel.substring(0, mTel.indexOf("、"));
                    if (mTel.contains(" "))
                        mTel=mTel.substring(0, mTel.indexOf(" "));
                    if (mTel.contains("\\"))
                        mTel=mTel.substring(0, mTel.indexOf("\\"));
                    
                    Uri uri = Uri.parse("tel:" + mTel);
                    // The dial action opens the dialer with the number filled in and does not
                    // place the call itself.
                    Intent mIntent = new Intent("android.intent.action.DIAL", uri);
                    mContext.startActivity(mIntent);
                }
            }
        });
        // Only the phone row reacts to taps.
        stationNameText.setClickable(false);
        stationAddressLayout.setClickable(false);
    }

}

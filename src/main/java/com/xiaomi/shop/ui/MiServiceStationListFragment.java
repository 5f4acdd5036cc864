/*
 * Shows the service stations of one province in a list with a header naming that province, and a
 * second list for choosing a province, with only one of the two lists visible at a time. The
 * province name comes from the fragment arguments, falls back to the activity's location province,
 * and changes when a row of the province list is picked. Station and province data are read from
 * the host activity's shared province list, which the map fragment fills after loading. Tapping a
 * station opens the station fragment with the province's index and the station's index, and the
 * title-bar button switches to the map fragment centred on the current province.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.MiServiceStationActivity;
import com.xiaomi.shop.adapter.BaseDataAdapter;
import com.xiaomi.shop.model.MiServiceStation;
import com.xiaomi.shop.widget.BaseListView;

import java.util.ArrayList;

public class MiServiceStationListFragment extends BaseFragment {

    /**
     * Builds the arguments this fragment reads in onActivityCreated; both places must use the same
     * key.
     */
    public static Bundle getBundleToMe(String provinceName) {
        Bundle bundle = new Bundle();
        bundle.putString("com.xiaomi.shop.extra_station_province_name_cn", provinceName);
        return bundle;
    }

    /**
     * A row of the province list: the text to show and the province's index in the activity's
     * province list, which stays correct after the rows are reordered.
     */
    private static class ProvinceListItemData {
        String text;
        int index;

        public ProvinceListItemData(String text, int index) {
            this.text = text;
            this.index = index;
        }
    }

    private RelativeLayout mProvinceNameLayout;
    private TextView mProvinceNameText;

    public BaseListView listView;
    public ListView provinceListView;

    public String provinceName;

    private MyAdapter mAdapter;
    private ProvinceListAdapter mProvinceListAdapter;

    private View mMapButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mi_service_station_list_fragment, container, false);

        listView = (BaseListView) view.findViewById(android.R.id.list);
        View headerView = inflater.inflate(R.layout.service_station_detail_header, null);
        listView.addHeaderView(headerView, null, false);
        mProvinceNameLayout = (RelativeLayout) headerView
                .findViewById(R.id.service_station_province_name_layout);
        mProvinceNameText = (TextView) headerView.findViewById(R.id.service_station_province_name);
        // The header added above takes list position 0, so adapter row n is list position n + 1.
        mAdapter = new MyAdapter(getActivity());
        listView.setAdapter(mAdapter);
        listView.setClickable(false);
        listView.setOnItemClickListener(mItemClickListener);
        mProvinceNameLayout.setOnClickListener(mProvinceNameLayoutListener);

        provinceListView = (ListView) view.findViewById(R.id.provinceList);
        mProvinceListAdapter = new ProvinceListAdapter(getActivity());
        provinceListView.setAdapter(mProvinceListAdapter);
        provinceListView.setOnItemClickListener(mProvinceItemClickListener);

        getActivity().setTitle(R.string.account_service_station);
        
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title-bar button belongs to the activity and is shared with the map fragment, so
        // each fragment sets its icon and click handler again when it comes up.
        MiServiceStationActivity activity = (MiServiceStationActivity) getActivity();

        mMapButton = activity.rightTopButton;
        mMapButton.setBackgroundResource(R.drawable.title_bar_map);
        mMapButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                MiServiceStationActivity activity = (MiServiceStationActivity) getActivity();
                
                if (activity.mapFragment != null) {
                    // Lets the map centre on the province this list is showing.
                    activity.mapFragment.centerProvinceName = provinceName;
                }

                activity.showFragment("tag_map", null, false);
            }
        });
        mMapButton.setVisibility(View.VISIBLE);

        Bundle bundle = getArguments();
        if (bundle != null) {
            provinceName = bundle.getString("com.xiaomi.shop.extra_station_province_name_cn");
        }

        updateList();
        updateProvinceList();

        // Checked after updateList, which replaces a null name with the location province, so the
        // picker opens only when that still leaves the name empty.
        if (TextUtils.isEmpty(provinceName)) {
            setProvinceListVisible(true);
        }
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
            // Finds the province's index by matching names in the activity's list, because the
            // station fragment takes indexes rather than names.
            MiServiceStationActivity activity = (MiServiceStationActivity) getActivity();
            
            if (activity.provinceList != null) {
                int pIdx = 0;
                for (MiServiceStation.ByProvince p : activity.provinceList) {
                    if (p.name.equals(provinceName)) {
                        // the list header occupies position 0
                        ((MiServiceStationActivity)getActivity()).showFragment(
                                "tag_station", MiServiceStationFragment
                                        .getBundleToMe(pIdx, position - 1), true);
                        return;
                    }
                    pIdx++;
                }
            }
        }
    };

    private AdapterView.OnItemClickListener mProvinceItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
            MiServiceStationActivity activity = (MiServiceStationActivity) getActivity();
            
            if (activity.provinceList != null) {
                // The row position is mapped through the stored index, since the location province
                // was moved to the top. Example: provinces [A, B, C] with location B give rows [B,
                // A, C] holding indexes [1, 0, 2], so tapping row 0 reads provinceList.get(1),
                // which is B.
                MiServiceStation.ByProvince p = activity.provinceList.get(mProvinceListAdapter.getData().get(position).index);
                provinceName = p.name;

                updateList();
                
                setProvinceListVisible(false);
            }
        }
    };

    private View.OnClickListener mProvinceNameLayoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setProvinceListVisible(true);
        }
    };

    /**
     * Sets the header text and fills the station list with the first province whose name matches;
     * with no match, or no province list yet, the stations already shown stay unchanged.
     */
    private void updateList() {
        MiServiceStationActivity activity = (MiServiceStationActivity) getActivity();
        
        if (provinceName == null) {
            provinceName = activity.locationProvinceName;
        }
        // The location province gets a GPS marker after its name in the header.
        if (provinceName.equals(activity.locationProvinceName)) {
            mProvinceNameText.setText(provinceName + " " + getString(R.string.mihome_gps));
        } else {
            mProvinceNameText.setText(provinceName);
        }
        if (activity.provinceList != null) {
            for (MiServiceStation.ByProvince p : activity.provinceList) {
                if (p.name.equals(provinceName)) {
                    mAdapter.updateData(p.stations);
                    break;
                }
            }
        }
    }

    private void updateProvinceList() {
        MiServiceStationActivity activity = (MiServiceStationActivity) getActivity();
        
        if (activity.provinceList != null) {
            // Rows keep each province's original index while the location province is inserted at
            // the front; the other rows keep their relative order.
            ArrayList<ProvinceListItemData> data = new ArrayList<ProvinceListItemData>();
            int idx = 0;
            for (MiServiceStation.ByProvince p : activity.provinceList) {
                // the province of the current location goes first
                if (p.name.equals(activity.locationProvinceName)) {
                    // Unlike the header text in updateList, no space separates the name from the
                    // GPS marker here.
                    data.add(0, new ProvinceListItemData(p.name
                            + getString(R.string.mihome_gps), idx));
                } else {
                    data.add(new ProvinceListItemData(p.name, idx));
                }
                
                idx++;
            }
            mProvinceListAdapter.updateData(data);
        }
    }

    /**
     * Switches between the province picker and the station list; the map button is hidden while
     * picking, and the title follows whichever list is shown.
     */
    public void setProvinceListVisible(boolean visible) {
        provinceListView.setVisibility(visible ? View.VISIBLE : View.GONE);
        listView.setVisibility(!visible ? View.VISIBLE : View.GONE);
        getActivity().setTitle(visible ? R.string.account_service_province_list
                : R.string.account_service_station);
        
        mMapButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Binds each province row to its display text.
     */
    private static class ProvinceListAdapter extends BaseDataAdapter<ProvinceListItemData> {

        public ProvinceListAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(Context context, ProvinceListItemData data, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.mi_service_sataion_provincelist_item,
                    parent, false);
        }

        @Override
        public void bindView(View view, int position, ProvinceListItemData data) {
            ((TextView) view.findViewById(R.id.service_province_name_item)).setText(data.text);
        }
    }

    /**
     * Binds each station row to the station's name and address.
     */
    private static class MyAdapter extends BaseDataAdapter<MiServiceStation> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(Context context, MiServiceStation data, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.mi_service_station_list_item,
                    parent, false);
        }

        @Override
        public void bindView(View view, int position, MiServiceStation data) {
            ((TextView) view.findViewById(R.id.name)).setText(data.name);
            ((TextView) view.findViewById(R.id.addr)).setText(data.addr);
        }
    }

}

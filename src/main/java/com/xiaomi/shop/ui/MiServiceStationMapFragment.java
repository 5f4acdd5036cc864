/*
 * Shows service stations and Mi Home locations as tappable markers on a map, plus a marker for the
 * user's location when the activity has one. A loader fetches the data, and the result is stored
 * in the host activity's shared province list so the list fragment can read it too. The map is
 * redrawn with one marker overlay per province, in list order, followed by a Mi Home overlay and
 * the location overlay. Tapping a marker moves one shared popup onto it and tags the popup with
 * the province index and item index; tapping the popup opens the station fragment or the Mi Home
 * activity from those tags. The title-bar button is taken over as a button back to the list
 * fragment.
 */
package com.xiaomi.shop.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.MiHomeActivity;
import com.xiaomi.shop.activity.MiServiceStationActivity;
import com.xiaomi.shop.loader.BaseLoader;
import com.xiaomi.shop.loader.MiServiceStationLoader;
import com.xiaomi.shop.model.MiServiceStation;

import java.util.ArrayList;
import java.util.HashMap;

public class MiServiceStationMapFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<MiServiceStationLoader.Result>, View.OnClickListener {

    /**
     * View-tag keys on the popup: the province index of the tapped marker (or the Mi Home marker
     * value) and the item's index within its overlay.
     */
    private static final int TAG_PROVINCE_IDX = R.id.tag_province_idx;
    private static final int TAG_ITEM_IDX = R.id.tag_item_idx;

    public MapView mapView = null;
    private TextView mPopAddress;
    public View popView;
    private View mListButton;
    private ArrayList<MiServiceStation.MiHomeBaseInfo> mMiHomes;

    private static int MISERVICESTATION_LOADER = 0X1;
    
    /**
     * Set by the list fragment before this fragment is shown, and used in refreshLocation to
     * choose which province to zoom to.
     */
    public String centerProvinceName;
    
    // zoom offsets relative to the default province zoom level
    private HashMap<String, Integer> mProvinceToScaleDiff = new HashMap<String, Integer>();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mi_service_station_map_fragment, container, false);

        mapView = (MapView) view.findViewById(R.id.bmapsView);
        mapView.setBuiltInZoomControls(true);
        mapView.getController().setZoom(4.0f);
        
        initPopview();
        popView.setOnClickListener(this);
        
        mProvinceToScaleDiff.put("黑龙江", -1);
        mProvinceToScaleDiff.put("天津", 6);
        mProvinceToScaleDiff.put("浙江", 1);
        mProvinceToScaleDiff.put("内蒙古", -1);
        mProvinceToScaleDiff.put("福建", 1);
        mProvinceToScaleDiff.put("上海", 4);
        mProvinceToScaleDiff.put("重庆", 1);
        mProvinceToScaleDiff.put("安徽", 1);
        mProvinceToScaleDiff.put("西藏", 1);
        mProvinceToScaleDiff.put("新疆", -2);
        mProvinceToScaleDiff.put("青海", -1);

        return view;
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // the activity destroys the shown map view itself when it ends, before its map manager
        if (mapView != null) {
            mapView.destroy();
            mapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getLoaderManager().initLoader(MISERVICESTATION_LOADER, null, this);
    }

    /**
     * The popup is added to the map hidden and with no geo point; the tap handlers give it a point
     * and a vertical offset before showing it.
     */
    private void initPopview() {
        popView = LayoutInflater.from(getActivity()).inflate(R.layout.map_popview, null);
        mapView.addView(popView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, null, 81));

        mPopAddress = (TextView) popView.findViewById(R.id.map_poptext);

        popView.setVisibility(View.GONE);
    }

    /**
     * Overlay of Mi Home markers; its popup tags carry PIDX in place of a province index.
     */
    class MiHomeOverlay extends ItemizedOverlay<MiHomeOverlayItem> {

        // province index tag marking a Mi Home item
        public static final int PIDX = -1;

        int iconHeight;

        public MiHomeOverlay(Drawable mark, MapView mapView) {
            super(mark, mapView);

            iconHeight = mark.getIntrinsicHeight();
        }

        @Override
        protected boolean onTap(int index) {
            // Moves the shared popup onto the tapped marker, offset vertically by the marker's
            // height, and requestLayout makes the map place it again with the new parameters.
            MapView.LayoutParams geoLP = (MapView.LayoutParams) popView.getLayoutParams();
            GeoPoint pt = getAllItem().get(index).getPoint();
            geoLP.point = pt;
            geoLP.y = -iconHeight;
            popView.setVisibility(View.VISIBLE);
            mapView.requestLayout();

            MiServiceStation.MiHomeBaseInfo h = ((MiHomeOverlayItem) getItem(index)).home;
            mPopAddress.setText(h.name);

            popView.setTag(TAG_PROVINCE_IDX, PIDX);
            popView.setTag(TAG_ITEM_IDX, index);

            return true;
        }

        @Override
        public boolean onTap(GeoPoint pt, MapView mapView) {
            // A tap elsewhere on the map hides the popup only if this overlay opened it, so the
            // other overlays tested for the same tap do not close a popup that is not theirs.
            if (popView.getVisibility() == View.VISIBLE
                    && ((Integer) popView.getTag(TAG_PROVINCE_IDX)) == PIDX) {
                popView.setVisibility(View.GONE);
            }

            return super.onTap(pt, mapView);
        }
    }

    /**
     * One overlay per province; provinceIdx is the province's position in the activity's province
     * list and is what onClick passes to the station fragment.
     */
    class MiServiceStationOverlay extends ItemizedOverlay<MiServiceStationOverlayItem> {

        int provinceIdx;
        int iconHeight;

        public MiServiceStationOverlay(Drawable mark, MapView mapView, int provinceIdx) {
            super(mark, mapView);

            this.provinceIdx = provinceIdx;
            iconHeight = mark.getIntrinsicHeight();
        }

        @Override
        protected boolean onTap(int index) {
            MapView.LayoutParams geoLP = (MapView.LayoutParams) popView.getLayoutParams();
            GeoPoint pt = getAllItem().get(index).getPoint();
            geoLP.point = pt;
            geoLP.y = -iconHeight;
            popView.setVisibility(View.VISIBLE);
            mapView.requestLayout();

            MiServiceStation s = ((MiServiceStationOverlayItem) getItem(index)).station;
            mPopAddress.setText(s.name);

            // These two tags are what onClick later reads to open the tapped station.
            popView.setTag(TAG_PROVINCE_IDX, provinceIdx);
            popView.setTag(TAG_ITEM_IDX, index);

            return true;
        }

        @Override
        public boolean onTap(GeoPoint pt, MapView mapView) {
            if (popView.getVisibility() == View.VISIBLE
                    && ((Integer) popView.getTag(TAG_PROVINCE_IDX)) == provinceIdx) {
                popView.setVisibility(View.GONE);
            }

            return super.onTap(pt, mapView);
        }
    }

    /**
     * Marker for a station; its coordinates are already integer microdegrees.
     */
    private static class MiServiceStationOverlayItem extends OverlayItem {
        MiServiceStation station;

        public MiServiceStationOverlayItem(MiServiceStation station) {
            super(new GeoPoint(station.latE6, station.lngE6), station.name, station.addr);

            this.station = station;
        }
    }

    /**
     * Marker for a Mi Home; its latitude and longitude are decimal-degree strings, scaled to
     * microdegrees, so "39.5" becomes 39500000. A string that does not parse as a number throws
     * NumberFormatException here.
     */
    private static class MiHomeOverlayItem extends OverlayItem {

        MiServiceStation.MiHomeBaseInfo home;

        public MiHomeOverlayItem(MiServiceStation.MiHomeBaseInfo home) {
            super(new GeoPoint((int) (Double.parseDouble(home.lat) * 1E6), (int) (Double
                    .parseDouble(home.lng) * 1E6)), home.name, "");

            this.home = home;
        }
    }

    /**
     * Redraws every overlay from the stored data; clearing first keeps repeated loads from
     * stacking duplicate markers. Order matters: the province overlays are built in list order so
     * their indexes match the list fragment's and the station fragment's.
     */
    private void refreshData() {
        mapView.getOverlays().clear();
        
        MiServiceStationActivity activity = (MiServiceStationActivity) getActivity();
        
        if (activity.provinceList != null) {
            Drawable mark = getResources().getDrawable(R.drawable.map_station_icon);

            int pIdx = 0;
            for (MiServiceStation.ByProvince p : activity.provinceList) {
                MiServiceStationOverlay overlay = new MiServiceStationOverlay(mark, mapView, pIdx);

                ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
                for (MiServiceStation s : p.stations) {
                    items.add(new MiServiceStationOverlayItem(s));
                }
                overlay.addItem(items);

                mapView.getOverlays().add(overlay);
                
                pIdx++;
            }
            mapView.refresh();

            // The list button is shown only once province data exists.
            if (mListButton != null) {
                mListButton.setVisibility(View.VISIBLE);
            }
        }
        
        if (mMiHomes != null) {
            Drawable mark = getResources().getDrawable(R.drawable.map_mihome_icon);
            MiHomeOverlay miHomeOverlay = new MiHomeOverlay(mark, mapView);

            ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

            for (MiServiceStation.MiHomeBaseInfo h : mMiHomes) {
                MiHomeOverlayItem item = new MiHomeOverlayItem(h);
                items.add(item);
            }

            miHomeOverlay.addItem(items);

            mapView.getOverlays().add(miHomeOverlay);
            mapView.refresh();
        }
        
        // Adds the location marker last and moves the camera.
        refreshLocation();
    }

    /**
     * Zooms to centerProvinceName when it is set and differs from the location province, and
     * otherwise zooms to the user's location at level 13. Each call adds another location overlay
     * on top of the overlays already on the map.
     */
    public void refreshLocation() {
        MiServiceStationActivity activity = (MiServiceStationActivity) getActivity();
        
        if (activity.location != null) {
            MyLocationOverlay myLocationOverlay = new MyLocationOverlay(mapView);

            LocationData locData = new LocationData();
            locData.latitude = (double) activity.location.getLatitudeE6() / 1E6;
            locData.longitude = (double) activity.location.getLongitudeE6() / 1E6;
            locData.direction = 2.0f;
            myLocationOverlay.setData(locData);

            mapView.getOverlays().add(myLocationOverlay);
            mapView.refresh();
        }
        
        if (centerProvinceName != null && !centerProvinceName.equals(activity.locationProvinceName)) {
            if (activity.provinceList != null) {
                for (MiServiceStation.ByProvince p : activity.provinceList) {
                    if (p.name.equals(centerProvinceName)) {
                        String pn = p.name;
                        
                        // strip the province/city suffix before looking up the zoom offset
                        if (pn.endsWith("省") || pn.endsWith("市")) {
                            // The zoom-offset table holds names without this one-character suffix.
                            pn = pn.substring(0, pn.length() - 1);
                        }
                        
                        // The zoom is 9 plus the province's offset; a key with offset 4 gives 13,
                        // and a province not in the table stays at 9.
                        int scale = 9;
                        
                        Integer diff = mProvinceToScaleDiff.get(pn);
                        
                        if (diff != null) {
                            scale += diff;
                        }
                        
                        mapView.getController().setZoom(scale);
                        mapView.getController().animateTo(p.center);
                        
                        break;
                    }
                }
            }
        } else if (activity.location != null) {
            mapView.getController().setZoom(13.0f);
            mapView.getController().animateTo(activity.location);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mListButton) {
            MiServiceStationActivity activity = (MiServiceStationActivity) getActivity();
            
            // When the list fragment already exists it only needs its province name set; otherwise
            // the name goes in through its arguments, and none are passed when there is no
            // province to show.
            if (activity.listFragment != null) {
                activity.listFragment.provinceName = centerProvinceName;
                
                activity.showFragment("tag_list", null, true);
            } else {
                activity.showFragment("tag_list", centerProvinceName != null ? MiServiceStationListFragment.getBundleToMe(centerProvinceName) : null, true);
            }
        } else if (v == popView) {
            // The tags were set by the last marker tap, and the popup can only be clicked while
            // visible, which happens only after such a tap.
            int pIdx = (Integer)popView.getTag(TAG_PROVINCE_IDX);
            int idx = (Integer)popView.getTag(TAG_ITEM_IDX);

            if (pIdx == MiHomeOverlay.PIDX) {
                Intent intent = new Intent(getActivity(), MiHomeActivity.class);
                intent.setAction("com.xiaomi.shop.action_mihome_detail");
                // The tagged index is the Mi Home's position in mMiHomes, which matches its
                // position in the Mi Home overlay because the items were added in list order.
                intent.putExtra("com.xiaomi.shop.extra_mihome_id", mMiHomes.get(idx).id);
                intent.putExtra("com.xiaomi.shop.extra_mihome_isfrommap", true);
                getActivity().startActivity(intent);
            } else {
                ((MiServiceStationActivity) getActivity()).showFragment(
                        "tag_station", MiServiceStationFragment
                                .getBundleToMe(pIdx, idx), true);
            }
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Returns null for any id other than the station loader's.
        BaseLoader mLoader = null;
        if (MISERVICESTATION_LOADER == id) {
            this.mLoader = new MiServiceStationLoader(getActivity());
            mLoader = this.mLoader;
        }
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<MiServiceStationLoader.Result> loader, MiServiceStationLoader.Result data) {
        MiServiceStationActivity activity = (MiServiceStationActivity) getActivity();
        // Takes over the shared title-bar button as the list button; it stays hidden until
        // refreshData finds province data.
        activity.rightTopButton.setBackgroundResource(R.drawable.title_bar_service_list);
        mListButton = activity.rightTopButton;

        mListButton.setOnClickListener(this);

        mListButton.setVisibility(View.GONE);

        // Only the first load fills the activity's province list and the Mi Home list; when the
        // province list already exists, the map is redrawn from the data already stored.
        if (activity.provinceList == null) {
            activity.provinceList = data.mMiServiceStationInfos;
            mMiHomes = data.mMiHomes;

            refreshData();
        } else {
            refreshData();
        }
    }

    @Override
    public void onLoaderReset(Loader<MiServiceStationLoader.Result> loader) {
    }
}

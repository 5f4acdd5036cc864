/*
 * Shows one reservation's details and lets the user cancel it. The order id is read from the
 * fragment arguments while the view is built, and onViewCreated then starts the detail loader.
 * When the order info arrives, the views are filled and a second loader fetches the store's name,
 * address and coordinates, which the store row's click handler later uses to open a map.
 * Cancelling goes through a confirmation dialog and a third loader that posts the request and, on
 * success, navigates back.
 */
package com.xiaomi.shop.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.loader.BaseLoader;
import com.xiaomi.shop.loader.MiHomeInfoLoader;
import com.xiaomi.shop.loader.RequestLoader;
import com.xiaomi.shop.loader.ReserveDetailLoader;
import com.xiaomi.shop.model.MiHomeInfo;
import com.xiaomi.shop.model.Tags;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.BaiduMap;
import com.xiaomi.shop.util.LogUtil;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.widget.BaseAlertDialog;
import com.xiaomi.shop.widget.EmptyLoadingView;

import java.util.ArrayList;

public class ReserveDetailFragment extends BaseFragment {

    /**
     * Ids 0, 1 and 2 keep the detail, cancel and store-info loaders apart, since all three are
     * registered with this fragment's single LoaderManager.
     */
    private static final int RESERVE_DETAIL_LOADER = 0;

    private static final int CANCELRESERVE_LOADER = 1;

    private static final int MIHOMEINFO_LOADER = 2;

    private static final String TAG = "ReserveDetailFragment";

    private String mOrderId;

    private TextView mIdText;

    private TextView mHomeText;

    private TextView mTypeText;

    private TextView mTimeText;

    private TextView mUserNameText;

    private TextView mTelText;

    private TextView mDescText;

    private TextView mDescLabelText;

    private EmptyLoadingView mLoadingView;

    private ImageView mCancelImage;

    /**
     * Assigned only in cancelLoaderCallBacks.onCreateLoader, so it stays null until the first
     * confirmed cancel creates it.
     */
    private RequestLoader mCancelReserveLoader;

    private RelativeLayout mHomeContainer;

    /**
     * Filled by mHomeLoaderCallBacks; the map opens only once mAddress and mLonLat are both
     * non-empty.
     */
    private String mName;

    private String mAddress;

    private String mLonLat;

    private String mHomeId;

    protected BaseLoader mMiHomeInfoLoader;

    private LoaderManager.LoaderCallbacks<ReserveDetailLoader.Result> mOrderInfoCallback =
            new LoaderManager.LoaderCallbacks<ReserveDetailLoader.Result>() {
                @Override
                public Loader onCreateLoader(int id, Bundle args) {

                    // Only the detail id builds a loader here. mOrderId must already be set, which
                    // handleIntent does in onCreateView before onViewCreated calls initLoader.
                    if (id == RESERVE_DETAIL_LOADER) {
                        mLoader = new ReserveDetailLoader(getActivity());
                        ((ReserveDetailLoader)mLoader).setOrderId(mOrderId);
                        // The loading view is handed to the loader as its progress target.
                        mLoader.setProgressNotifiable(mLoadingView);
                        return mLoader;
                    } else {
                        return null;
                    }
                }

                @Override
                public void onLoadFinished(Loader<ReserveDetailLoader.Result> loader, ReserveDetailLoader.Result result) {
                    // A result without order info leaves the views as inflated and never starts
                    // the store-info loader.
                    if (result.mOrderInfo != null) {
                        mIdText.setText(getString(R.string.reserve_id_text,result.mOrderInfo.getOrderId()));
                        mHomeText.setText(result.mOrderInfo.getHomeName());
                        mHomeId = result.mOrderInfo.getHomeId();
                        mTypeText.setText(getString(result.mOrderInfo.getTypeString()));

                        // Strip leading zeros from month and day
                        String headTime = result.mOrderInfo.getReserveTime().substring(5, 10);
                        // Worked example: only a '0' at slice position 0 or 3 is blanked, so
                        // "0X-0Y" becomes " X- Y" and, once spaces are removed below, "X-Y"; a
                        // slice starting with "1" keeps both of its first two characters. The
                        // reserve time needs at least 10 characters for these substrings.
                        char[] c = headTime.toCharArray();
                        for(int i=0;i<c.length; i++){
                            if(c[i]=='0'&&(i==0||i==3)){
                                c[i]=' ';
                            }
                        }
                        String headTime1 = new String(c);
                        // Everything from index 10 onward is appended unchanged after the
                        // shortened slice.
                        String footTime = result.mOrderInfo.getReserveTime().substring(10, result.mOrderInfo.getReserveTime().length());
                        mTimeText.setText(headTime1.replace(" ", "") + footTime);
                        mUserNameText.setText(result.mOrderInfo.getUserName());
                        mTelText.setText(result.mOrderInfo.getTel());
                        // Both visibilities are set in each branch, so the description and its
                        // label are always hidden or shown together.
                        if(TextUtils.isEmpty(result.mOrderInfo.getDesc())){
                            mDescText.setVisibility(View.GONE);
                            mDescLabelText.setVisibility(View.GONE);
                        }else{
                            mDescText.setText(result.mOrderInfo.getDesc());
                            mDescText.setVisibility(View.VISIBLE);
                            mDescLabelText.setVisibility(View.VISIBLE);
                        }
                        // Chained here because the store-info loader needs mHomeId, which is known
                        // only once order info has arrived.
                        getLoaderManager().initLoader(MIHOMEINFO_LOADER, null, mHomeLoaderCallBacks);
                    }
                }

                @Override
                public void onLoaderReset(Loader<ReserveDetailLoader.Result> loader) {
                }
            };

    /**
     * Main-thread handler used to run back navigation after a loader callback returns.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reserve_detail_fragment, container, false);

        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
        mIdText = (TextView) view.findViewById(R.id.id);
        mHomeContainer = (RelativeLayout) view.findViewById(R.id.home_container);
        mHomeText = (TextView) view.findViewById(R.id.home);
        mTypeText = (TextView) view.findViewById(R.id.type);
        mTimeText = (TextView) view.findViewById(R.id.time);
        mUserNameText = (TextView) view.findViewById(R.id.username);
        mTelText = (TextView) view.findViewById(R.id.tel);
        mDescText = (TextView) view.findViewById(R.id.desc);
        mDescLabelText = (TextView) view.findViewById(R.id.desc_label);
        mCancelImage = (ImageView) view.findViewById(R.id.cancel_right);
        // Runs before onViewCreated starts the detail loader, whose creation reads mOrderId.
        handleIntent();
        return view;
    }

    /**
     * When arguments exist, their value replaces any id given through setOrderId, and becomes null
     * if the key is missing. With no arguments, the earlier value stays.
     */
    private void handleIntent() {
        Bundle arg = getArguments();
        if(arg != null) {
            mOrderId = arg.getString("com.xiaomi.shop.extra_order_id");
        }
        LogUtil.d(TAG,mOrderId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getLoaderManager().initLoader(RESERVE_DETAIL_LOADER, null, mOrderInfoCallback);
        mHomeContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks before the store-info result arrives, or when that result lacks an
                // address or coordinates, do nothing.
                if(!TextUtils.isEmpty(mAddress) && !TextUtils.isEmpty(mLonLat)){
                    BaiduMap baiduMap = new BaiduMap(getActivity());
                    baiduMap.showMapByLocation(mLonLat,mName,mAddress);
                }
            }
        });

        mCancelImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseAlertDialog dialog = new BaseAlertDialog(getActivity());
                dialog.setMessage(R.string.reserve_ask_cancel);
                // The confirm action is wired to the dialog's negative button, while the positive
                // button gets a null listener.
                dialog.setNegativeButton(R.string.dialog_ask_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled first so repeated taps cannot start another cancel while one is
                        // pending. It is re-enabled only when the server reports an error.
                        mCancelImage.setEnabled(false);
                        // initLoader calls onCreateLoader synchronously when no loader with this
                        // id exists. That call assigns mCancelReserveLoader before the null check
                        // below.
                        getLoaderManager().initLoader(CANCELRESERVE_LOADER, null,
                             cancelLoaderCallBacks);
                        if(mCancelReserveLoader != null) {
                            Request request = new Request(HostManager.getCancelReserve());
                            request.addParam("reserve_id",mOrderId);
                            mCancelReserveLoader.load(1,request);
                        }
                    }
                });
                dialog.setPositiveButton(R.string.dialog_ask_cancel, null);
                dialog.show();
            }
        });
    }

    private LoaderManager.LoaderCallbacks<RequestLoader.Result> cancelLoaderCallBacks =
            new LoaderManager.LoaderCallbacks<RequestLoader.Result>() {

                @Override
                public Loader<RequestLoader.Result> onCreateLoader(int id, Bundle args) {
                    // Each call makes a fresh RequestLoader. Because onLoadFinished destroys this
                    // id, every confirmed cancel gets a new loader.
                    mCancelReserveLoader = new RequestLoader(getActivity());
                    return mCancelReserveLoader;
                }

                @Override
                public void onLoadFinished(Loader<RequestLoader.Result> loader,
                        RequestLoader.Result result) {
                    // Destroying the loader at once means the next initLoader with this id creates
                    // a new loader instead of redelivering this result.
                    getLoaderManager().destroyLoader(CANCELRESERVE_LOADER);
                    if(result != null){
                        if(Tags.isJSONResultOK(result.mData)){
                            ToastUtil.show(getActivity(), R.string.reserve_dele_ok);
                            // Back navigation is posted so it runs after this loader callback has
                            // returned rather than inside it.
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    getActivity().onBackPressed();
                                }
                            });
                        }else {
                            // The server's "description" field is shown as the error text.
                            ToastUtil.show(getActivity(), result.mData.optString("description"));
                            mCancelImage.setEnabled(true);
                        }
                    }
                }

                @Override
                public void onLoaderReset(Loader<RequestLoader.Result> loader) {
                }
            };

    /**
     * Takes effect only if called before the detail loader is created and no arguments are
     * attached.
     */
    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

     private LoaderManager.LoaderCallbacks<MiHomeInfoLoader.Result> mHomeLoaderCallBacks =
            new LoaderManager.LoaderCallbacks<MiHomeInfoLoader.Result>() {

                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    if (id == MIHOMEINFO_LOADER) {
                        // mHomeId goes through Integer.parseInt, so it must be a decimal number
                        // when this loader is created.
                        mMiHomeInfoLoader = new MiHomeInfoLoader(getActivity(), Integer.parseInt(mHomeId));
                        return mMiHomeInfoLoader;
                    } else {
                        return null;
                    }
                }

                @Override
                public void onLoadFinished(Loader<MiHomeInfoLoader.Result> loader, MiHomeInfoLoader.Result result) {
                    // With several entries, the loop keeps the last one's name, address and
                    // coordinates. A null or empty list leaves the fields unchanged.
                    ArrayList<MiHomeInfo> miHomeInfos = result.mMiHomeInfos;
                    if (miHomeInfos != null && miHomeInfos.size() > 0) {
                        for (MiHomeInfo miHomeInfo: miHomeInfos) {
                            mName = miHomeInfo.getName();
                            mAddress = miHomeInfo.getAddress();
                            mLonLat = miHomeInfo.getLonLat();
                        }
                    }
                }

                @Override
                public void onLoaderReset(Loader<MiHomeInfoLoader.Result> loader) {
                }

            };
}

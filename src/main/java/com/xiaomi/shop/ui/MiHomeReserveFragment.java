/*
 * A reservation form fragment: the user picks a home, a service type, an arrival day and an
 * arrival time, enters a name, phone number and description, and submits. Three loader ids run
 * through the fragment's LoaderManager. Id 0 loads the list of homes into the name spinner. Id 1
 * loads the bookable dates for one home into the day spinner, and the day listener fills the time
 * spinner. Id 2 sends the create request and opens the detail fragment with the returned id. The
 * spinners stay disabled until their data arrives, and one shared progress dialog covers both the
 * first load and the submit.
 */
package com.xiaomi.shop.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.MiHomeActivity;
import com.xiaomi.shop.adapter.MiHomeSpinnerAdapter;
import com.xiaomi.shop.adapter.ReserveDateSpinnerAdapter;
import com.xiaomi.shop.adapter.ReserveTimeSpinnerAdapter;
import com.xiaomi.shop.adapter.ServiceTypeSpinnerAdapter;
import com.xiaomi.shop.loader.BaseLoader;
import com.xiaomi.shop.loader.RequestLoader;
import com.xiaomi.shop.loader.ReserveDateInfoLoader;
import com.xiaomi.shop.loader.ReserveMiHomeListLoader;
import com.xiaomi.shop.model.ReserveDateInfo;
import com.xiaomi.shop.model.ReserveMiHomeListInfo;
import com.xiaomi.shop.model.Tags;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class MiHomeReserveFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<ReserveMiHomeListLoader.Result> {
    /**
     * Used both as the loader id for the create request and as the request code that
     * onLoadFinished matches against result.mRequestCode.
     */
    private static final int REQUEST_CODE_LOAD = 2;
    private static final int RESERVERMIHOMELIST_LOADER = 0;
    private static final int RESERVERDATEINFO_LOADER = 1;
    private static final int REQUEST_LOADER = RESERVERDATEINFO_LOADER + 1;

    private TextView mReserveInfo;
    private Spinner mMiHomeNameSpinner, mServiceTypeSpinner, mArriveDaySpinner, mArriveTimeSpinner;
    private EditText mNameText, mTelText, mDescText;
    private Button mSubmit;
    private ReserveDateSpinnerAdapter mArriveDayAdapter;
    private ReserveTimeSpinnerAdapter mArriveTimeAdapter;
    private ServiceTypeSpinnerAdapter mServiceTypeAdapter;
    private MiHomeSpinnerAdapter mMiHomeNameAdapter;
    private ProgressDialog mProgressDialog;
    private String mLocationCityName;
    private String mMihomeNameText;

    /**
     * Set after the first non-empty home list so the placeholder service type is inserted only
     * once, even if the loader delivers again.
     */
    private boolean mHaveLoaded;
    private int mHomeId;
    private int mMihomeId;
    /**
     * Snapshot of the form taken by checkInput; createReserve sends these values, so checkInput
     * must run first.
     */
    private String mNameStr, mTelStr, mDescStr, mMihomeNameStr, mArriveDayStr,
            mArriveTimeStr, mServiceTypeName, mServiceTypeId;
    private int mAvailable;
    private boolean mIsGPSCity;

    /**
     * Points to whichever date loader was created last, by the selection listener or by
     * dateLoaderCallBacks.
     */
    protected BaseLoader mDateLoader;
    private RequestLoader mCreateReserveLoader;

    /**
     * Backing lists for the service-type and time spinners; each is replaced wholesale when a new
     * home or day is selected.
     */
    private ArrayList<ReserveMiHomeListInfo.ServiceType> mServiceTypeSpinnerlist =
            new ArrayList<ReserveMiHomeListInfo.ServiceType>();
    private ArrayList<ReserveDateInfo.TimeBean> mArriveTimeSpinnerlist =
            new ArrayList<ReserveDateInfo.TimeBean>();

    private AdapterView.OnItemSelectedListener mMiHomeNameListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Each row view carries its model in its tag; a row without one is ignored.
            final ReserveMiHomeListInfo miHomeInfo = (ReserveMiHomeListInfo) view.getTag();

            if (null != miHomeInfo) {
                // Day and time stay disabled while the new home's dates load, and are re-enabled
                // only if a non-empty date list arrives.
                mArriveDaySpinner.setEnabled(false);
                mArriveTimeSpinner.setEnabled(false);
                mServiceTypeSpinnerlist = miHomeInfo.getserviceTypes();
                mServiceTypeAdapter.updateData(mServiceTypeSpinnerlist);
                // restartLoader replaces any loader under this id, including the one started by
                // setMiHomeNameSpinnerAttribute, so dates load for the newly selected home.
                getLoaderManager().restartLoader(RESERVERDATEINFO_LOADER, null, new LoaderManager.LoaderCallbacks<ReserveDateInfoLoader.Result>() {

                    @Override
                    public Loader onCreateLoader(int id, Bundle args) {
                        Loader loader = null;
                        switch (id) {
                            case RESERVERDATEINFO_LOADER:
                                // Uses the id of the home just selected, unlike
                                // dateLoaderCallBacks, which uses mHomeId from the arguments.
                                mDateLoader = new ReserveDateInfoLoader(getActivity(), miHomeInfo.getMiHomeId());
                                mDateLoader.setNeedDatabase(false);
                                loader = mDateLoader;
                                break;
                        }
                        return loader;
                    }

                    @Override
                    public void onLoadFinished(Loader<ReserveDateInfoLoader.Result> loader, ReserveDateInfoLoader.Result result) {
                        // The dialog from onViewCreated is closed here whichever date load
                        // finishes first; dismissDialog does nothing if it is already hidden.
                        dismissDialog();
                        // With a null or empty list the spinners stay disabled and the day adapter
                        // keeps its old data.
                        if (null != result.mReserverDateInfos && result.mReserverDateInfos.size() > 0) {
                            mArriveDaySpinner.setEnabled(true);
                            mArriveTimeSpinner.setEnabled(true);
                            mArriveDaySpinner.setSelection(0);
                            mArriveTimeSpinner.setSelection(0);
                            mArriveDayAdapter.updateData(result.mReserverDateInfos);
                        }

                    }

                    @Override
                    public void onLoaderReset(Loader<ReserveDateInfoLoader.Result> loader) {
                    }
                });
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private AdapterView.OnItemSelectedListener mArriveDayListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Despite its name, this holds the selected day, and the times come from that day's
            // list.
            final ReserveDateInfo miHomeInfo = (ReserveDateInfo) view.getTag();

            if (null != miHomeInfo) {
                mArriveTimeSpinnerlist = miHomeInfo.getReserveTimeList();
                mArriveTimeAdapter.updateData(mArriveTimeSpinnerlist);
                // Resetting to 0 keeps the time position valid for the new list, because
                // checkInput indexes the selected day's time list by this position.
                mArriveTimeSpinner.setSelection(0);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Date callbacks for the home passed in the arguments, started from
     * setMiHomeNameSpinnerAttribute when the name spinner is hidden.
     */
    private LoaderManager.LoaderCallbacks<ReserveDateInfoLoader.Result> dateLoaderCallBacks = new LoaderManager.LoaderCallbacks<ReserveDateInfoLoader.Result>() {
        @SuppressWarnings("rawtypes")
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            Loader loader = null;
            switch (id) {
                case RESERVERDATEINFO_LOADER:
                    mDateLoader = new ReserveDateInfoLoader(getActivity(), mHomeId);
                    mDateLoader.setNeedDatabase(false);
                    loader = mDateLoader;
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<ReserveDateInfoLoader.Result> loader, ReserveDateInfoLoader.Result result) {
            dismissDialog();
            if (null != result.mReserverDateInfos && result.mReserverDateInfos.size() > 0) {
                mArriveDaySpinner.setEnabled(true);
                mArriveTimeSpinner.setEnabled(true);
                mArriveDaySpinner.setSelection(0);
                mArriveTimeSpinner.setSelection(0);
                mArriveDayAdapter.updateData(result.mReserverDateInfos);
            }

        }

        @Override
        public void onLoaderReset(Loader<ReserveDateInfoLoader.Result> loader) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mihome_reserve_fragment, container, false);
        initView(v);
        getActivity().setTitle(R.string.mihome_reserve_title);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shown as cancelable before any data is loaded; a finished date load dismisses it.
        showDialog("", true);
        // Must come before setMiHomeNameSpinnerAttribute, since the date loader it starts reads
        // mHomeId set here.
        initData();
        mReserveInfo.setText(getString(R.string.mihome_reserve_2) + mMihomeNameText);
        setMiHomeNameSpinnerAttribute(View.GONE);
        mSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void initView(View v) {
        mReserveInfo = (TextView) v.findViewById(R.id.reserve_info);
        mMiHomeNameSpinner = (Spinner) v.findViewById(R.id.reserve_mihome_name);
        mServiceTypeSpinner = (Spinner) v.findViewById(R.id.reserve_service_type);
        mArriveDaySpinner = (Spinner) v.findViewById(R.id.reserve_arrive_day);
        mArriveTimeSpinner = (Spinner) v.findViewById(R.id.reserve_arrive_time);
        mNameText = (EditText) v.findViewById(R.id.reserve_name);
        mTelText = (EditText) v.findViewById(R.id.reserve_tel);
        mDescText = (EditText) v.findViewById(R.id.reserve_problem);
        mSubmit = (Button) v.findViewById(R.id.reserve_submit);

        // Only the name and day spinners get listeners; service type and time are read straight
        // from the selected views in checkInput.
        mMiHomeNameAdapter = new MiHomeSpinnerAdapter(getActivity());
        mMiHomeNameSpinner.setAdapter(mMiHomeNameAdapter);
        mMiHomeNameSpinner.setOnItemSelectedListener(mMiHomeNameListener);
        mServiceTypeAdapter = new ServiceTypeSpinnerAdapter(getActivity());
        mServiceTypeSpinner.setAdapter(mServiceTypeAdapter);
        mArriveDayAdapter = new ReserveDateSpinnerAdapter(getActivity());
        mArriveDaySpinner.setAdapter(mArriveDayAdapter);
        mArriveDaySpinner.setOnItemSelectedListener(mArriveDayListener);
        mArriveTimeAdapter = new ReserveTimeSpinnerAdapter(getActivity());
        mArriveTimeSpinner.setAdapter(mArriveTimeAdapter);
    }

    private void initData() {
        // Missing keys fall back to the Bundle defaults: 0 for the id, null for the name and false
        // for the flag.
        Bundle ex = getArguments();
        if (null != ex) {
            mHomeId = ex.getInt("com.xiaomi.shop.extra_mihome_id");
            mMihomeNameText = ex.getString("com.xiaomi.shop.extra_mihome_name");
            mIsGPSCity = ex.getBoolean("com.xiaomi.shop.extra_mihome_isgpscity");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The spinners are disabled right after the list loader is started, and onLoadFinished
        // enables name and service type once homes arrive.
        getLoaderManager().initLoader(RESERVERMIHOMELIST_LOADER, null, this);
        mMiHomeNameSpinner.setEnabled(false);
        mServiceTypeSpinner.setEnabled(false);
        mArriveDaySpinner.setEnabled(false);
        mArriveTimeSpinner.setEnabled(false);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        BaseLoader loader = null;
        switch (id) {
            case RESERVERMIHOMELIST_LOADER:
                mLoader = new ReserveMiHomeListLoader(getActivity());
                loader = mLoader;
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ReserveMiHomeListLoader.Result> loader, ReserveMiHomeListLoader.Result data) {
        // An empty or null home list leaves every spinner disabled.
        if (null != data.mReserverMiHomeListInfos && data.mReserverMiHomeListInfos.size() > 0) {
            if (!mHaveLoaded) {
                // The service types of the first home seed the spinner, with an entry of id "0" in
                // front; checkInput rejects "0", so the user must choose a real type.
                mServiceTypeSpinnerlist = data.mReserverMiHomeListInfos.get(0).getserviceTypes();
                ReserveMiHomeListInfo.ServiceType serviceType = new ReserveMiHomeListInfo.ServiceType();
                serviceType.setTypeId("0");
                serviceType.setTypeName(getString(R.string.mihome_reserve_type));
                mServiceTypeSpinnerlist.add(0, serviceType);
                mServiceTypeAdapter.updateData(mServiceTypeSpinnerlist);
                mHaveLoaded = true;
            }

            mMiHomeNameAdapter.updateData(data.mReserverMiHomeListInfos);
            // Reapplies the city name stored by updateMiHomeSpinner, so a name that arrived before
            // this list still takes effect.
            mMiHomeNameAdapter.updateCityName(mLocationCityName, mMiHomeNameSpinner);
            mMiHomeNameSpinner.setEnabled(true);
            mServiceTypeSpinner.setEnabled(true);
            if (!TextUtils.isEmpty(mMihomeNameText)) {
                // select the mihome passed in the arguments
                int selectId = 0;
                for (int i = 0; i < data.mReserverMiHomeListInfos.size(); i++) {
                    ReserveMiHomeListInfo miHomeInfo = data.mReserverMiHomeListInfos.get(i);

                    if (TextUtils.equals(mMihomeNameText, miHomeInfo.getMiHomeName())) {
                        selectId = i;
                        // For a location-based city the matched entry gets a suffix string, and
                        // the adapter is told its data changed so the row redraws.
                        if (mIsGPSCity) {
                            miHomeInfo.setMiHomeName(mMihomeNameText
                                          + getString(R.string.mihome_reserve_current_city));
                            data.mReserverMiHomeListInfos.set(i, miHomeInfo);
                            mMiHomeNameAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
                // A change of selection reaches mMiHomeNameListener, which reloads the service
                // types and dates for that home.
                mMiHomeNameSpinner.setSelection(selectId);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<ReserveMiHomeListLoader.Result> loader) {

    }

    public void updateMiHomeSpinner(String city) {
        // Names of one character or less are ignored; for "ABC" the stored name is "AB". The
        // adapter must exist, so this only works after onCreateView.
        if (! TextUtils.isEmpty(city) && city.length() > 1) {
            // drop the trailing character of the city name
            mLocationCityName = city.substring(0, city.length() - 1);
            mMiHomeNameAdapter.updateCityName(mLocationCityName, mMiHomeNameSpinner);
        }
    }

    private void submit() {
        if (checkInput()) {
            // Not cancelable, so the user cannot dismiss it while the request runs; the create
            // callback closes it.
            showDialog("", false);
            createReserve();
        }
    }

    private boolean checkInput() {
        boolean isOk = false;
        // When a spinner has no selected view, the values from an earlier call stay in the fields.
        if (null != mServiceTypeSpinner.getSelectedView()) {
            ReserveMiHomeListInfo.ServiceType serviceType = (ReserveMiHomeListInfo.ServiceType) mServiceTypeSpinner.getSelectedView().getTag();
            mServiceTypeId = serviceType.getTypeId();
            mServiceTypeName = serviceType.getTypeName();
        }

        if (null != mArriveDaySpinner.getSelectedView()) {
            ReserveDateInfo reserveDate= (ReserveDateInfo)mArriveDaySpinner.getSelectedView().getTag();
            mArriveDayStr = reserveDate.getReserveDay();
            // The time spinner position indexes the selected day's time list; both the text and
            // the availability flag come from that entry.
            mArriveTimeStr = reserveDate.getReserveTimeList().get(mArriveTimeSpinner.getSelectedItemPosition()).getTime();
            mAvailable = reserveDate.getReserveTimeList().get(mArriveTimeSpinner.getSelectedItemPosition()).getAvailable();
        }
        mNameStr = mNameText.getText().toString();
        mTelStr = mTelText.getText().toString();
        mDescStr = mDescText.getText().toString();

        // Checks run in order and only the first failure shows a toast. An availability other than
        // 1, or a time text containing either the full or the rest marker string, counts as an
        // unbookable slot.
        if (TextUtils.isEmpty(mServiceTypeName) || TextUtils.equals("0",mServiceTypeId)) {
            ToastUtil.show(getActivity(), R.string.tips_miphone_reserve_type_null);
            mServiceTypeSpinner.requestFocus();
        } else if (TextUtils.isEmpty(mArriveDayStr) || TextUtils.isEmpty(mArriveTimeStr)) {
            ToastUtil.show(getActivity(), R.string.tips_miphone_reserve_time_null);
        } else if (mAvailable != 1) {
            ToastUtil.show(getActivity(), R.string.tips_miphone_reserve_time_wrong);
            mArriveTimeSpinner.requestFocus();
        } else if (mArriveTimeStr.contains(getString(R.string.tips_miphone_reserve_time_full))
                || mArriveTimeStr.contains(getString(R.string.tips_miphone_reserve_time_rest))) {
            ToastUtil.show(getActivity(), R.string.tips_miphone_reserve_time_wrong);
            mArriveTimeSpinner.requestFocus();
        } else if (TextUtils.isEmpty(mNameStr)) {
            ToastUtil.show(getActivity(), R.string.tips_miphone_reserve_name_null);
            mNameText.requestFocus();
        } else if (TextUtils.isEmpty(mTelStr)) {
            ToastUtil.show(getActivity(), R.string.tips_miphone_reserve_tel_null);
            mTelText.requestFocus();
        } else if (mDescStr.length() > 120) {
            ToastUtil.show(getActivity(), R.string.tips_miphone_reserve_desc_wrong);
        } else {
            isOk = true;
        }
        return isOk;
    }

    private void showResultFragment(String id) {
        // An empty id, including the "" that optString returns for a missing key, opens nothing,
        // and the dialog has already been dismissed.
        if (!TextUtils.isEmpty(id)) {
            MiHomeActivity activity = (MiHomeActivity) getActivity();
            Bundle ex = new Bundle();
            ex.putString("com.xiaomi.shop.extra_order_id", id);
            activity.showFragment("tag_mihome_reserve_detail",
                    ex, true);
        }
    }

    private void createReserve() {
        // When no loader with this id exists, initLoader calls onCreateLoader right away, so
        // mCreateReserveLoader is set before the null check below. If a loader is still registered
        // under this id, it is reused and onCreateLoader is not called.
        getLoaderManager().initLoader(REQUEST_CODE_LOAD, null,
            new LoaderManager.LoaderCallbacks<RequestLoader.Result>() {

                @Override
                public Loader<RequestLoader.Result> onCreateLoader(
                        int id, Bundle args) {
                    mCreateReserveLoader = new RequestLoader(getActivity());
                    return mCreateReserveLoader;
                }

                @Override
                public void onLoadFinished(Loader<RequestLoader.Result> loader,
                        RequestLoader.Result result) {
                    if (result != null) {
                        if (REQUEST_CODE_LOAD == result.mRequestCode) {
                            dismissDialog();
                            // Destroying the loader means the next submit goes through
                            // onCreateLoader again and gets a fresh RequestLoader.
                            getLoaderManager().destroyLoader(REQUEST_CODE_LOAD);

                            // Only status 0 is handled. Other statuses show a data error message.
                            if (result.mStatus == 0) {
                                JSONObject json = result.mData;
                                if (json != null) {
                                    // A rejected result shows the server's description text; an
                                    // accepted result without a data object counts as a data
                                    // error.
                                    if (Tags.isJSONResultOK(json)) {
                                        JSONObject dataObj = json.optJSONObject("data");
                                        if (dataObj != null) {
                                            String id = dataObj.optString("id");
                                            showResultFragment(id);
                                        } else {
                                            ToastUtil.show(getActivity(),
                                                    R.string.data_error);
                                        }
                                    } else {
                                        ToastUtil.show(getActivity(),
                                                json.optString("description"));
                                    }
                                } else {
                                    ToastUtil.show(getActivity(),
                                            R.string.data_error);
                                }
                            } else {
                                ToastUtil.show(getActivity(),
                                        R.string.data_error);
                            }
                        }
                    }
                }

                @Override
                public void onLoaderReset(
                        Loader<RequestLoader.Result> loader) {
                }
            });
        if (mCreateReserveLoader != null) {
            Request request = new Request(HostManager.getMihomeCreateReserve());
            request.addParam("home_id", String.valueOf(mHomeId));
            request.addParam("reserve_type", mServiceTypeId);
            // Day and time are sent as one value, joined by a single space, for example "D T" for
            // day "D" and time "T".
            request.addParam("reserve_date", mArriveDayStr + " " + mArriveTimeStr);
            request.addParam("user_name", mNameStr);
            request.addParam("telphone", mTelStr);
            request.addParam("desc", mDescStr);
            mCreateReserveLoader.load(REQUEST_CODE_LOAD, request);
        }
    }

    private void showDialog(String msg, boolean cancelable) {
        // One dialog is created lazily and reused by both the initial load and submit, so its
        // cancelable flag is reset on each call.
        if (null == mProgressDialog) {
            mProgressDialog = new ProgressDialog(getActivity());
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.show();
        // Set after show(), because ProgressDialog installs its own layout when it is first shown,
        // which would replace a view set earlier.
        mProgressDialog.setContentView(R.layout.vcode_progressdialog);
    }

    private void dismissDialog() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void setMiHomeNameSpinnerAttribute(int visibility) {
        // Only GONE starts the date loader for mHomeId, and initLoader keeps an existing loader
        // under that id. With any other visibility, dates load only when the user selects a home.
        if (visibility == View.GONE) {
            getLoaderManager().initLoader(RESERVERDATEINFO_LOADER, null, dateLoaderCallBacks);
        }
        mMiHomeNameSpinner.setVisibility(visibility);
    }

}

/*
 * Shows the sales record for one phone, identified by an IMEI and a second identifier passed in
 * the fragment arguments. Once the view exists, initData reads those arguments and a single loader
 * is started with them. onLoadFinished then fills the screen in one of two ways: with the returned
 * phone name and sales time, or, when the result holds no record, with the entered identifiers
 * under their own labels. mImei and mUniq must be set before the loader is created, because
 * onCreateLoader reads them.
 */
package com.xiaomi.shop.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.loader.BaseLoader;
import com.xiaomi.shop.loader.MiPhoneSalesRecordLoader;
import com.xiaomi.shop.model.MiPhoneSalesRecordInfo;
import com.xiaomi.shop.util.Utils;
import com.xiaomi.shop.widget.EmptyLoadingView;

public class MiPhoneSalesRecordDetailFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<MiPhoneSalesRecordLoader.Result> {
    /**
     * Only loader this fragment starts; onCreateLoader returns null for any other id.
     */
    private static final int MIPHONESALESRECORDDETAIL_LOADER = 0;

    /**
     * Copied from the arguments by initData and stays null when there are none, in which case the
     * fallback view leaves its value fields untouched.
     */
    private String mImei;
    private String mUniq;
    /**
     * Taken from the loaded record and read only by setViewByData.
     */
    private String mSalesTimeText;
    private String mMiPhoneNameText;

    private EmptyLoadingView mLoadingView;
    private TextView mSalesTimeTitle;
    private TextView mMiPhoneName;
    private TextView mSalesTime;
    private TextView mRequery;
    private TextView mImeiTextView;
    private TextView mSnTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.miphone_sales_record_detail_fragment, container,
                false);
        mSalesTimeTitle = (TextView) root.findViewById(R.id.sales_record_detail_sales_time_title);
        mMiPhoneName = (TextView) root.findViewById(R.id.sales_record_detail_phone_name_text);
        mSalesTime = (TextView) root.findViewById(R.id.sales_record_detail_sales_time_text);
        mRequery = (TextView) root.findViewById(R.id.sales_record_detail_requery_text);
        // These two views act as row labels: setViewNull switches them to the IMEI and SN labels,
        // while setViewByData keeps the layout's own text.
        mImeiTextView = (TextView) root.findViewById(R.id.sales_record_detail_phone_name);
        mSnTextView = (TextView) root.findViewById(R.id.sales_record_detail_sales_time);
        mLoadingView = (EmptyLoadingView) root.findViewById(R.id.loading);
        getActivity().setTitle(R.string.miphone_sales_record_detail_title);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initLoader, because onCreateLoader passes mImei and mUniq straight into
        // the loader's constructor.
        initData();
        getLoaderManager().initLoader(MIPHONESALESRECORDDETAIL_LOADER, null, this);
        // The requery link does not restart the loader; it leaves through the activity's back
        // handling.
        mRequery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // These keys match the ones the query fragment puts into the Bundle it hands to this
            // fragment.
            mImei = arguments.getString("com.xiaomi.shop.extra_miphone_sales_record_imei");
            mUniq = arguments.getString("com.xiaomi.shop.extra_miphone_sales_record_uniq");
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        BaseLoader l = null;
        if (id == MIPHONESALESRECORDDETAIL_LOADER) {
            // Kept in mLoader as well as returned, with loading progress reported to mLoadingView.
            mLoader = new MiPhoneSalesRecordLoader(getActivity(), mImei, mUniq);
            mLoader.setProgressNotifiable(mLoadingView);
            mLoader.setNeedDatabase(false);
            l = mLoader;
        }
        return l;
    }

    @Override
    public void onLoadFinished(Loader<MiPhoneSalesRecordLoader.Result> loader, MiPhoneSalesRecordLoader.Result data) {
        // A null record selects the fallback view instead of leaving the layout text unchanged.
        MiPhoneSalesRecordInfo miPhoneSalesRecordInfo = data.miPhoneSalesRecordInfo;
        if (miPhoneSalesRecordInfo != null) {
            mSalesTimeText = miPhoneSalesRecordInfo.getSalesTime();
            mMiPhoneNameText = miPhoneSalesRecordInfo.getMiPhoneName();
            setViewByData();
        } else {
            setViewNull();
        }
    }

    @Override
    public void onLoaderReset(Loader<MiPhoneSalesRecordLoader.Result> loader) {
    }

    private void setViewByData() {
        // Each view is set only when its value is non-empty, so a missing field keeps the layout's
        // text; for example, a record with a name but an empty sales time updates only
        // mMiPhoneName.
        if (!TextUtils.isEmpty(mSalesTimeText)) {
            // The title gets the formatted date plus a suffix string, while the raw, unformatted
            // time string goes into mSalesTime below.
            mSalesTimeTitle.setText(Utils.DateTime.formatDateString(getActivity(), mSalesTimeText)
                    + getString(R.string.miphone_sales_record_detail_sn_sales));
        }
        if (!TextUtils.isEmpty(mMiPhoneNameText)) {
            mMiPhoneName.setText(mMiPhoneNameText);
        }
        if (!TextUtils.isEmpty(mSalesTimeText)) {
            mSalesTime.setText(mSalesTimeText);
        }
    }

    private void setViewNull() {
        // The title shows the empty-result message, and the two value rows echo the IMEI and SN
        // that were queried.
        mSalesTimeTitle.setText(getString(R.string.miphone_sales_record_detail_empty));
        mImeiTextView.setText(getString(R.string.miphone_sales_record_detail_imei));
        mSnTextView.setText(getString(R.string.miphone_sales_record_detail_sn));
        if (!TextUtils.isEmpty(mImei)) {
            mMiPhoneName.setText(mImei);
        }
        if (!TextUtils.isEmpty(mUniq)) {
            mSalesTime.setText(mUniq);
        }
    }
}

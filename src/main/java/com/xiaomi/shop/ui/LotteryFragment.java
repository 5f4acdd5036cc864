/*
 * Shows a list of lottery entries below a header row, filled by a LotteryLoader that reports its
 * progress through the loading view. onCreateView builds the list and adapter, onActivityCreated
 * starts the loader, and onLoadFinished hands the loaded list to the adapter. A tap maps the list
 * position back to an adapter item. If the user is logged in, it opens either a campaign page by
 * URL or one of four built-in screens chosen by a keyword in the URL. If not, it opens the account
 * screen and shows a toast instead.
 */
package com.xiaomi.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.BaseActivity;
import com.xiaomi.shop.activity.CampaignActivity;
import com.xiaomi.shop.activity.ColaShakeActivity;
import com.xiaomi.shop.activity.PrepaidRechargeActivity;
import com.xiaomi.shop.activity.ShakeActivity;
import com.xiaomi.shop.adapter.LotteryAdapter;
import com.xiaomi.shop.loader.LotteryLoader;
import com.xiaomi.shop.model.LotteryInfo;
import com.xiaomi.shop.util.LogUtil;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.shop.widget.EmptyLoadingView;
import com.xiaomi.shop.widget.PageScrollListener;
import com.xiaomi.shop.xmsf.account.LoginManager;
import com.xiaomi.shop.zxing.ScannerActivity;

public class LotteryFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<LotteryLoader.Result> {

    private static final String TAG = "LotteryFragment";

    /**
     * Loader id shared by initLoader and onCreateLoader; any other id makes onCreateLoader return
     * null.
     */
    private static final int LOTTERY_LOADER = 0;

    private BaseListView mListView;
    private LotteryAdapter mLotteryAdapter;
    private EmptyLoadingView mLoadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View lotteryFragmentView = inflater.inflate(R.layout.lottery_fragment, container, false);
        mListView = (BaseListView)lotteryFragmentView.findViewById(android.R.id.list);
        View headerView = inflater.inflate(R.layout.main_tab_header_view, null);        
        // Added as not selectable; the click listener still skips header positions by count.
        mListView.addHeaderView(headerView, null, false);
        mLotteryAdapter = new LotteryAdapter(getActivity());
        mListView.setAdapter(mLotteryAdapter);
        mListView.setOnItemClickListener(mItemClickListner);
        mListView.setOnScrollListener(new PageScrollListener(null));
        mLoadingView = (EmptyLoadingView)lotteryFragmentView.findViewById(R.id.loading);
        return lotteryFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with this id, for example after a configuration
        // change, and calls onCreateLoader only when none exists yet.
        getLoaderManager().initLoader(LOTTERY_LOADER, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        if (id == LOTTERY_LOADER) {
            mLoader = new LotteryLoader(getActivity());
            // The loading view is handed to the loader so the loader can report its progress
            // through it.
            mLoader.setProgressNotifiable(mLoadingView);
            return mLoader;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<LotteryLoader.Result> loader, LotteryLoader.Result data) {
        // Replaces the adapter contents with the loaded list; data must be non-null here, as its
        // list is read directly.
        mLotteryAdapter.updateData(data.mLotteryInfos);
    }

    /**
     * Nothing is cleared on reset, so the adapter keeps showing the last delivered list.
     */
    @Override
    public void onLoaderReset(Loader<LotteryLoader.Result> loader) {

    }

    private AdapterView.OnItemClickListener mItemClickListner = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions count header rows but adapter indices do not: with only the one
            // header from onCreateView, position 1 maps to adapter item 0 and position 0 is
            // ignored.
            int headerCount = mListView.getHeaderViewsCount();
            if (position < headerCount) {
                return;
            }
            LotteryInfo info = mLotteryAdapter.getItem(position - headerCount);
            // itemType decides the branch below; values other than 0 and 1 match no branch and the
            // tap does nothing.
            int itemType = info.getItemType();
            LogUtil.d(TAG, "itemType: " + itemType);
            LogUtil.d(TAG, "url: " + info.getUrl());
            // 0: campaign page, 1: built-in lottery feature selected by url keyword
            if(itemType == 0) {
                // Campaign pages need a logged-in user; without one, the account screen opens, a
                // toast explains why, and the page is not opened.
                if(!LoginManager.getInstance().hasLogin()) {
                    ((BaseActivity)getActivity()).gotoAccount();
                    ToastUtil.show(getActivity(), R.string.lottery_no_login);
                } else {
                    // An empty or null URL leaves the tap without effect.
                    if (!TextUtils.isEmpty(info.getUrl())) {
                        CampaignActivity.startActivityStandard((BaseActivity)getActivity(),
                                info.getUrl());
                    }
                }
            } else if (1 == itemType) {
                // For this type the URL is a keyword, not an address; only shake, cocacola,
                // scanner and recharge are handled, any other value does nothing, and each branch
                // checks login on its own.
                if ("shake".equals(info.getUrl())) {
                    if (!LoginManager.getInstance().hasLogin()) {
                        ((BaseActivity)getActivity()).gotoAccount();
                        ToastUtil.show(getActivity(), R.string.shake_no_login);
                    } else {
                        Intent intent = new Intent(getActivity(), ShakeActivity.class);
                        getActivity().startActivity(intent);
                    }
                } else if ("cocacola".equals(info.getUrl())) {
                    if (!LoginManager.getInstance().hasLogin()) {
                        ((BaseActivity)getActivity()).gotoAccount();
                        // The cola screen reuses the shake login message.
                        ToastUtil.show(getActivity(), R.string.shake_no_login);
                    } else {
                        Intent intent = new Intent(getActivity(), ColaShakeActivity.class);
                        getActivity().startActivity(intent);
                    }
                } else if ("scanner".equals(info.getUrl())) {
                    if (!LoginManager.getInstance().hasLogin()) {
                        ((BaseActivity)getActivity()).gotoAccount();
                        ToastUtil.show(getActivity(), R.string.mihome_buy_no_login);
                    } else {
                        Intent intent = new Intent(getActivity(), ScannerActivity.class);
                        // The action is set alongside the explicit component, so ScannerActivity
                        // can read it from the intent it receives.
                        intent.setAction("com.xiaomi.shop.action_mihome_scanner");
                        getActivity().startActivity(intent);
                    } 
                } else if ("recharge".equals(info.getUrl())) {
                    if (!LoginManager.getInstance().hasLogin()) {
                        ((BaseActivity)getActivity()).gotoAccount();
                        ToastUtil.show(getActivity(), R.string.recharge_no_login);
                    } else {
                        Intent intent = new Intent(getActivity(), PrepaidRechargeActivity.class);
                        getActivity().startActivity(intent);
                    } 
                }
            }
        }
    };
}

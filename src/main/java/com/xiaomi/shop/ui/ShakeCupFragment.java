/*
 * Shows a list of shake winners, with a header row for the current user's own prize. onCreateView
 * inflates the layout and attaches the header, and onViewCreated then sets the adapter and starts
 * the loader. onLoadFinished fills the header from the result and hands the user list to the
 * adapter. Tapping the header asks the host activity to show the shake history fragment. onResume
 * hides and onPause shows the activity's cup, so the host must be a ShakeActivity.
 */
package com.xiaomi.shop.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.BaseActivity;
import com.xiaomi.shop.activity.ShakeActivity;
import com.xiaomi.shop.adapter.ShakeCupAdapter;
import com.xiaomi.shop.loader.ImageLoader;
import com.xiaomi.shop.loader.ShakeCupLoader;
import com.xiaomi.shop.model.Image;
import com.xiaomi.shop.model.ShakeUserInfo;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.shop.widget.EmptyLoadingView;

public class ShakeCupFragment extends BaseFragment {

    private static final String TAG = "ShakeCupFragment";
    private static final int CUP_LOADER = 0;
    private BaseListView mListView;
    private EmptyLoadingView mLoadingView;
    
    private ShakeCupAdapter mAdapter;

    private View mHeaderView;
    private View mMyItem;
    private ImageView mMyItemImage;
    private TextView mMyItemTitle;
    private TextView mMyItemPriceFirst;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shake_cup_fragment, container, false);
        mListView = (BaseListView) view.findViewById(android.R.id.list);
        mHeaderView = inflater.inflate(R.layout.shake_cup_header, null, false);
        // The header is added here, before setAdapter runs in onViewCreated, because older
        // ListView versions reject headers added after an adapter is set.
        mListView.addHeaderView(mHeaderView);
        mMyItem = mHeaderView.findViewById(R.id.my_item);
        mMyItemImage = (ImageView) mHeaderView.findViewById(R.id.my_item_image);
        mMyItemTitle = (TextView) mHeaderView.findViewById(R.id.my_item_title);
        mMyItemPriceFirst = (TextView) mHeaderView.findViewById(R.id.my_item_price_first);

        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new ShakeCupAdapter(getActivity());
        mListView.setAdapter(mAdapter);

        // With the same id, initLoader reuses a loader that already exists, for example after a
        // configuration change, and redelivers its last result instead of creating a new one.
        getLoaderManager().initLoader(CUP_LOADER, null, mLoaderCallback);

        mMyItem.setOnClickListener(mMyItemClickListener);
    }

    private LoaderManager.LoaderCallbacks<ShakeCupLoader.Result> mLoaderCallback = new LoaderManager.LoaderCallbacks<ShakeCupLoader.Result>() {

        @Override
        public Loader onCreateLoader(int id, Bundle bundle) {
            mLoader = new ShakeCupLoader(getActivity());
            // The loading view is given the loader's progress, so it can show loading and empty
            // states while the data arrives.
            mLoader.setProgressNotifiable(mLoadingView);
            return mLoader;
        }

        @Override
        public void onLoadFinished(Loader<ShakeCupLoader.Result> loader, ShakeCupLoader.Result data) {
            // A missing result or user list leaves the header and list as they were.
            if (data == null || data.mUserInfos == null)
                return;

            // The header item is shown and filled only when the user has a prize; otherwise its
            // visibility is left as the layout sets it.
            if (data.mMyPrize != null) {
                mMyItem.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(mMyItemImage, new Image(data.mMyPrize.getImage()),
                        R.drawable.list_default_bg);
                mMyItemTitle.setText(data.mMyPrize.getProductName());
                mMyItemPriceFirst.setText(getString(R.string.shake_history_item_desc, data.mMyPrize.getPrice(),
                        data.mMyPrize.getMarketPrice()));
            }
            // A caption row with the column titles is inserted at index 0 only when the list holds
            // exactly mDataCount entries. For example, a count of 10 with 10 entries yields 11
            // rows. If the same result is delivered again, its size is then 11, so no second
            // caption is added.
            if (data.mDataCount == data.mUserInfos.size()) {
                data.mUserInfos.add(0,
                        new ShakeUserInfo(getString(R.string.shake_cup_user), getString(R.string.shake_cup_item), ""));
            }
            mAdapter.updateData(data.mUserInfos);
        }

        @Override
        public void onLoaderReset(Loader<ShakeCupLoader.Result> loader) {
        }
    };
    
    
    private View.OnClickListener mMyItemClickListener=new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The host must be a BaseActivity, or this cast throws.
            BaseActivity activity=(BaseActivity) getActivity();
            activity.showFragment("tag_shake_history_fragment", null, true);
        }
    };

    @Override
    public void onResume() {
        super.onStart();
        // The title is set on every resume, so it is restored when this fragment returns to the
        // front.
        getActivity().setTitle(R.string.shake_cup_title);
        ((ShakeActivity) getActivity()).hideCup();
    }

    /**
     * Shows the cup again, undoing the hideCup call made in onResume.
     */
    @Override
    public void onPause() {
        super.onStop();
        ((ShakeActivity) getActivity()).showCup();

    }
}

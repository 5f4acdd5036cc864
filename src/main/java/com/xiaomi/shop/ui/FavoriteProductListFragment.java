/*
 * Lists the user's favorite products, taking them from the shared FavoriteProductUtil instance
 * rather than loading them itself. On resume, it either shows the instance's cached list or asks
 * it to reload. A reload reports back through onFavoriteProfuctReloaded, which shows either the
 * items or an error view with a retry action. Clicking a row opens product details, and a long
 * press records the row so that the host's context menu can get it through getSelectedItem.
 */
package com.xiaomi.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopApp;
import com.xiaomi.shop.activity.ProductDetailsActivity;
import com.xiaomi.shop.adapter.BaseDataAdapter;
import com.xiaomi.shop.adapter.FavoriteProductListAdapter;
import com.xiaomi.shop.loader.BaseResult;
import com.xiaomi.shop.model.FavoriteProduct;
import com.xiaomi.shop.util.FavoriteProductUtil;
import com.xiaomi.shop.util.Utils;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.shop.widget.EmptyLoadingView;

import java.util.ArrayList;

public class FavoriteProductListFragment extends BaseFragment implements FavoriteProductUtil.FavoriteProductReloadListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private BaseDataAdapter<FavoriteProduct> mAdapter;

    private EmptyLoadingView mLoadingView;

    private BaseListView mListView;
    /**
     * Position of the last long-pressed row; getSelectedItem reads it.
     */
    private int mSelectedPosition;
    /**
     * Stays false until the first reload callback arrives, so the first resume always reloads.
     */
    private boolean mIsFirstTimeLoaded = false;

    public FavoriteProductListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.favorite_list_fragment, container, false);
        mListView = (BaseListView) rootView.findViewById(android.R.id.list);
        mAdapter = new FavoriteProductListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        // The context menu is registered on the list, and onItemLongClick returns false so that
        // the long press still reaches it.
        getActivity().registerForContextMenu(mListView);
        mLoadingView = (EmptyLoadingView) rootView.findViewById(R.id.loading);
        mLoadingView.setEmptyText(R.string.favorite_list_empty);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached list is reused only when the shared instance is initialized and this fragment
        // has already had one reload callback; otherwise a fresh reload starts.
        if (FavoriteProductUtil.getInstance().isInited() && mIsFirstTimeLoaded) {
            ArrayList<FavoriteProduct> favoriteProducts = FavoriteProductUtil
                    .getInstance().getAll();
            // Passing whether the list has items lets the loading view switch to its empty text
            // when there are none.
            mLoadingView.stopLoading(!favoriteProducts.isEmpty());
            mAdapter.updateData(favoriteProducts);
        } else {
            reloadData();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment as the reload listener so that a later reload does not call back
        // into it.
        FavoriteProductUtil.getInstance().unsetReloadListener(this);
    }

    private void reloadData() {
        mLoadingView.startLoading(FavoriteProductUtil.getInstance().isInited());
        // Asynchronous; the result arrives in onFavoriteProfuctReloaded.
        FavoriteProductUtil.getInstance().reload(this);

    }

    @Override
    public void onFavoriteProfuctReloaded() {
        mIsFirstTimeLoaded = true;
        // The shared instance is still not initialized after a reload only when loading failed.
        // The error type depends on connectivity: with a connection it is a data error, without
        // one a network error.
        if (!FavoriteProductUtil.getInstance().isInited()) {
            final BaseResult.ResultStatus status;
            if (Utils.Network.isNetWorkConnected(ShopApp.getContext())){
                status = BaseResult.ResultStatus.DATA_ERROR;
            }else{
                status = BaseResult.ResultStatus.NETWROK_ERROR;
            }
            mLoadingView.onError(false, status, new Handler.Callback() {
                
                @Override
                public boolean handleMessage(Message msg) {
                    // Retrying after a network error opens the system settings screen in a new
                    // task; after a data error it simply reloads.
                    if (status == BaseResult.ResultStatus.NETWROK_ERROR) {
                        Intent intent = new Intent(
                                Settings.ACTION_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    } else {
                        reloadData();
                    }
                    return true;
                }
            });

        } else {
            ArrayList<FavoriteProduct> favoriteProducts = FavoriteProductUtil
                    .getInstance().getAll();
            mLoadingView.stopLoading(!favoriteProducts.isEmpty());
            mAdapter.updateData(favoriteProducts);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
        ArrayList<FavoriteProduct> favoriteProducts = FavoriteProductUtil
                .getInstance().getAll();
        // The index is checked against the shared instance's current list, so a click on a row
        // that list no longer has does nothing.
        if (favoriteProducts.size() > pos) {
            Intent intent = new Intent(getActivity(),
                    ProductDetailsActivity.class);
            intent.putExtra("com.xiaomi.shop.extra_product_id",
                    favoriteProducts.get(pos).productId);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
        mSelectedPosition = position;
        // Returning false leaves the long press unconsumed, so the registered context menu still
        // opens.
        return false;
    }

    public FavoriteProduct getSelectedItem() {
        // Reads from the adapter, not the shared list, at the position saved by the last long
        // press.
        return mAdapter.getItem(mSelectedPosition);
    }
}

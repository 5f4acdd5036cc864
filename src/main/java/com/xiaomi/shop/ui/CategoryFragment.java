/*
 * Runs a two-level list in one ListView and one adapter: categories first, then one category's
 * products. A single RequestLoader serves both fetches, and onLoadFinished tells them apart by
 * request code. mCategories and mCategoryIds hold every category, while the adapter shows only the
 * names matching the search text. While products are shown, mProductIds runs parallel to the
 * adapter rows. filter() is the only way back to the categories, because it clears mCategoryId.
 */
package com.xiaomi.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.ProductDetailsActivity;
import com.xiaomi.shop.loader.RequestLoader;
import com.xiaomi.shop.model.Tags;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.Utils;
import com.xiaomi.shop.widget.EmptyLoadingView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The category tab of the legacy home screen: the shop's categories (HostManager.getCategory(),
 * "data" an array of {"category_id", "category_name"}), and a search bar that narrows them. A
 * tapped category lists its products (HostManager.getProduct(), "data" an array of {"product_id",
 * "product_name", "price"}), a tapped product opens its page; the home screen closes the search
 * bar, or the category's products, on back.
 */
public class CategoryFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<RequestLoader.Result> {
    private static final int CATEGORY_LOADER = 0;
    private static final int PRODUCT_LOADER = 1;

    /**
     * The same index in mCategories and mCategoryIds is the same category; both lists are refilled
     * only from a category response.
     */
    private final ArrayList<String> mCategories = new ArrayList<String>();
    private final ArrayList<String> mCategoryIds = new ArrayList<String>();
    /**
     * In product mode, adapter position i is the product whose id is mProductIds.get(i).
     */
    private final ArrayList<String> mProductIds = new ArrayList<String>();
    /** The category whose products the list shows; null while it shows the categories. */
    private String mCategoryId;
    private ArrayAdapter<String> mAdapter;
    private EditText mSearchInput;
    private EmptyLoadingView mLoadingView;
    /**
     * Kept separate from mCategoryId, so back can first leave the products and only then close the
     * search bar.
     */
    private boolean mOnSearchUi;
    private RequestLoader mRequestLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_search_fragment, container, false);
        ListView list = (ListView) view.findViewById(android.R.id.list);
        mSearchInput = (EditText) view.findViewById(R.id.search_input);
        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (mCategoryId == null) {
                    // The row's name is mapped back to its index in the full list, because
                    // filtering shifts positions; with duplicate names, indexOf gives the first
                    // one's id. Setting mCategoryId before the fetch switches later taps to
                    // product mode.
                    mCategoryId = mCategoryIds.get(mCategories.indexOf(mAdapter.getItem(position)));
                    mAdapter.clear();
                    mProductIds.clear();
                    Request request = new Request(HostManager.getProduct());
                    request.addParam("category_id", mCategoryId);
                    // Reuses the same loader with PRODUCT_LOADER as the request code, so the reply
                    // arrives in onLoadFinished.
                    mRequestLoader.load(PRODUCT_LOADER, request);
                } else {
                    Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                    intent.putExtra("com.xiaomi.shop.extra_product_id", mProductIds.get(position));
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchUi(!mOnSearchUi);
            }
        });
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader returns the loader built by onCreateLoader, or the existing one after a
        // configuration change.
        mRequestLoader = (RequestLoader) getLoaderManager().initLoader(CATEGORY_LOADER, null, this);
    }

    public boolean isOnSearchUi() {
        // Counts as search UI while products are shown even with the bar closed, so back is routed
        // here.
        return mOnSearchUi || mCategoryId != null;
    }

    public void showSearchUi(boolean show) {
        // With products shown, closing only returns to the filtered categories and leaves the bar
        // open; a second call closes it. mSearchInput is null before onCreateView.
        if (!show && mCategoryId != null && mSearchInput != null) {
            // back from a category's products to the categories
            filter(mSearchInput.getText().toString());
            return;
        }
        mOnSearchUi = show;
        if (mSearchInput == null) {
            return;
        }
        mSearchInput.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            Utils.SoftInput.show(getActivity(), mSearchInput);
        } else {
            // Clearing the text fires afterTextChanged, so filter("") lists every category again.
            mSearchInput.setText(null);
            Utils.SoftInput.hide(getActivity(), mSearchInput.getWindowToken());
        }
    }

    private void filter(String text) {
        // The list shows categories whose name contains the text, case-sensitively, or all of them
        // when the text is empty. For example, "Pho" keeps "Phone" but not "phone".
        mCategoryId = null;
        mAdapter.clear();
        for (String name : mCategories) {
            if (text.length() == 0 || name.contains(text)) {
                mAdapter.add(name);
            }
        }
    }

    @Override
    public Loader<RequestLoader.Result> onCreateLoader(int id, Bundle args) {
        mRequestLoader = new RequestLoader(getActivity());
        mRequestLoader.setProgressNotifiable(mLoadingView);
        // The category fetch starts as soon as the loader is built.
        mRequestLoader.load(CATEGORY_LOADER, new Request(HostManager.getCategory()));
        return mRequestLoader;
    }

    @Override
    public void onLoadFinished(Loader<RequestLoader.Result> loader, RequestLoader.Result result) {
        // A null result, or a response that Tags.isJSONResultOK rejects, gives null data. That
        // empties the list and reports no content to the loading view.
        JSONArray data = result != null && Tags.isJSONResultOK(result.mData) ? result.mData.optJSONArray("data") : null;
        if (result != null && result.mRequestCode == PRODUCT_LOADER) {
            mAdapter.clear();
            mProductIds.clear();
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject p = data.optJSONObject(i);
                if (p != null) {
                    mProductIds.add(p.optString("product_id"));
                    mAdapter.add(p.optString("product_name") + "  " + getString(R.string.favorite_price, p.optString("price")));
                }
            }
            mLoadingView.stopLoading(!mProductIds.isEmpty());
            return;
        }
        mCategories.clear();
        mCategoryIds.clear();
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject c = data.optJSONObject(i);
            if (c != null) {
                mCategories.add(c.optString("category_name"));
                mCategoryIds.add(c.optString("category_id"));
            }
        }
        mLoadingView.stopLoading(!mCategories.isEmpty());
        // Reapplies the current search text to the fresh categories. This also clears mCategoryId,
        // so a category reply that arrives while products are shown returns to the category list.
        filter(mSearchInput.getText().toString());
    }

    @Override
    public void onLoaderReset(Loader<RequestLoader.Result> loader) {
    }
}

/*
 * Shows the purchase options for one product and opens the combo details screen for the row the
 * user taps. onCreateView reads the product id from the fragment arguments before
 * onActivityCreated starts the loader, and onCreateLoader hands that id to a PurcharserLoader. The
 * loader reports progress to the loading view, and its result list is passed straight to the
 * adapter. On a tap, the adapter's phone entry and the tapped row decide which extras
 * ProductDetailsActivity receives.
 */
package com.xiaomi.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.ProductDetailsActivity;
import com.xiaomi.shop.adapter.PurcharserAdapter;
import com.xiaomi.shop.loader.BaseLoader;
import com.xiaomi.shop.loader.PurcharserLoader;
import com.xiaomi.shop.model.ProductInfo;
import com.xiaomi.shop.model.PurcharserInfo;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.shop.widget.EmptyLoadingView;

/**
 * [购物车，套装和活动选择的第一个界面统一: 对于活动来说，没有活动内容就等于普通购买 ]
 * */

public class PurcharserFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<PurcharserLoader.Result> {
	/**
	 * Loader id, checked in onCreateLoader; any other id yields a null loader.
	 */
	private static final int PURCHARSER_LOADER = 0;
	private static final int DEFAULT_CONSUMPTION = 1;

	private PurcharserAdapter mAdapter;
	private BaseListView mListView;
	private EmptyLoadingView mLoadingView;
    private String mProductId;
    private String mPurcharserType;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(PURCHARSER_LOADER, null, this);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.purcharser_fragment, container, false);
		mListView = (BaseListView) view.findViewById(android.R.id.list);
		mLoadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
		mLoadingView.setEmptyText(R.string.tips_empty_address);
		mAdapter = new PurcharserAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mItemClickListener);
		Bundle b = getArguments();
		// Bundle.getString returns null for an absent key, so with arguments present these
		// assignments replace any value given through the setters.
		if (b != null) {
			mProductId = b.getString("com.xiaomi.shop.extra_product_id");
            mPurcharserType = b.getString("com.xiaomi.shop.extra_purcharser_type");
		}
		return view;
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Marks the tapped row as the selected one in the adapter before leaving the screen.
			mAdapter.setChecked(position);
			Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
			intent.setAction("com.xiaomi.shop.action_show_combo");
			PurcharserInfo info = mAdapter.getItem(position);
			Bundle bundle = new Bundle();
			//初始化手机数据
			PurcharserInfo mobile = mAdapter.getMobile();
			// The phone's product info goes into every launch when the adapter has a phone entry,
			// so the details screen always has the base product.
			if (mobile != null) {
				bundle.putParcelable("com.xiaomi.shop.extra_product_info", Purcharser2ProductInfo(mobile));
			}
			//对于选择的配件数据：可能是纯手机，也可能是手机+配件，通过对比判断
			if (!info.equals(mobile)) {
				bundle.putString("com.xiaomi.shop.extra_product_id", info.getProductId());
				bundle.putString("consumption", Integer.toString(DEFAULT_CONSUMPTION));
			}
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}
	};
	
	/**
	 * Builds the ProductInfo sent to the details screen, passing the same price for both price
	 * arguments and an empty string as the fifth argument.
	 */
	private ProductInfo Purcharser2ProductInfo(PurcharserInfo purcharserInfo) {
		return new ProductInfo(purcharserInfo.getProductId(),
								purcharserInfo.getproductName(), 
								purcharserInfo.getPrice(), 
								purcharserInfo.getPrice(), 
								"", 
								purcharserInfo.getIsCos(), 
								purcharserInfo.getProductPhoto());
	}

	@Override
    public void onLoadFinished(Loader<PurcharserLoader.Result> loader,
            PurcharserLoader.Result data) {
        // Replaces the whole adapter list with the loaded one; the result is not checked for null.
        mAdapter.updateData(data.mPurcharserInfos);
	}

	@Override
	public void onLoaderReset(Loader<PurcharserLoader.Result> loader) {

	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		BaseLoader loader = null;
		// Only PURCHARSER_LOADER gets a loader, and that loader always asks for the normal
		// purchase type.
		if (PURCHARSER_LOADER == id) {
			PurcharserLoader sl = new PurcharserLoader(getActivity());
			sl.setProductId(mProductId);
			sl.setPurcharserType("purcharser_type_normal");
			sl.setProgressNotifiable(mLoadingView);
			mLoader = sl;
			loader = sl;
		}
		return loader;
	}
	
	/**
	 * onCreateLoader reads mProductId once, so a value set after the loader exists does not change
	 * what is loaded.
	 */
	public void setProductId(String productId) {
        mProductId = productId;
    }
	
	public void setPurcharserType(String type) {
	    mPurcharserType = type;
	}
}

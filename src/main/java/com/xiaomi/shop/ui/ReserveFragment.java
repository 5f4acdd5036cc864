/*
 * Runs the activity-style purchase screen: it loads activity products, lets the user check several
 * rows and, on Next, adds the checked items to the shopping cart through ShopIntentService. When
 * every add request has reported back, doNext either opens combo details for a style-change item
 * or switches PurcharserActivity to the normal purchaser fragment. mSelectedList holds the checked
 * rows. mNeedAddToShoppingCartList counts the add requests still pending, and onServiceCompleted
 * removes one entry per result. When the loader returns a message, the Next button becomes a
 * return-home or go-to-orders action instead. The host activity must be a PurcharserActivity,
 * because it is cast to that type in several places.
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
import android.widget.Button;
import android.widget.LinearLayout;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopIntentService;
import com.xiaomi.shop.ShopIntentServiceAction;
import com.xiaomi.shop.activity.MainActivity;
import com.xiaomi.shop.activity.OrderListActivity;
import com.xiaomi.shop.activity.ProductDetailsActivity;
import com.xiaomi.shop.activity.PurcharserActivity;
import com.xiaomi.shop.adapter.ReserveAdapter;
import com.xiaomi.shop.loader.PurcharserLoader;
import com.xiaomi.shop.model.ProductInfo;
import com.xiaomi.shop.model.PurcharserInfo;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.shop.widget.EmptyLoadingView;

import java.util.ArrayList;

/**
 * [单品活动，整合预购Fragment几个异步操作]
 * */

public class ReserveFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<PurcharserLoader.Result> {
	private static final int PURCHARSER_LOADER = 1;
	private static final int DEFAULT_CONSUMPTION = 1;

	private ReserveAdapter mAdapter;
	private BaseListView mListView;
	private EmptyLoadingView mLoadingView;
	private Button mNextButton;
	private LinearLayout mActionPanel;
	private PurcharserLoader mLoader;
	private String mProductId = null;
	private String mPurcharserType;
	/**
	 * Rows the user has checked, in tap order; membership is tested with equals.
	 */
	private ArrayList<PurcharserInfo> mSelectedList = new ArrayList<PurcharserInfo>();
	/**
	 * Pending add-to-cart requests; only its size matters, since results remove the first entry
	 * whatever product they belong to. While it is non-empty, Next does nothing.
	 */
	private ArrayList<PurcharserInfo> mNeedAddToShoppingCartList = new ArrayList<PurcharserInfo>();
	/**
	 * The style-change item chosen for combo building; if several are checked, the last one in
	 * mSelectedList wins, and null leads to the normal purchaser fragment.
	 */
	private PurcharserInfo mNeedComboItem;
	private ShopIntentServiceAction mAddShoppingcartAction;
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader reads mProductId, which onCreateView has already taken from the arguments by
        // the time this lifecycle callback runs.
        getLoaderManager().initLoader(PURCHARSER_LOADER, null, this);
        // The action is bound to the host PurcharserActivity; the cast fails if the fragment is
        // hosted elsewhere.
        mAddShoppingcartAction = new ShopIntentServiceAction("com.xiaomi.shop.action_add_shopping_cart",
                (PurcharserActivity)getActivity());
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reserve_fragment, container, false);
        mListView = (BaseListView) view.findViewById(android.R.id.list);
        mNextButton = (Button) view.findViewById(R.id.next_btn);
        mActionPanel = (LinearLayout) view.findViewById(R.id.action_container);//下一步操作容器
        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
        mLoadingView.setEmptyText(R.string.tips_empty_address);
        mAdapter = new ReserveAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemClickListener);
        mNextButton.setOnClickListener(mNextClickListener);
        // The action panel stays hidden until a load result shows there is something to act on.
        mActionPanel.setVisibility(View.GONE);
        Bundle b = getArguments();
        if (b != null) {
            mProductId = b.getString("com.xiaomi.shop.extra_product_id");
            mPurcharserType = b.getString("com.xiaomi.shop.extra_purcharser_type");
        }
        return view;
	}
	
    public void onServiceCompleted(String action, Intent result) {
        // Results for other actions are ignored.
        if ("com.xiaomi.shop.action_add_shopping_cart".equals(action)) {
            String message = result.getStringExtra("com.xiaomi.shop.extra_del_add_shopping_cart_result_msg");
            // Success stays silent, "add_fail" shows the localized failure text, and any other
            // message is shown as it was received.
            if (!TextUtils.equals(message, "add_success")) {
                if (TextUtils.equals(message, "add_fail")) {
                    ToastUtil.show(getActivity(), getString(R.string.add_shopping_cart_fail));
                } else {
                    ToastUtil.show(getActivity(), message);
                }
            }
            // A failed add still counts as finished, so the flow continues even when some items
            // did not reach the cart.
            if (mNeedAddToShoppingCartList.size() > 0) {
                mNeedAddToShoppingCartList.remove(0);
            }
            //只有当所有加入购物车的操作都结束了，再跳转
            if (mNeedAddToShoppingCartList.size() == 0) {
                ShopIntentService.unregisterAction(mAddShoppingcartAction);
                doNext();
            }
        }
    }
    
    private void addToShoppingCart(PurcharserInfo info) {
        // Registers the shared action on every request so that results come back to this screen
        // until the last one unregisters it.
        ShopIntentService.registerAction(mAddShoppingcartAction);
        Intent intent = new Intent(getActivity(), ShopIntentService.class);
        intent.setAction("com.xiaomi.shop.action_add_shopping_cart");
        intent.putExtra("product_id", info.getProductId());
        // Each checked item is added with a quantity of "1".
        intent.putExtra("consumption", Integer.toString(DEFAULT_CONSUMPTION));
        getActivity().startService(intent);
    }
    
    private void doNext() {
        // The adapter's phone entry, used as the base product of a combo.
        PurcharserInfo info = mAdapter.getMobile();//获取手机pinfo；
        if (mNeedComboItem != null) {
            Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
            intent.setAction("com.xiaomi.shop.action_show_combo");
            Bundle bundle = new Bundle();
            if (info != null) {
                bundle.putParcelable("com.xiaomi.shop.extra_product_info", PurcharserToProductInfo(info));
            }
            // The combo item's id and a consumption of "1" are added only when it differs from the
            // phone entry, matching the purchaser fragment's tap handling.
            if (!mNeedComboItem.equals(info)) {
                bundle.putString("com.xiaomi.shop.extra_product_id", mNeedComboItem.getProductId());
                bundle.putString("consumption", Integer.toString(DEFAULT_CONSUMPTION));
            }
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        } else {
            //切换入TAG 为purcharserFragment的fragment
            Bundle bundle = new Bundle();
            // Passes the current product id, which may have been replaced by the one the loader
            // returned.
            bundle.putString("com.xiaomi.shop.extra_product_id", mProductId);
            bundle.putString("com.xiaomi.shop.extra_purcharser_type", "purcharser_type_normal");
            ((PurcharserActivity)getActivity()).showFragment("tag_purcharser_fragment", bundle, false);
        }
    }
    
    /**
     * Builds the ProductInfo for the details screen, using the price for both price arguments and
     * an empty string as the fifth argument.
     */
    private ProductInfo PurcharserToProductInfo(PurcharserInfo purcharserInfo) {
        return new ProductInfo(purcharserInfo.getProductId(),
                                purcharserInfo.getproductName(), 
                                purcharserInfo.getPrice(), 
                                purcharserInfo.getPrice(), 
                                "", 
                                purcharserInfo.getIsCos(), 
                                purcharserInfo.getProductPhoto());
    }

	private View.OnClickListener mNextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
            // Ignores taps while add requests are pending, so one press cannot start a second
            // batch.
            if (mNeedAddToShoppingCartList.size() > 0) {
                return;
            }
            // Reset so that a combo item from an earlier press cannot carry over.
            mNeedComboItem = null;
            for (PurcharserInfo info : mSelectedList) {
                if (!info.getIsChangeStyle()) {
                    //对于加入购物车的进行加入购物车
                    mNeedAddToShoppingCartList.add(info);
                    addToShoppingCart(info);
                } else {
                    //接着进入商品详情页，做组合呗
                    mNeedComboItem = info;
                }
            }
            // With no cart items among the checked rows, including when nothing is checked, no
            // result will ever arrive, so doNext runs directly.
            if (mNeedAddToShoppingCartList.size() == 0) {
                doNext();
            }
		}
	};

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//设置checkbox的选中状态
		    PurcharserInfo info = mAdapter.getItem(position);
		    // A tap toggles the row: a checked row is unchecked and removed, and an unchecked row
		    // is checked and added.
		    if (mSelectedList.contains(info)) {
		        mAdapter.setChecked(position, false);
		        mSelectedList.remove(info);
		    } else {
		        mAdapter.setChecked(position, true);
		        mSelectedList.add(info);
		    }
		}
	};
    
	@Override
    public void onLoadFinished(android.support.v4.content.Loader<PurcharserLoader.Result> loader,
            PurcharserLoader.Result data) {
	    // A non-empty message means the load produced no purchasable list: the message becomes the
	    // empty text and the list is cleared.
	    if (!TextUtils.isEmpty(data.mPurcharserMessage)) {
            // Codes -1 and -3 turn Next into a button that returns to the main screen; this
            // listener replaces the Next handler for the rest of the fragment's life.
            if (data.mCode == -1
                    || data.mCode == -3) {
                mActionPanel.setVisibility(View.VISIBLE);
                mNextButton.setText(R.string.purcharser_return);
                mNextButton.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        MainActivity.launchMain(getActivity(), null);
                    }
                });
            } else if (data.mCode == -2) {
                mActionPanel.setVisibility(View.VISIBLE);
                mNextButton.setText(R.string.purcharser_to_order);
                mNextButton.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), OrderListActivity.class);
                        intent.setAction("com.xiaomi.shop.my_order_list");
                        intent.putExtra("com.xiaomi.shop.extra_order_list_type",
                                "2");
                        startActivity(intent);
                    }
                });
            }
            // For any other code the panel keeps its previous visibility and Next keeps its normal
            // handler.
            mLoadingView.setEmptyText(data.mPurcharserMessage);
            mAdapter.updateData(null);
        } else {
            // A non-empty product id from the server replaces the current one and is used from
            // then on, including by doNext.
            if (!TextUtils.isEmpty(data.mProductId)) {
                mProductId = data.mProductId;
            }
            //如果当前是活动，而没有任何活动内容，直接切换到第一个界面
            if (!data.mGift && (data.mActivityProduct == null)
                    && "purcharser_type_activity".equals(mPurcharserType)) {
                Bundle bundle = new Bundle();
                bundle.putString("com.xiaomi.shop.extra_product_id", mProductId);
                bundle.putString("com.xiaomi.shop.extra_purcharser_type", "purcharser_type_normal");
                ((PurcharserActivity)getActivity()).showFragment("tag_purcharser_fragment", bundle, false);
            } else {
                mActionPanel.setVisibility(View.VISIBLE);
                mAdapter.updateData(data.mPurcharserInfos);
            }
        }
	}

	@Override
	public void onLoaderReset(Loader<PurcharserLoader.Result> loader) {

	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		PurcharserLoader loader = null;
		// Only this fragment's loader id is served, and the request always uses the activity
		// purchase type; any other id gets null.
		if (PURCHARSER_LOADER == id) {
			mLoader = new PurcharserLoader(getActivity());
			mLoader.setProductId(mProductId);
            mLoader.setPurcharserType("purcharser_type_activity");
			mLoader.setProgressNotifiable(mLoadingView);
			loader = mLoader;
		}
		return loader;
	}
    
    /**
     * Applies to loading only if called before onCreateLoader; when the fragment has arguments,
     * onCreateView overwrites it.
     */
    public void setProductId(String productId) {
        mProductId = productId;
    }
    
    public void setPurcharserType(String type) {
        mPurcharserType = type;
    }
}

/*
 * Shows the details of one mobile recharge, fetched by a loader, and turns a press of the pay
 * button into a request for a payment security key that then opens the payment screen. onCreate
 * reads the phone number and face value from the arguments. onActivityCreated starts loader 0,
 * which is built from those two values. Its result fills the views and stores the sell price and
 * order id in fields. The pay click then starts loader 2, sending the stored order id. That
 * loader's callback reads the key and starts PaymentActivity with the id, key and price, or shows
 * a toast and goes back when no order id was stored.
 */
package com.xiaomi.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.PaymentActivity;
import com.xiaomi.shop.loader.RechargeInfoLoader;
import com.xiaomi.shop.loader.RequestLoader;
import com.xiaomi.shop.model.Tags;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.widget.EmptyLoadingView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeInfoFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<RechargeInfoLoader.Result>{
	/**
	 * Ids 0 and 2 name the two loaders in this fragment's LoaderManager; 1 is only the message
	 * code UIHandler reacts to.
	 */
	private static final int RECHARGE_MOBILE_LOADER = 0;
	private static final int TAG_BACKPRESS_MESSAGE = 1;
	private static final int SECURITY_PAY_LOADER = 2;
	private EmptyLoadingView mLoadingView;
	private View mContainer;
	private TextView mRechargePhoneView;
	private TextView mRechargePriceView;
	private TextView mRechargeProductView;
	private TextView mRechargeValueView;
	private Button mPayView;
	/**
	 * Set by mSecurityPayCallback.onCreateLoader, so it stays null until the pay button is first
	 * pressed.
	 */
	private RequestLoader mSecurityPayLoader;
	/**充值的手机号*/
	private String mPhone;
	/**充值面值*/
	private String mPreValue;
	private RechargeInfoLoader mRechargeLoader;
	/**订单id*/
	private String mOrderId;
	/**
	 * Sell price string from the info response; it is turned into the fee extra with
	 * Double.valueOf, so "12.5" becomes 12.5.
	 */
	private String mPrice;
	private String mSecurity;
	/**
	 * Callbacks for the security-key request, kept apart from the fragment's own callbacks because
	 * that loader returns a different result type.
	 */
	private LoaderManager.LoaderCallbacks<RequestLoader.Result> mSecurityPayCallback=new LoaderManager.LoaderCallbacks<RequestLoader.Result>() {

		@Override
		public Loader<RequestLoader.Result> onCreateLoader(int arg0, Bundle arg1) {
			// Kept in a field so the click handler can call load on the loader that initLoader
			// just created.
			mSecurityPayLoader=new RequestLoader(getActivity());
			return mSecurityPayLoader;
		}

		@Override
		public void onLoadFinished(Loader<RequestLoader.Result> arg0, RequestLoader.Result result) {
			// Destroying the loader makes the next initLoader call build a new one instead of
			// reusing this finished loader and its old result.
			getLoaderManager().destroyLoader(SECURITY_PAY_LOADER);
			if(result != null){
				try {
					if(result.mData != null){
						mSecurity=result.mData.getString("security");
						// mOrderId is filled only by the info loader's result, so an empty id here
						// means that result never carried one.
						if(!TextUtils.isEmpty(mOrderId)){
							Intent intent = new Intent(getActivity(), PaymentActivity.class);
							intent.setAction("com.xiaomi.shop.action_direct");
							intent.putExtra("com.xiaomi.shop.extra_payment_order_id", mOrderId);
							intent.putExtra("com.xiaomi.shop.extra_payment_security_key", mSecurity);
							intent.putExtra("com.xiaomi.shop.extra_payment_fee", Double.valueOf(mPrice));
							intent.putExtra("com.xiaomi.ship.extra_payment_url",HostManager.getRechargeAlipay());
							getActivity().startActivity(intent);
							// Finishing removes this screen, so backing out of the payment screen
							// does not return to it.
							getActivity().finish();
						}
						else{
							ToastUtil.show(getActivity(),getString(R.string.order_error_prompt));
							// The back press is queued on the handler, so it runs after this
							// callback has returned rather than inside it.
							handler.sendEmptyMessage(TAG_BACKPRESS_MESSAGE);
						}
					}
				} catch (JSONException e) {
					// getString throws when the response has no "security" entry, so that case
					// ends here with a toast and no navigation.
					e.printStackTrace();
					ToastUtil.show(getActivity(),getString(R.string.order_error_prompt));
				}
			}

		}

		@Override
		public void onLoaderReset(Loader<RequestLoader.Result> arg0) {
		}
		
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle(R.string.recharge_info_title);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Either value stays null when the arguments lack it or there are no arguments; both
			// go unchanged to the info loader.
			mPhone = bundle.getString("com.xiaomi.shop.extra_recharge_recharge_name");
			mPreValue = bundle.getString("com.xiaomi.shop.extra_recharge_pervalue");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.recharge_info_fragment, container, false);
    	mContainer=view.findViewById(R.id.recharge_info_container);
    	mRechargePhoneView=(TextView) view.findViewById(R.id.phone_number);
    	mRechargeValueView=(TextView) view.findViewById(R.id.recharge_price);
    	mRechargeProductView=(TextView) view.findViewById(R.id.product_name);
    	mRechargePriceView=(TextView) view.findViewById(R.id.real_price);
    	mLoadingView=(EmptyLoadingView) view.findViewById(R.id.loadingview);
    	mPayView=(Button) view.findViewById(R.id.go_pay);
    	mPayView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On the first click initLoader calls onCreateLoader at once, which sets
				// mSecurityPayLoader before the null check below.
				getLoaderManager().initLoader(SECURITY_PAY_LOADER, null, mSecurityPayCallback);
				if(mSecurityPayLoader!=null){
					Request request=new Request(HostManager.getRechargeSecurityPay());
					// mOrderId is whatever the info loader stored, possibly null; it is checked
					// for emptiness only when the key result arrives.
					request.addParam("order_id", mOrderId);
					mSecurityPayLoader.load(SECURITY_PAY_LOADER, request);
				}
			}
		});
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Started here, after onCreate has read mPhone and mPreValue, because onCreateLoader
		// builds the loader from them.
		getLoaderManager().initLoader(RECHARGE_MOBILE_LOADER, null, this);
	}
	
	@Override
	public Loader<RechargeInfoLoader.Result> onCreateLoader(int arg0, Bundle arg1) {
		mRechargeLoader=new RechargeInfoLoader(getActivity(), mPhone, mPreValue);
		// The loading view is told about the loader's progress and later shows the server's
		// message when the recharge is refused.
		mRechargeLoader.setProgressNotifiable(mLoadingView);
		return mRechargeLoader;
	}
	@Override
	public void onLoadFinished(Loader<RechargeInfoLoader.Result> arg0,
			RechargeInfoLoader.Result result) {
		try {
			if(result!=null){
				final JSONObject jsonInfo =result.mRechargeInfoJson;
				if(Tags.isJSONResultOK(jsonInfo)){
					 // The "boolean" flag in "data" picks between showing the filled container and
					 // showing the server's "message" as empty text.
					 boolean istrue=jsonInfo.getJSONObject("data").getBoolean("boolean");
					 if(istrue){
							mContainer.setVisibility(View.VISIBLE);
							// Stored for the pay step, which sends it as the fee.
							mPrice=jsonInfo.getJSONObject("data").getString("sellprice");
							String phone=jsonInfo.getJSONObject("data").getString("recharge_name");
							String productName=jsonInfo.getJSONObject("data").getString("product_name");
							String preValue=jsonInfo.getJSONObject("data").getString("pervalue");
							mRechargePhoneView.setText(phone);
							mRechargeValueView.setText(preValue);
							mRechargeProductView.setText(productName);
							mRechargePriceView.setText(mPrice);
					}else{
						mLoadingView.setEmptyText(jsonInfo.getJSONObject("data").getString("message"));
					}
				}
				// The order id is taken even when the JSON status check fails, and an empty id
				// never overwrites one already stored.
				if(!TextUtils.isEmpty(result.mOrderId)){
					mOrderId=result.mOrderId;
				}
			}
		}catch (JSONException e) {
			// A missing field in "data" stops the remaining assignments, leaving the views partly
			// filled.
			e.printStackTrace();
		}
	}
	@Override
	public void onLoaderReset(Loader<RechargeInfoLoader.Result> arg0) {
	}
	/**
	 * Holds the fragment through a weak reference, so a queued message does not keep it reachable;
	 * once it is cleared the message does nothing.
	 */
	private static class UIHandler extends Handler{
        private final WeakReference<BaseFragment> mFragment;

        public UIHandler(BaseFragment fragment) {
            mFragment = new WeakReference<BaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TAG_BACKPRESS_MESSAGE) {
                BaseFragment refer = mFragment.get();
                if (refer != null) {
                		refer.getActivity().onBackPressed();
                }
            }
        }

    }
    /**
     * Created with the fragment, so it exists before any loader callback can post to it.
     */
    private UIHandler handler=new UIHandler(this);
}

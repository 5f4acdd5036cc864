/*
 * Lets the user change the phone number on an order. The arguments are read in onCreateView to get
 * the order id, the has-phone flag and the old phone. Submit rejects an empty entry. It then
 * either opens MessageCheckActivity with the old phone and request code 5 and sends the new number
 * on RESULT_OK, or sends the number directly. The request runs through RequestLoader id 0, which
 * is destroyed on completion before a success toast closes the fragment or the server's
 * description is shown.
 */
package com.xiaomi.shop.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.MessageCheckActivity;
import com.xiaomi.shop.loader.RequestLoader;
import com.xiaomi.shop.model.Tags;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.xmsf.account.LoginManager;

public class OrderEditTelFragment  extends BaseFragment{
    private static final int REQUEST_LOADER = 0;

	private EditText mTel;          // 联系电话
	private Button mSubmit;     	// 提交数据
	
    /**
     * Held so onActivityResult can still send the number that was typed before the verification
     * screen opened.
     */
    private String mNewTel;
    private String mOldTel;
    
    private View mPromptView;
	
	private RequestLoader mLoader;
	private boolean hasPhone;
	private String mOrderId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_edit_tel, container, false);
        
        mTel = (EditText) view.findViewById(R.id.address_tel);
        mSubmit = (Button) view.findViewById(R.id.address_submit);
        mPromptView = view.findViewById(R.id.prompt);
        
        // Runs before onViewCreated, so the arguments are already loaded when the listener is
        // attached.
        loadOldAddressInfo();
        
        return view;
    }
    
    private void loadOldAddressInfo(){
    	Bundle bundle = getArguments();
    	if(bundle != null){
    		mOrderId = bundle.getString("com.xiaomi.shop.extra_payment_order_id");
    		hasPhone = bundle.getBoolean("com.xiaomi.shop.extra_order_has_phone", false);
    		// Here the old phone is neither masked nor compared; it is only passed on to the
    		// verification screen.
    		mOldTel = bundle.getString("com.xiaomi.shop.extra_address_tel");
    	}
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 提交数据事件监听
        mSubmit.setOnClickListener(mOnSubmitListener);
        
        mPromptView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch (requestCode) {
		case 5:
			if(resultCode == Activity.RESULT_OK){
				// Nothing is sent when verification is cancelled or fails.
				requestEditOrder(mNewTel);
			}
			break;
		}
    }
    
    private View.OnClickListener mOnSubmitListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			mNewTel = mTel.getText().toString();

            // Only emptiness is checked; any non-empty text is accepted as the new phone.
            if (TextUtils.isEmpty(mNewTel)) {
                ToastUtil.show(getActivity(), R.string.order_edit_tel_not_null);
                return;
            }

			if(hasPhone){
				// 跳转到输入验证码
				Intent intent = new Intent(getActivity(), MessageCheckActivity.class);
				// The verification screen receives the old number, not the new one.
				intent.putExtra("com.xiaomi.shop.extra_order_edit_oldtel", mOldTel);
				startActivityForResult(intent, 5);
			}else{
				requestEditOrder(mNewTel);
			}
		}
    };
   
    private final Handler mHandler = new Handler();
    private LoaderManager.LoaderCallbacks<RequestLoader.Result> mRequestCallback 
    		= new LoaderManager.LoaderCallbacks<RequestLoader.Result>() {
		@Override
		public void onLoaderReset(Loader<RequestLoader.Result> arg0) {
		}
		
		@Override
		public void onLoadFinished(Loader<RequestLoader.Result> arg0, RequestLoader.Result result) {
	        LoaderManager loaderManager = getLoaderManager();
	        // Destroying loader 0 makes the next request create a fresh RequestLoader through
	        // onCreateLoader.
	        loaderManager.destroyLoader(REQUEST_LOADER);
	        
	        if(result != null){
    			if(Tags.isJSONResultOK(result.mData)){
		            // The back press is posted, so it runs only after this callback has returned.
		            ToastUtil.show(getActivity(), R.string.order_edit_ok);
		            // kill current fragment
		            mHandler.post(new Runnable() {
						@Override
						public void run() {
							getActivity().onBackPressed();
						}
					});
    			}else{
    				// On failure, the server's description is shown. A null result shows nothing.
    				ToastUtil.show(getActivity(), result.mData.optString("description"));
    			}
	        }
		}
		
		@Override
		public Loader<RequestLoader.Result> onCreateLoader(int id, Bundle args) {
			mLoader = new RequestLoader(getActivity());
			return mLoader;
		}
	};
	
	private void requestEditOrder(String address){
        LoaderManager lm = getLoaderManager();
        // initLoader calls onCreateLoader only when loader 0 is absent, and that call sets
        // mLoader. If no loader was ever created, no request is sent.
        lm.initLoader(REQUEST_LOADER, null, mRequestCallback);
        if (mLoader != null) {
            Request request = new Request(HostManager.getEditOrder());
            request.addParam("user_id", LoginManager.getInstance().getUserId());
            request.addParam("order_id",mOrderId);
            request.addParam("type", "address");
            // The new number goes out as tel under the same address edit type.
            request.addParam("tel", address);
            mLoader.load(REQUEST_LOADER, request);
        }
	}

	@Override
	public void onResume() {
		super.onResume();
        getActivity().setTitle(R.string.order_edit_tel_title);
	}
}

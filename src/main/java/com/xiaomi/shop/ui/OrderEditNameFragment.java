/*
 * Lets the user change the consignee name on an order. The arguments supply the old phone, the old
 * name, the order id and whether the order has a phone. On submit, the typed phone must equal the
 * old one. The fragment then either opens MessageCheckActivity with request code 5 and sends the
 * edit on RESULT_OK, or it sends the edit right away. The edit goes out through RequestLoader id
 * 0, which is destroyed when it finishes. The fragment then either shows a success toast and goes
 * back, or shows the server's description.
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

public class OrderEditNameFragment extends BaseFragment{
	
    /**
     * The same id is used for initLoader, destroyLoader and load, so only one edit request can
     * exist at a time.
     */
    private static final int REQUEST_LOADER = 0;

	private EditText mConsignee;   	// 联系人
	private EditText mTel;          // 联系电话
	private Button mSubmit;    		// 提交数据

	/**
	 * Kept in a field so the name typed at submit time can still be sent from onActivityResult
	 * after the verification screen.
	 */
	private String mNewName;
    private String mOldTel;
    private String mOldConsignee;
	
    private View mPromptView;
    private boolean hasPhone;
	
    private RequestLoader mLoader;
	private String mOrderId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_edit_name_fragment, container, false);
        
        mConsignee = (EditText) view.findViewById(R.id.address_consignee);
        
        mTel = (EditText) view.findViewById(R.id.address_tel);
        mSubmit = (Button) view.findViewById(R.id.address_submit);
        mPromptView = view.findViewById(R.id.prompt);
        
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 提交数据事件监听
        mSubmit.setOnClickListener(mOnSubmitListener);
        
        // Runs after the click listener is set. It fills the name field and the phone hint from
        // the arguments.
        loadOldAddressInfo();
        
        mPromptView.setVisibility(View.VISIBLE);
    }
    
    private void loadOldAddressInfo(){
    	Bundle bundle = getArguments();
    	if(bundle != null){
    		mOldTel = bundle.getString("com.xiaomi.shop.extra_address_tel");
    		mOldConsignee = bundle.getString("com.xiaomi.shop.extra_address_consignee");
    		
    		// Masks the middle of the phone number. For 13812345678 it keeps 138, adds ****, then
    		// appends 5678 taken from index 7. The value needs at least seven characters; a
    		// shorter or null value throws here.
    		String hideTel = mOldTel.substring(0, 3) + "****" + mOldTel.substring(7);
    		mConsignee.setText(mOldConsignee);
    		mTel.setHint(getString(R.string.order_edit_name_tel_hint,hideTel));

    		mOrderId = bundle.getString("com.xiaomi.shop.extra_payment_order_id");
    		// Chooses whether submit goes through the verification screen first.
    		hasPhone = bundle.getBoolean("com.xiaomi.shop.extra_order_has_phone", false);
    	}
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch (requestCode) {
		case 5:
			if(resultCode == Activity.RESULT_OK){
				// The edit is sent only on RESULT_OK; a cancelled verification sends nothing.
				requestEditOrder(mNewName);
			}
			break;
		}
    }
    
    private View.OnClickListener mOnSubmitListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			mNewName = mConsignee.getText().toString();
			String newTel = mTel.getText().toString();
			
			// The typed phone acts as a confirmation: only an exact match with the old number lets
			// the name change go ahead. TextUtils.equals treats two nulls as equal.
			if(!TextUtils.equals(newTel, mOldTel)){
	            ToastUtil.show(getActivity(), R.string.order_edit_tel_error);
	            return;
			}else if(hasPhone){
				// 跳转到输入验证码
				Intent intent = new Intent(getActivity(), MessageCheckActivity.class);
				intent.putExtra("com.xiaomi.shop.extra_order_edit_oldtel", mOldTel);
				// Request code 5 must match the case in onActivityResult, or the result is
				// ignored.
				startActivityForResult(intent, 5);
			}else{
				requestEditOrder(mNewName);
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
	        // Destroying loader 0 means the next requestEditOrder goes through onCreateLoader
	        // again and gets a fresh RequestLoader.
	        loaderManager.destroyLoader(REQUEST_LOADER);
	        
	        if(result != null){
    			if(Tags.isJSONResultOK(result.mData)){
		            // The back press is posted, so it runs only after this loader callback has
		            // returned.
		            ToastUtil.show(getActivity(), R.string.order_edit_ok);
		            // kill current fragment
		            mHandler.post(new Runnable() {
						@Override
						public void run() {
							getActivity().onBackPressed();
						}
					});
    			}else{
    				// On failure, the server's description text is shown. A null result produces
    				// no message at all.
    				ToastUtil.show(getActivity(), result.mData.optString("description"));
    			}
	        }
		}
		
		@Override
		public Loader<RequestLoader.Result> onCreateLoader(int id, Bundle args) {
			// This is the only place mLoader is set; requestEditOrder depends on it.
			mLoader = new RequestLoader(getActivity());
			return mLoader;
		}
	};
	
	private void requestEditOrder(String consignee){
        LoaderManager lm = getLoaderManager();
        // initLoader calls onCreateLoader only when loader 0 does not exist yet. That call sets
        // mLoader, which the check below requires before building the request.
        lm.initLoader(REQUEST_LOADER, null, mRequestCallback);
        if (mLoader != null) {
            Request request = new Request(HostManager.getEditOrder());
            request.addParam("user_id", LoginManager.getInstance().getUserId());
            request.addParam("order_id",mOrderId);
            // This name edit also uses type "address"; only the consignee parameter sets it apart
            // from the phone edit.
            request.addParam("type", "address");
            request.addParam("consignee", consignee);
            mLoader.load(REQUEST_LOADER, request);
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
        getActivity().setTitle(R.string.order_edit_name_title);
	}
}

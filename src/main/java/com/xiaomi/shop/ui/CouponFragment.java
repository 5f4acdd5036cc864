/*
 * Shows the user's coupons, loaded through a CouponLoader, and in picker mode also lets the user
 * choose one to apply. When the fragment has arguments, it works as a picker: the user either taps
 * a listed coupon or types a code into the list footer. The footer button passes that choice to an
 * OnCouponValidateListener. onServiceCompleted then reads the server's answer, reports an accepted
 * Coupon back to the listener and leaves the screen. List clicks, taps on the footer and the
 * server answer all share mCouponCode and mTrySelectCoupon, which record the current choice.
 */
package com.xiaomi.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.xiaomi.shop.R;
import com.xiaomi.shop.adapter.CouponAdapter;
import com.xiaomi.shop.loader.BaseLoader;
import com.xiaomi.shop.loader.CouponLoader;
import com.xiaomi.shop.model.CouponListInfo;
import com.xiaomi.shop.model.Tags;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.util.Utils;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.shop.widget.EmptyLoadingView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<CouponLoader.Result> {

    /**
     * Loader id passed to initLoader and checked in onCreateLoader; any other id gets no loader.
     */
    private static final int COUPON_LOADER = 1;
    private EmptyLoadingView mLoadingView;
    private CouponAdapter mAdapter;
    private BaseListView mList;
    /**
     * The chosen code. A list click sets it to the row's tag, and the button sets it to the typed
     * text. Tapping the footer title or touching the input clears it.
     */
    private String mCouponCode;
    private String mSelectedCouponId;
    private OnCouponValidateListener mOnCouponValidateListener;
    private Button mCouponBtn;
    private EditText mInputCouponView;
    private View mFooterView;
    private View mContainerView;
    private View mContainerTitleView;
    /**
     * Items from the last finished load, or null; the input's touch handler reads it to choose the
     * title background.
     */
    private ArrayList<CouponListInfo.Item> mItem;
    /**
     * Non-null only while the current choice came from a list row; onServiceCompleted uses it to
     * pick coupon type "2" instead of "1".
     */
    private CouponListInfo.Item mTrySelectCoupon = null;
    
    /**
     * onValidateCoupon gets code type "1" for a typed code and "2" for a listed coupon;
     * onCouponValidated is called only after the server accepts the code.
     */
    public interface OnCouponValidateListener{
        public void onValidateCoupon(String code, String codeType);
        public void onCouponValidated(Coupon coupon);
    }
    
    public void setCouponValidatedListener(OnCouponValidateListener l) {
        mOnCouponValidateListener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coupon_fragment, container, false);
        // The footer is added to the list before setAdapter, because older platform versions
        // require footers to be added first.
        mFooterView = inflater.inflate(R.layout.coupon_footer, null, false);
        mLoadingView = (EmptyLoadingView)view.findViewById(R.id.loading);
        mAdapter = new CouponAdapter(getActivity());
        // Must run before the arguments check below, which sets the visibility of mContainerView,
        // a view that initFooterView looks up.
        initFooterView();
        mList = (BaseListView)view.findViewById(android.R.id.list);
        mList.addFooterView(mFooterView);
        mList.setAdapter(mAdapter);       
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                mContainerTitleView.setBackgroundResource(R.drawable.radiobutton_bottom_bg_n);
                mContainerTitleView.clearFocus();
                // Picking a row discards any typed code, so the button's typed-code branch cannot
                // win over this choice.
                mInputCouponView.setText(null);
                Utils.SoftInput.hide(getActivity(), mInputCouponView.getWindowToken());
                CouponListInfo.Item item = mAdapter.getItem(position);
                // CouponItem and CouponPickerItem tag themselves with the coupon id in bind, so
                // this stores the id of the tapped coupon.
                mCouponCode = view.getTag().toString();
                mTrySelectCoupon = item;
                mAdapter.setCheckedCouponId(item.getCouponId());
               
            }
        });
        // Having arguments is what switches on picker mode; an optional coupon id from them marks
        // the row chosen earlier.
        if (getArguments() != null) {
            mSelectedCouponId = getArguments().getString("com.xiaomi.shop.extra_coupon_id");
            if (!TextUtils.isEmpty(mSelectedCouponId)) {
                mAdapter.setCheckedCouponId(mSelectedCouponId);
            }
            mAdapter.setPickerMode(true);
            mContainerView.setVisibility(View.VISIBLE);
            getActivity().setTitle(R.string.coupon_use_title);
        } else {
            mAdapter.setPickerMode(false);
            mContainerView.setVisibility(View.GONE);
            getActivity().setTitle(R.string.coupon_list_title);
            mLoadingView.setEmptyText(R.string.coupon_list_empty);
        }
        return view;
    }

    private void initFooterView() {
        mContainerView = mFooterView.findViewById(R.id.input_coupon_container);
        mContainerTitleView = mFooterView.findViewById(R.id.input_coupon_title_container);
        mInputCouponView = (EditText)mFooterView.findViewById(R.id.coupon_input);
        mCouponBtn =(Button)mFooterView.findViewById(R.id.coupon_btn);
        mContainerTitleView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Moves the choice to the input box: no row stays checked and both choice fields
                // are cleared.
                mContainerTitleView.setBackgroundResource(R.drawable.radiobutton_bottom_bg_p);
                mAdapter.setCheckedCouponId(null);
                mInputCouponView.requestFocus();
                Utils.SoftInput.show(getActivity(), mInputCouponView);
                mCouponCode = null;
                mTrySelectCoupon = null;
            }
        });
        mCouponBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mInputCouponView.getText().toString();

                // A typed code takes priority over a list choice. For example, typed "ABC" goes
                // out as type "1"; an empty box with a tapped row sends the row's id as type "2";
                // both empty only shows a toast.
                if (TextUtils.isEmpty(code) && TextUtils.isEmpty(mCouponCode)) {
                    ToastUtil.show(getActivity(), R.string.coupon_input_empty);
                    return;
                } else if (!TextUtils.isEmpty(code)) {
                    if (mOnCouponValidateListener != null) {
                        // mCouponCode is updated only when a listener exists, so without one the
                        // typed text is not kept.
                        mCouponCode = code;
                        mOnCouponValidateListener.onValidateCoupon(code, "1");
                    }
                } else {
                    if (mOnCouponValidateListener != null) {
                        mOnCouponValidateListener.onValidateCoupon(mCouponCode, "2");
                    }
                    Utils.SoftInput.hide(getActivity(), mInputCouponView.getWindowToken());
                }

            }
        });
        mInputCouponView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            // The pressed background appears only when coupons are listed; with no items the title
            // keeps the single-item background set in onLoadFinished.
            if(mItem != null && mItem.size() != 0){
                mContainerTitleView.setBackgroundResource(R.drawable.radiobutton_bottom_bg_p);
            }
                mAdapter.setCheckedCouponId(null);
                mInputCouponView.requestFocus();
                Utils.SoftInput.show(getActivity(), mInputCouponView);
                mCouponCode = null;
                mTrySelectCoupon = null;
                // Returning false lets the EditText still handle the touch itself, so focus and
                // cursor placement work as usual.
                return false;
            }
        });
        // Typed codes are cut off at 21 characters.
        mInputCouponView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(21) });
           
    }

    /**
     * Only the use-coupon action is handled. A result that is not OK shows a generic prompt, and
     * "refuse" in data.result shows the server's reason. Any other answer reports the coupon and
     * then goes back, even when no listener is set.
     */
    public void onServiceCompleted(String action, Intent intent) {
        if (TextUtils.equals(action, "com.xiaomi.shop.action_use_coupon")) {
            final String jsonString = intent.getStringExtra("com.xiaomi.shop.extra_submit_json");
            try {
                final JSONObject json = new JSONObject(jsonString);
                if (!Tags.isJSONResultOK(json)) {
                    ToastUtil.show(getActivity(), R.string.coupon_validate_prompt);
                } else {
                    JSONObject dataJson = json.getJSONObject("data");
                    if ("refuse".equals(dataJson.optString("result"))) {
                        ToastUtil.show(getActivity(), dataJson.optString("reason"));

                    } else {
                        if (mOnCouponValidateListener != null)
                        {
                            Coupon coupon = new Coupon();
                            // The type sent here matches the one used when validation was
                            // requested: "1" when the code was typed, "2" when it came from a list
                            // row.
                            if(mTrySelectCoupon == null)
                            {
                                coupon.setCouponId(mCouponCode);
                                coupon.setCouponType("1");
                                mOnCouponValidateListener.onCouponValidated(coupon);
                               
                            }else{
                            coupon.setCouponId(mCouponCode);
                            coupon.setCouponType("2");
                            mOnCouponValidateListener.onCouponValidated(coupon);
                            }
                            
                        }
                        getActivity().onBackPressed();
                    }
                }
            } catch (JSONException e) {
                Toast.makeText(getActivity(), getString(R.string.order_submit_exception_send_data), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The loader is kept in the inherited mLoader field and also returned; an unknown id
        // returns null.
        BaseLoader mLoader = null;
        if (id == COUPON_LOADER) {
            this.mLoader = new CouponLoader(getActivity());
            this.mLoader.setProgressNotifiable(mLoadingView);
            ((CouponLoader)this.mLoader).setOrderCoupon(mAdapter.isPickerMode());
            mLoader = this.mLoader;
        }
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<CouponLoader.Result> loader, CouponLoader.Result data) {
        mItem = data.mInfo != null ? data.mInfo.getItems() : null;
        // With no coupons, the title gets the single-item background, and in picker mode the
        // keyboard opens at once because typing is the only option left.
        if ( data.mInfo == null || data.mInfo.getItems().size()==0 )
        {
            mContainerTitleView.setBackgroundResource(R.drawable.radiobutton_single_bg);
            if (mAdapter.isPickerMode()){
                mContainerTitleView.requestFocus();
                Utils.SoftInput.show(getActivity(), mInputCouponView);
            }
            // Passing null empties the adapter so rows from an earlier load do not stay on screen.
            mAdapter.updateData(null);
        }else {
            mAdapter.updateData(data.mInfo.getItems());
            mContainerTitleView.setBackgroundResource(R.drawable.radiobutton_bottom_bg_n);
        }
    }

    @Override
    public void onLoaderReset(Loader<CouponLoader.Result> loader) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here rather than in onCreateView so that mLoadingView and the adapter's picker
        // mode already exist when onCreateLoader reads them.
        getLoaderManager().initLoader(COUPON_LOADER, null, this);
    }
   /**
    * Value passed to onCouponValidated: the id is either the typed code or the listed coupon's id,
    * and the type is "1" or "2" to match.
    */
   public class Coupon {

       
        public String mCouponId;
        public String mCouponType;
        public void setCouponId(String couponId) {
            this.mCouponId = couponId;
        }
        public void setCouponType(String couponType) {
            this.mCouponType = couponType;
        }
       

    }
    public  void onBackPress()
    {
        // Hides the keyboard using the input field's window token; it does nothing else on back.
        Utils.SoftInput.hide(getActivity(), mInputCouponView.getWindowToken());       
    }


}

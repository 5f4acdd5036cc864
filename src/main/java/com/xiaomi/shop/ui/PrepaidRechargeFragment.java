/*
 * Lets a user pick a prepaid top-up amount and enter a mobile number. The server is asked whether
 * that amount can be bought for that number before the flow continues. On activity creation a
 * PrepaidRechargeLoader fetches the amounts, which become radio buttons tagged "value,min,max",
 * and the value "100" is preselected. Each text edit and radio change calls initMobilePreLoader.
 * It clears the last verdict and, for an 11-character number, sends a pre-check through a
 * RequestLoader whose reply sets a sale price or a refusal message. The recharge button then shows
 * that message, re-runs the check, or opens "tag_recharge_info" with the number and chosen value.
 */
package com.xiaomi.shop.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.BaseActivity;
import com.xiaomi.shop.loader.BaseResult;
import com.xiaomi.shop.loader.PrepaidRechargeLoader;
import com.xiaomi.shop.loader.RequestLoader;
import com.xiaomi.shop.model.PrepaidRechargeInfo;
import com.xiaomi.shop.model.Tags;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.widget.EmptyLoadingView;
import com.xiaomi.shop.xmsf.account.LoginManager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class PrepaidRechargeFragment extends BaseFragment {

    /**
     * Loader ids for the per-number pre-check (1) and the amount list (0). They must differ within
     * this fragment's LoaderManager.
     */
    public static final int RECHARGE_MOBILE_LOADER = 1;

    public static final int PREPAID_RECHARGE_LOADER = 0;

    private View mContainer;

    private EditText mPhoneNumberView;

    private Button mRechargeNowView;

    private TextView mPriceRangeView;

    private EmptyLoadingView mLoadingView;

    private RadioGroup mRadioGroup;

    /**
     * Null until the first initLoader for RECHARGE_MOBILE_LOADER runs onCreateLoader. A new one is
     * assigned after each check destroys the old loader.
     */
    private RequestLoader mRechargeLoader;

    /**
     * Filled once per list. The size-0 test in onLoadFinished stops a repeated delivery from
     * adding duplicate buttons.
     */
    private ArrayList<RadioButtonInfo> mButtons;

    private ArrayList<PrepaidRechargeInfo> mPrepaidRechargeInfos;

    /**
     * The chosen amount value. It is sent as "pervalue" and passed on to the next fragment.
     */
    private String mPreValue;

    /**
     * Reset to false at the start of every check. It is set true only by a successful reply.
     */
    private boolean mIsCanBuy;

    /**
     * The server's refusal text. It is null until a reply says the amount cannot be bought.
     */
    private String mDataDescription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.prepaid_recharge_fragment, container, false);
        mContainer = v.findViewById(R.id.prepaid_recharge_container);
        mPhoneNumberView = (EditText)v.findViewById(R.id.phone_number);
        mRadioGroup = (RadioGroup)v.findViewById(R.id.choose_price_radiogroup);
        mRechargeNowView = (Button)v.findViewById(R.id.recharge_now);
        mPriceRangeView = (TextView)v.findViewById(R.id.price_range);
        mLoadingView = (EmptyLoadingView)v.findViewById(R.id.loadingview);
        mRechargeNowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 手机格式校验
                String phoneNumber = mPhoneNumberView.getText().toString();
                // Accepts exactly 11 digits starting with 13, 14, 15 or 18. For example,
                // "13812345678" matches, while "12812345678" and a 10-digit number do not.
                Pattern p = Pattern.compile("^((1[3458]))\\d{9}$");
                Matcher m = p.matcher(phoneNumber);
                if (m.matches()) {
                    // A refusal message is shown only when one was received. With no verdict
                    // (check pending or failed), the check is started again.
                    if (!mIsCanBuy && !TextUtils.isEmpty(mDataDescription)) {
                        ToastUtil.show(getActivity(), mDataDescription);
                    } else if (!mIsCanBuy) {
                        initMobilePreLoader();
                    } else {
                        Bundle extras = new Bundle();
                        extras.putString("com.xiaomi.shop.extra_recharge_recharge_name", phoneNumber);
                        extras.putString("com.xiaomi.shop.extra_recharge_pervalue", mPreValue);
                        ((BaseActivity)getActivity()).showFragment("tag_recharge_info",
                                extras, true);
                    }
                } else {
                    ToastUtil.show(getActivity(),
                            getString(R.string.phone_error_prompt));
                }
            }
        });

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton)group.findViewById(checkedId);
                // The tag is built by addRadioButtons as "pervalue,min,max". For example,
                // "100,98,100" shows a range of 98 to 100 and selects value "100".
                String[] value = ((String)rb.getTag()).split(",");
                mPriceRangeView.setText(getString(R.string.price_range,
                        value[1], value[2]));
                mPreValue = value[0];
                // The chosen amount changed, so the previous verdict no longer applies.
                initMobilePreLoader();
            }
        });
        mPhoneNumberView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Runs on every keystroke. A check is only sent once the text reaches 11
                // characters.
                initMobilePreLoader();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.recharge_title);
        // Redirects to sign-in but does not return. The amount list is still requested below.
        if (!LoginManager.getInstance().hasLogin()) {
            ((BaseActivity)getActivity()).gotoAccount();
        }
        // The amount list loader is started only if none exists yet.
        if (mLoader == null) {
            getLoaderManager().initLoader(PREPAID_RECHARGE_LOADER, null,
                    mPrepaidRechargeCallback);
        }
        mButtons = new ArrayList<RadioButtonInfo>();
    }

    private void initMobilePreLoader() {
        String mobile = mPhoneNumberView.getText().toString();
        mIsCanBuy = false;
        mDataDescription = null;
        // The length check only gates sending and enabling the button. The number's format is
        // verified on click.
        if (mobile.length() == 11) {
            // initLoader reuses the existing loader for this id if there is one. onLoadFinished
            // destroys it, so the next check creates a new RequestLoader.
            getLoaderManager()
                    .initLoader(RECHARGE_MOBILE_LOADER, null, mRechargeMobileCallback);
            if (mRechargeLoader != null) {
                Request request = new Request(HostManager.getRechargeMobliePre());
                request.addParam("type", "1");
                request.addParam("recharge_name",
                        mobile);
                request.addParam("pervalue", mPreValue);
                // Uses the mPreValue current at this moment. It is null until a radio button has
                // been checked.
                mRechargeLoader.load(RECHARGE_MOBILE_LOADER, request);
            }
            mRechargeNowView.setEnabled(true);
        } else {
            mRechargeNowView.setEnabled(false);
        }
    }

    private LoaderManager.LoaderCallbacks<BaseResult> mPrepaidRechargeCallback = new LoaderManager.LoaderCallbacks<BaseResult>() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            // Only PREPAID_RECHARGE_LOADER creates the loader. The progress hookup below applies
            // to whatever mLoader holds.
            if (id == PREPAID_RECHARGE_LOADER) {
                mLoader = new PrepaidRechargeLoader(getActivity());
                mLoader.setNeedDatabase(false);
            }
            mLoader.setProgressNotifiable(mLoadingView);
            return mLoader;
        }

        @Override
        public void onLoadFinished(Loader<BaseResult> loader, BaseResult result) {
            // The cast assumes this callback only ever receives PrepaidRechargeLoader results.
            PrepaidRechargeLoader.Result prepaidRecharge = ((PrepaidRechargeLoader.Result)result);
            mPrepaidRechargeInfos = prepaidRecharge.mPrepaidRechargeInfos;
            if (mPrepaidRechargeInfos != null && mButtons.size() == 0) {
                // The container stays hidden until a list arrives.
                mContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < mPrepaidRechargeInfos.size(); i++) {
                    RadioButtonInfo button = new RadioButtonInfo();
                    button.mTitle = mPrepaidRechargeInfos.get(i).getName();
                    button.mPreVaule = mPrepaidRechargeInfos.get(i).getPrevalue();
                    button.mMaxValue = mPrepaidRechargeInfos.get(i).getMaxPrice();
                    button.mMinValue = mPrepaidRechargeInfos.get(i).getMinPrice();
                    mButtons.add(button);
                }
                // Preselects the amount whose value is "100". If none matches, nothing is checked
                // and mPreValue stays unchanged.
                addRadioButtons(mRadioGroup, mButtons, "100");
            }
        }

        @Override
        public void onLoaderReset(Loader<BaseResult> loader) {
        }
    };

    private LoaderManager.LoaderCallbacks<RequestLoader.Result> mRechargeMobileCallback = new LoaderManager.LoaderCallbacks<RequestLoader.Result>() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            mRechargeLoader = new RequestLoader(getActivity());
            return mRechargeLoader;
        }

        @Override
        public void onLoadFinished(Loader<RequestLoader.Result> loader,
                RequestLoader.Result result) {
            // Destroyed right away so each check runs on a fresh loader with its own request.
            getLoaderManager().destroyLoader(RECHARGE_MOBILE_LOADER);
            if (result != null && Tags.isJSONResultOK(result.mData)) {
                try {
                    // The reply's "data" object holds the verdict under "boolean". If true,
                    // "sellprice" is read; if false, "message" is read.
                    mIsCanBuy = result.mData.getJSONObject("data").getBoolean(
                            "boolean");
                    if (mIsCanBuy) {
                        String price = result.mData.getJSONObject("data").getString(
                                "sellprice");
                        mPriceRangeView.setText(getString(R.string.price_sale, price));
                    } else {
                        mDataDescription = result.mData.getJSONObject("data")
                                .getString("message");
                    }
                } catch (JSONException e) {
                    // The parse error is only logged. Any field already set before the exception
                    // keeps its value.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<RequestLoader.Result> loader) {
        }
    };

    // 填充metadata的radiobutton
    class RadioButtonInfo {
        public String mTitle;

        /**
         * Compared with the value passed to addRadioButtons to choose the preselected button.
         */
        public String mPreVaule;

        public String mMinValue;

        public String mMaxValue;
    }

    /**
     * Adds one button per item, in list order, and checks the one whose value equals
     * VaulePrevalue.
     */
    public void addRadioButtons(RadioGroup group, ArrayList<RadioButtonInfo> items,
            String VaulePrevalue) {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            RadioButtonInfo item = items.get(i);
            RadioButton button = new RadioButton(getActivity());
            button.setText(item.mTitle);
            button.setTag(new StringBuilder().append(item.mPreVaule).append(",")
                    .append(item.mMinValue).append(",")
                    .append(item.mMaxValue).toString());

            group.addView(button);

            // A single item gets the single background. Otherwise, for a count of 3: item 0 gets
            // up, item 1 middle, and item 2 bottom.
            if (count == 1) {
                button.setBackgroundResource(R.drawable.radiobutton_single_bg);

            } else {
                if (i == 0) {
                    button.setBackgroundResource(R.drawable.radiobutton_up_bg);
                } else if (i == count - 1) {
                    button.setBackgroundResource(R.drawable.radiobutton_bottom_bg);
                } else {
                    button.setBackgroundResource(R.drawable.radiobutton_middle_bg);
                }
            }
            // A transparent drawable hides the radio circle, so only the background marks the
            // selection.
            button.setButtonDrawable(new ColorDrawable(0));
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            button.setLayoutParams(params);
            // The button was already added to the group, so checking it also triggers the group's
            // change listener. That listener updates the range text and starts a pre-check.
            if (TextUtils.equals(item.mPreVaule, VaulePrevalue)) {
                button.setChecked(true);
                mPriceRangeView.setText(getString(R.string.price_range,
                        item.mMinValue, item.mMaxValue));
                mPreValue = item.mPreVaule;
            }
        }
    }

}

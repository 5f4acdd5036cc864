/*
 * Phone-verification dialog that asks for the masked digits of a mobile number. Once the activity
 * is created it requests a mobile captcha, and the reply's masked number becomes a row of fixed
 * digits and empty boxes while the reply's session id is kept. The text watcher mirrors digits
 * typed into the EditText into the boxes one by one. The pos button hands the typed code and the
 * session id to the target fragment with RESULT_OK. Cancelling, whether by the nav button, a
 * failed request or a reply with no number, clears the request and reports RESULT_CANCELED to the
 * target.
 */
package com.xiaomi.shop.lib.addcart.addcart.vcode.tel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop.lib.addcart.R;
import com.xiaomi.shop.lib.addcart.internal.BaseDialogFragment;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class TelVcodeDialogFragment extends BaseDialogFragment {
    private static final String TAG = "TelVcodeDialogFragment";

    LinearLayout mTelContainer;
    EditText mEditText;

    TextView mNavText;
    TextView mPosText;

    /**
     * Session id from the captcha reply, returned with the typed code; null until a reply with a
     * number arrives.
     */
    String mSessionId;
    /**
     * Count of '*' positions in the masked number, which is both the number of boxes and the
     * maximum length of the EditText.
     */
    int inputCount;

    /**
     * One box per '*' position in left-to-right order; the watcher writes character i of the typed
     * text into entry i.
     */
    ArrayList<TextView> mEditLists = new ArrayList<>();

    /**
     * Mirrors the EditText into the boxes; only onTextChanged does any work.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Typing or pasting (count 1 or more) and deleting (count 0) all redraw every box from
            // the whole text. Box i gets character i, and boxes past the text are cleared. With 4
            // boxes and text "37", the boxes show 3, 7, blank, blank.
            if (count >= 1) {
                int len = s.length();
                for (int i=0; i<mEditLists.size(); i++) {
                    if (i<len) {
                        mEditLists.get(i).setText(s.subSequence(i, i+1));
                    }else {
                        mEditLists.get(i).setText("");
                    }
                }
            }else if (count == 0) {
                int len = s.length();
                for (int i=0; i<mEditLists.size(); i++) {
                    if (i<len) {
                        mEditLists.get(i).setText(s.subSequence(i, i+1));
                    }else {
                        mEditLists.get(i).setText("");
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.addcart_dialog_tel_vcode, null);
        mTelContainer = (LinearLayout)view.findViewById(R.id.tel_container);
        mEditText = (EditText)view.findViewById(R.id.edit);
        // Until showTelVcode fills mEditLists the list is empty, so input typed before the reply
        // changes no box.
        mEditText.addTextChangedListener(textWatcher);
        mNavText = (TextView)view.findViewById(R.id.nav_text);
        mNavText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });
        mPosText = (TextView)view.findViewById(R.id.pos_text);
        mPosText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditText != null) {
                    // The code is sent as typed, even when it is shorter than inputCount; only the
                    // length filter limits it.
                    String text = mEditText.getText().toString();

                    Fragment targetFragment = getTargetFragment();
                    // Without a target fragment the click does nothing, and this click never
                    // dismisses the dialog itself.
                    if (targetFragment != null) {
                        Intent intent = new Intent();
                        intent.putExtra("vcode", text);
                        intent.putExtra("session_id", mSessionId);
                        targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }

        // The request starts only here, after the dialog exists, because its callbacks use
        // getDialog() and the views from onCreateView.
        getVCode();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Clears requests tagged with TAG, the tag getVCode sets on its captcha request.
        RequestQueueManager.getInstance().clearRequest(TAG);

        if (getTargetFragment() != null) {
            // A null data intent marks the cancel, and the target gets back the request code it
            // set.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * Rebuilds the row from scratch, resetting the count and the box list first, so a second reply
     * does not add to the first.
     */
    private void showTelVcode(String tel) {
        inputCount = 0;
        mTelContainer.removeAllViews();
        mEditLists.clear();
        // Only an 11-character value is laid out; any other length leaves the row empty and the
        // EditText filter unchanged.
        if (!TextUtils.isEmpty(tel) && tel.length() == 11) {
            CharSequence sequence = tel.subSequence(0, 11);
            if (!TextUtils.isEmpty(sequence)) {
                for (int i=0; i<sequence.length(); i++) {
                    char[] chars = sequence.toString().toCharArray();
                   // A '*' becomes an empty box for a typed digit, and any other character becomes
                   // a narrower fixed label. For "138****5678", positions 3 to 6 give four boxes
                   // and inputCount 4.
                   if (TextUtils.equals("*", String.valueOf(chars[i]))) {
                        inputCount++;
                        TextView textView = new TextView(getContext());
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(24));
                        textView.setTextColor(getContext().getResources().getColor(R.color.t_grey_title));
                        textView.setBackgroundResource(R.drawable.addcart_tel_bg_edit);
                        textView.setGravity(Gravity.CENTER);
                        textView.setMaxLines(1);
                        textView.setInputType(InputType.TYPE_CLASS_NUMBER);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(27), DensityUtil.dip2px(40));
                       // The wider right margin after positions 2 and 6 splits the 11 characters
                       // into groups of 3, 4 and 4, as in 138 **** 5678.
                       if (i==2 || i==6) {
                           params.setMargins(0, 0, DensityUtil.dip2px(13),0);
                        }else {
                           params.setMargins(0, 0, DensityUtil.dip2px(3), 0);
                        }
                        mEditLists.add(textView);
                        mTelContainer.addView(textView, params);
                    }else {
                       TextView textView = new TextView(getContext());
                       LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(15), DensityUtil.dip2px(40));
                       textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(24));
                       textView.setTextColor(getContext().getResources().getColor(R.color.t_grey_title));
                       textView.setGravity(Gravity.CENTER);
                       textView.setText(String.valueOf(chars[i]));
                       if (i==2 || i==6) {
                           params.setMargins(0, 0, DensityUtil.dip2px(13),0);
                        }else {
                           params.setMargins(0, 0, 0, 0);
                        }
                       mTelContainer.addView(textView, params);
                    }
                }
            }

            // Caps typed input at the box count, so with four boxes a fifth digit is rejected.
            InputFilter[] filters = {new InputFilter.LengthFilter(inputCount)};
            mEditText.setFilters(filters);
        }
    }

    /**
     * Asks the shop API for a mobile captcha and sends the device token; the request is not cached
     * and is tagged TAG so that onCancel can clear it.
     */
    private void getVCode() {
        ShopJSONRequest request = ShopJSONRequest.<JSONObject>builder().setTag(TAG).setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "shopping/getsvcode")
                .setClass(JSONObject.class).setShouldCache(false)
                .addParams("captcha_type", "mobile")
                .addParams("app_others", DeviceUtil.getDToken())
                .setListner(new Response.Listener<JSONObject>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(JSONObject data, boolean isExpired) {
                        // A null body, or a reply whose captcha_type is not mobile, is ignored and
                        // leaves the dialog open with an empty row.
                        if (data != null && TextUtils.equals(data.optString("captcha_type"), "mobile")) {
                            String tel = data.optString("mobile");
                            // An empty mobile field switches to the account dialog and cancels
                            // this one, so onCancel reports RESULT_CANCELED; without a dialog both
                            // steps are skipped.
                            if (TextUtils.isEmpty(tel)) {
                                if (getDialog() != null) {
                                    showAccountDialog();
                                    getDialog().cancel();
                                }
                                return;
                            }

                            String sessionId = data.optString("session_id");
                            mSessionId = sessionId;
                            showTelVcode(tel);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Any request error is shown as a toast and the dialog is cancelled, which
                        // again reports RESULT_CANCELED.
                        ToastUtil.showApiError(error);
                        if (getDialog() != null) {
                            getDialog().cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                }).build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    private void showAccountDialog() {
        AccountDialogFragment dialogFragment = new AccountDialogFragment();
        // Shown through this fragment's manager under a fixed tag, as a separate dialog from this
        // one.
        dialogFragment.show(getFragmentManager(), "AccountDialogFragment");
    }
}

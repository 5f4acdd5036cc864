/*
 * Shows a dialog that asks the server to send a verification code by push, fills the code in from
 * a matching push event and returns the entered code to the target fragment. Opening the dialog
 * sends the first request, and the resend button repeats it. A reply with a positive sleep_time
 * starts a countdown that keeps that button disabled until it ends. Push messages arrive through
 * EventBus between onViewCreated and onDestroyView, and only the leading digits of their desc text
 * go into the edit box. The target gets RESULT_OK with a "vcode" extra on confirm and
 * RESULT_CANCELED on cancel; a tip row linking to push settings appears when push is off or the
 * current hour falls outside the allowed window.
 */
package com.xiaomi.shop.lib.addcart.addcart.vcode.push;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.mishop.pushapi.PushClient;
import com.xiaomi.shop.lib.addcart.R;
import com.xiaomi.shop.lib.addcart.internal.BaseDialogFragment;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送验证码弹框类
 */
public class PushVerifyDialogFragment extends BaseDialogFragment {
    /**
     * Serves both as the tag on each code request and as the key for clearing them in onCancel, so
     * the two uses must match.
     */
    private static final String TAG = "PushVerifyDialogFragment";

    EditText mEditText;
    Button mRetrySendBtn;
    LinearLayout mPushTipsContainer;
    TextView txtTip;
    TextView mPosText;
    TextView mNavText;

    /**
     * 重新获取验证码倒计时
     */
    private CountDownTimer mSnsCountDownTimer;
    /**
     * Activity used to inflate the layout and to open the push settings screen.
     */
    Activity context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.addcart_dialog_push_verify, null);
        txtTip = (TextView) view.findViewById(R.id.push_verify_dialog_tip);
        mEditText = (EditText) view.findViewById(R.id.push_verify_dialog_vcode_edit);
        mNavText = (TextView) view.findViewById(R.id.nav_text);
        mNavText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel() rather than dismiss() so onCancel runs, which clears pending
                // requests and reports RESULT_CANCELED.
                getDialog().cancel();
            }
        });
        mPosText = (TextView) view.findViewById(R.id.pos_text);
        mPosText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditText != null) {
                    // Sends the typed text, which may be empty, as the "vcode" extra; the dialog
                    // closes even when no target fragment is set.
                    String vcode = mEditText.getText().toString();
                    Fragment target = getTargetFragment();
                    if (target != null) {
                        Intent intent = new Intent();
                        intent.putExtra("vcode", vcode);
                        target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    }
                    // A dismiss does not go through onCancel, so no RESULT_CANCELED follows the
                    // RESULT_OK already sent.
                    dismiss();
                }
            }
        });

        mRetrySendBtn = (Button) view.findViewById(R.id.push_verify_dialog_vcode_btn);
        mRetrySendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onStart disables this button, and it is enabled again by the request's outcome
                // or by the end of the countdown.
                getVCode();
            }
        });

        mPushTipsContainer = (LinearLayout) view.findViewById(R.id.push_switch_tips_container);
        mPushTipsContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                go2SetPush();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            // Without this, a tap outside would cancel the dialog and report RESULT_CANCELED.
            getDialog().setCanceledOnTouchOutside(false);
        }
        // Calls the push client's checkAlive before the first code request, since the code arrives
        // as a push message.
        PushClient.getInstance().checkAlive();
        getVCode();

        // Hour of day from 0 to 23, compared below with the stored push window.
        long curHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        boolean isPushOpen = PreferenceUtil.getBooleanPref(ShopApp.instance, "pref_key_enable_push", true);
        // Push is off (the default is on), so the tip row offers a way into the push settings.
        if (!isPushOpen) {
            mPushTipsContainer.setVisibility(View.VISIBLE);
        } else {
            boolean isPushTimeOpen = PreferenceUtil.getBooleanPref(ShopApp.instance, "pref_key_enable_push_time", true);
            // With no receive-time limit a push can arrive at any hour, so the tip stays hidden.
            if (!isPushTimeOpen) {
                mPushTipsContainer.setVisibility(View.GONE);
            } else {
                // 开启了接收时间，如果当前时间不在接收时间内，显示提示
                long pushTimeFrom = PreferenceUtil.getLongPref(ShopApp.instance, "pref_key_new_enable_push_time_from", 8L);
                long pushTimeTo = PreferenceUtil.getLongPref(ShopApp.instance, "pref_key_new_enable_push_time_to", 23L);

                // The window runs from "from" up to but not including "to": with the defaults 8
                // and 23, hours 0 to 7 and 23 show the tip, and hours 8 to 22 hide it.
                if (curHour >= pushTimeTo || curHour < pushTimeFrom) {
                    // 不在可以接收通知消息的时间内
                    mPushTipsContainer.setVisibility(View.VISIBLE);
                } else {
                    mPushTipsContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Clears requests tagged TAG, the tag each getVCode request carries.
        RequestQueueManager.getInstance().clearRequest(TAG);
        if (getTargetFragment() != null) {
            // Null data with RESULT_CANCELED tells the target that no code was entered.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * EventBus delivers onEvent on the posting thread, so the edit box is written on the UI
     * thread; an empty or null extraction leaves the current text alone.
     */
    private void completionVcode(final String vcode) {
        AndroidUtil.runOnUIThread(new Runnable() {

            @Override
            public void run() {
                String desCode = getDescCode(vcode);
                if (!TextUtils.isEmpty(desCode)) {
                    if (mEditText != null) {
                        mEditText.setText(desCode);
                    }
                }
            }
        });
    }

    /**
     * 截取字符串开头的连续数字作为验证码
     */
    private String getDescCode(String str) {
        String num = "";
        try {
            // Example: "482913 is your code" gives "482913", and "code 482913" gives "" because
            // the first character is not a digit. A null str makes toCharArray throw, which is
            // caught, so null comes back.
            char[] chars = str.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (!isInteger(String.valueOf(chars[i]))) {
                    break;
                }
                num += String.valueOf(chars[i]);
            }

            return num;
        } catch (Exception e) {
        }

        return null;
    }

    private boolean isInteger(String value) {
        try {
            // Called with one character at a time, so digit characters parse, while a lone '-' or
            // '+' throws and counts as not an integer.
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void getVCode() {
        // Asks the getsvcode endpoint for a push-delivered code, uncached and tagged with TAG, and
        // passes DeviceUtil.getDToken() as app_others.
        ShopJSONRequest request = ShopJSONRequest.builder().setTag(TAG).setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "shopping/getsvcode")
                .setClass(PushVcodeInfo.class).setShouldCache(false).addParams("captcha_type", "push")
                .addParams("app_others", DeviceUtil.getDToken())
                .setListner(new Response.Listener<PushVcodeInfo>() {

                    @Override
                    public void onStart() {

                        // Shows the loading tip and blocks resend until the request settles.
                        if (txtTip != null) {
                            txtTip.setText(R.string.addcart_getvcode_loading);
                        }
                        if (mRetrySendBtn != null) {
                            mRetrySendBtn.setEnabled(false);
                        }
                    }

                    @Override
                    public void onSuccess(PushVcodeInfo data, boolean fromCache) {
                        if (data != null) {
                            // Only a reply whose captcha_type is "push" counts as sent; any other
                            // type shows the failure tip and enables resend again.
                            if (TextUtils.equals(data.captcha_type,"push")) {
                                if (txtTip != null) {
                                    txtTip.setText(R.string.addcart_push_verify_getvcode_sucess_tip);
                                }
                                final int sleepTime = data.sleep_time;
                                // With a sleep_time of zero or less no timer starts, so the
                                // request's onFinish enables the button straight away.
                                if (sleepTime > 0) {
                                    // Cancelling the old timer keeps two countdowns from writing
                                    // to the button at once.
                                    if (mSnsCountDownTimer != null) {
                                        mSnsCountDownTimer.cancel();
                                    }
                                    // Example: a sleep_time of 60 gives a 60000 ms timer that
                                    // ticks once a second, so the label counts down from about 60
                                    // to 1.
                                    mSnsCountDownTimer = new CountDownTimer(1000L * sleepTime, 1000L) {

                                        public void onTick(long millisUntilFinished) {
                                            long remainSec = millisUntilFinished / 1000;
                                            if (mRetrySendBtn != null) {
                                                mRetrySendBtn.setText(getContext().getString(R.string.addcart_getvcode_snscode_countdown, remainSec));
                                            }
                                        }

                                        public void onFinish() {
                                            // Clearing the field lets the request's onFinish check
                                            // see that no countdown is running.
                                            mSnsCountDownTimer = null;
                                            if (mRetrySendBtn != null) {
                                                mRetrySendBtn.setText(getContext().getString(R.string.addcart_getvcode_snsbtn_tip));
                                                mRetrySendBtn.setEnabled(true);
                                            }
                                        }
                                    };
                                    mSnsCountDownTimer.start();
                                }
                            } else {
                                if (txtTip != null) {
                                    txtTip.setText(R.string.addcart_getvcode_failed_tip);
                                }
                                if (mRetrySendBtn != null) {
                                    mRetrySendBtn.setEnabled(true);
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ToastUtil.showApiError(error);
                        if (txtTip != null) {
                            txtTip.setText(R.string.addcart_getvcode_failed_tip);
                        }
                        if (mRetrySendBtn != null) {
                            mRetrySendBtn.setEnabled(true);
                            // Sets the label with a literal string, not the string resource the
                            // countdown uses.
                            mRetrySendBtn.setText("获取验证码");
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Enables resend unless a countdown is running; in that case the button
                        // stays locked until the timer's own onFinish.
                        if (mRetrySendBtn != null && mSnsCountDownTimer == null) {
                            mRetrySendBtn.setEnabled(true);
                        }
                    }
                }).build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts receiving Message events for onEvent; onDestroyView unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so its callbacks no longer touch the button of a destroyed view.
        if (mSnsCountDownTimer != null) {
            mSnsCountDownTimer.cancel();
            mSnsCountDownTimer = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Expects msg.obj to be JSON text; desc goes to completionVcode only when the title contains
     * "验证码" and desc is not empty. Malformed JSON is printed and otherwise ignored.
     */
    public void onEvent(Message msg) {
        try {
            if (msg != null && msg.obj != null) {
                String msgObj = msg.obj.toString();
                JSONObject object = new JSONObject(msgObj);
                String title = object.optString("title");
                String desc = object.optString("desc");
                if (!TextUtils.isEmpty(title) && title.contains("验证码") && !TextUtils.isEmpty(desc)) {
                    completionVcode(desc);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void go2SetPush() {
        Bundle bundle = new Bundle();
        // Opens PushSettingFragment as a plugin activity with an empty bundle.
        BasePluginFragment.Fasade.startNewPluginActivity(context, "114", bundle, "com.xiaomi.shop2.plugin.setting.PushSettingFragment");
    }
}

/*
 * Runs the waiting screen while a customer-service chat request sits in a queue. onCreate reads
 * the type id and chat type from the arguments and sends a create-temp-room action to
 * ChatIntentService; the same request is sent again on retry and on reconnect. The public result
 * methods drive the view: posUpdateComplete turns the queue position into a progress bar and text,
 * userJoinComplete opens the chat room fragment, and the failure methods show a toast and leave.
 * showNetErrorView starts or stops a five-minute countdown, whose end shows an error view with a
 * retry button and a settings link. Cancelling goes through a confirm dialog; the run-back button
 * goes home and turns on position notifications.
 */
package com.xiaomi.chat.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.chat.ChatApp;
import com.xiaomi.chat.activity.MiChatActivity;
import com.xiaomi.chat.service.ChatIntentService;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.chat.util.Utils;
import com.xiaomi.shop.widget.BaseAlertDialog;
import com.xiaomi.shop.widget.EmptyLoadingView;
import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.BaseFragment;

public class ChatInvitationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Counts down while the network is down, updating the waiting text on every tick and switching
     * to the error layout on finish; it touches the fragment's views directly, which is why
     * onDestroyView cancels it.
     */
    class CountDown extends CountDownTimer{

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Swaps the queue layout for the error one: the position row shows an error message, the
         * re-invite button appears, and the progress bar and bottom buttons are hidden.
         */
        @Override
        public void onFinish() {
            // if loading is showing , then hide the loading Make sure pos is visible
            if (mLoadingView.getVisibility() == View.VISIBLE) {
                mLoadingView.setVisibility(View.GONE);
            }
            mInvationPosItem.setVisibility(View.VISIBLE);
            mInvationPos.setText(R.string.michat_net_error_info4);
            mInvationText.setText(R.string.michat_net_error_info3);
            mReinvationBtn.setVisibility(View.VISIBLE);
            if (mInvationProgressBar != null && mInvationProgressBar.isShown()) {
                mInvationProgressBar.setVisibility(View.GONE);
            }
            if (mInvationBottomItem.getVisibility() == View.VISIBLE) {
                mInvationBottomItem.setVisibility(View.GONE);
            }

            // network error click listener
            mReinvationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry sends the same create-temp-room request again with the stored type id
                    // and chat type, or only shows a toast while still offline.
                    if (Utils.Network.isNetWorkConnected(getActivity())) {
                        Intent intent = new Intent(getActivity(), ChatIntentService.class);
                        intent.setAction("com.xiaomi.chat_creat_temp_room");
                        intent.putExtra("com.xiaomi.chat.extra_michat_queueid", mTypeId);
                        intent.putExtra("extra_michat_livechat_type", mLiveChatType);
                        getActivity().startService(intent);
                    } else {
                        ToastUtil.show(getActivity(), R.string.michat_net_error_info4);
                    }
                }
            });

            // goto networing settings
            mInvationPos.setMovementMethod(LinkMovementMethod.getInstance());
            // The ClickableSpan needs the LinkMovementMethod set above to receive taps; the text
            // is rebuilt from the error string just set.
            CharSequence text = mInvationPos.getText();
            int end = text.length();
            SpannableStringBuilder spannable = new SpannableStringBuilder(text);
            // Drops any spans copied from the old text, so only the settings link is clickable.
            spannable.clearSpans();
            // Covers the last four characters of the message, from end - 4 to end; a tap opens the
            // system settings in a new task.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View keyView) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }, end - 4, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mInvationPos.setText(spannable);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the remaining whole seconds: with 125,000 ms left the text ends in 125 inside
            // the parentheses.
            mInvationText.setVisibility(View.VISIBLE);
            mInvationText.setText(getString(R.string.michat_net_error_info1) + "（" + millisUntilFinished / 1000
                    + "秒）" + "。");
        }
    }

    /**
     * A fixed id, so each notification replaces the previous one and userJoinComplete can cancel
     * it.
     */
    private static final int NOTIFICATION_ID = 20130606;

    private Button mCancelBtn;
    private Button mRunBackBtn;
    private LinearLayout mInvationPosItem;
    private LinearLayout mInvationBottomItem;
    private TextView mInvationText;
    private Button mReinvationBtn;
    private ProgressBar mInvationProgressBar;
    private TextView mInvationPos;
    private EmptyLoadingView mLoadingView;
    /**
     * Queue position from the first successful update, used as the progress bar's max.
     */
    private int mProgressBarMax;
    /**
     * Set once the max has been taken, so later updates keep the first position as the baseline.
     */
    private boolean mIsMaxLoaded;
    /**
     * Last position shown; 0 until the first successful update, and read by the run-back button.
     */
    private int mCurrentPos;
    private BaseAlertDialog mDialog;
    private String mTypeId;
    private String mLiveChatType;
    /**
     * True only from a run-back tap until the fragment starts again; position updates post
     * notifications only while it is set.
     */
    private boolean isNotify = false;
    /**
     * Five minutes in total, ticking each second; created with the fragment and reused on every
     * start.
     */
    private CountDown mCountDownTimer = new CountDown(5 * 60 * 1000, 1000);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the arguments first, so mTypeId and mLiveChatType are set when the request is
        // built.
        handleIntent();
        Intent intent = new Intent(getActivity(), ChatIntentService.class);
        intent.setAction("com.xiaomi.chat_creat_temp_room");
        intent.putExtra("com.xiaomi.chat.extra_michat_queueid", mTypeId);
        intent.putExtra("extra_michat_livechat_type", mLiveChatType);
        getActivity().startService(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.michat_invation_fragment, container, false);
        getActivity().setTitle(R.string.michat_kefu_title_name);

        mCancelBtn = (Button) view.findViewById(R.id.michat_invation_cancel);
        mRunBackBtn = (Button) view.findViewById(R.id.michat_invation_runback);
        mInvationText = (TextView) view.findViewById(R.id.michat_invation_text);
        mInvationProgressBar = (ProgressBar) view.findViewById(R.id.michat_invation_pb);
        mInvationPos = (TextView) view.findViewById(R.id.michat_invation_pos);
        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.michat_loading);
        mInvationPosItem = (LinearLayout) view.findViewById(R.id.michat_invation_pos_item);
        mInvationBottomItem = (LinearLayout) view.findViewById(R.id.michat_invation_bottom);
        mReinvationBtn = (Button) view.findViewById(R.id.michat_invation_reinvation);

        ((MiChatActivity) getActivity()).setKefuBarEnable(false);

        return view;
    }

    private void handleIntent() {
        Bundle bundle = getArguments();
        // Expects arguments to be present; both values go into every create-temp-room request.
        mTypeId = bundle.getString("com.xiaomi.chat.extra_michat_typeid");
        mLiveChatType = bundle.getString("extra_michat_livechat_type");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading view stays until the first position update or the countdown's end hides it.
        mLoadingView.startLoading(true);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comfirmDialog();
            }
        });
        mRunBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNotify = true;
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
                String notice;
                // With a known position the notice ends with that number; before any update the
                // generic waiting text is used.
                if (mCurrentPos > 0) {
                    notice = getString(R.string.michat_invation_notify_pos) + mCurrentPos;
                } else {
                    notice = getString(R.string.michat_invation_info_5);
                }
                // This notice uses the chat-room action, while later position updates use the
                // invitation action; both open MiChatActivity.
                notifyInvitation(getActivity(), "com.xiaomi.chat_chat_room", getString(R.string.michat_app_name),
                        notice);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back to the screen stops position notifications.
        isNotify = false;
    }

    @Override
    public void onDestroyView() {
        // Stops the timer so onFinish and onTick don't update views that are gone.
        mCountDownTimer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MiChatActivity father = (MiChatActivity) getActivity();
        // Sends the request again only when the fragment becomes visible and the activity flagged
        // a reconnect, then clears the flag so it is sent once.
        if (!hidden && father.isReconnect()) {
            Intent intent = new Intent(getActivity(), ChatIntentService.class);
            intent.setAction("com.xiaomi.chat_creat_temp_room");
            intent.putExtra("com.xiaomi.chat.extra_michat_queueid", mTypeId);
            intent.putExtra("extra_michat_livechat_type", mLiveChatType);
            getActivity().startService(intent);
            father.setReconnect(false);
        }
    }

    /**
     * On a failed room creation, shows a toast and leaves through the activity's
     * onBackPressed(true); success needs nothing here.
     */
    public void creatTempRoomComplete(boolean result) {
        if (!result) {
            ToastUtil.show(getActivity(), R.string.michat_connect_error);
            ((MiChatActivity) getActivity()).onBackPressed(true);
        }
    }

    public void posUpdateComplete(boolean result, int pos) {
        // Every call, even one with a failed result, shows the queue layout and hides the loading
        // view and the countdown text.
        mLoadingView.setVisibility(View.GONE);
        mInvationPosItem.setVisibility(View.VISIBLE);
        mInvationProgressBar.setVisibility(View.VISIBLE);
        mInvationBottomItem.setVisibility(View.VISIBLE);
        mInvationText.setVisibility(View.GONE);
        // Failed or repeated positions change nothing else; a successful 0 on the first update is
        // also skipped, since mCurrentPos starts at 0.
        if (result && pos != mCurrentPos) {
            mCurrentPos = pos;
            if (!mIsMaxLoaded) {
                mInvationProgressBar.setMax(pos);
                mIsMaxLoaded = true;
                mProgressBarMax = pos;
            }
            // Progress counts places gained since the first update: a first position of 30 gives
            // max 30 and progress 0, and a later 12 gives progress 18 plus, being at most 20, the
            // near-the-front text.
            mInvationProgressBar.setProgress(mProgressBarMax - pos);
            if (pos <= 20) {
                mInvationPos.setText(getString(R.string.michat_invation_title2) + " " + pos + " "
                        + getString(R.string.michat_invation_info_pos));
                mInvationText.setText(R.string.michat_invation_info_1);
            } else {
                mInvationPos.setText(R.string.michat_invation_title1);
                mInvationText.setText(R.string.michat_invation_info_2);
            }
            if (isNotify) {
                notifyInvitation(getActivity(), "com.xiaomi.chat_invitation", getString(R.string.michat_app_name),
                        getString(R.string.michat_invation_notify_pos) + pos);
            }
        }
    }

    public void userJoinComplete(boolean result, String userNickName,
            String userAccount) {
        // Failed joins are ignored.
        if (result) {
            // Sets the app's chat type to KEFU before the chat room opens.
            ChatApp.setChatType(ChatApp.ChatType.KEFU);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // Fills the bar before switching fragments.
            mInvationProgressBar.setProgress(mProgressBarMax);
            Bundle bundle = new Bundle();
            bundle.putString("com.xiaomi.chat.extra_michat_customer_nickname", userNickName);
            bundle.putString("com.xiaomi.chat.extra_michat_customer_account", userAccount);
            ((MiChatActivity) getActivity()).showFragment("tag_chat_room", bundle, true);
            ((MiChatActivity) getActivity()).setKefuJoin(true);
            ((NotificationManager) getActivity()
                    .getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        }
    }

    public void cancelInviteComplete(boolean result) {
        if (result) {
            ToastUtil.show(getActivity(), "取消成功");
        }
    }

    /**
     * Public entry to the same confirm dialog the cancel button uses.
     */
    public void cancelInvite() {
        comfirmDialog();
    }

    private void comfirmDialog() {
        // A new dialog each time; mDialog keeps the latest so userJoinComplete can dismiss it.
        mDialog = new BaseAlertDialog(getActivity());
        mDialog.setTitle(R.string.michat_invation_dialog_title);
        mDialog.setMessage(R.string.michat_invation_dialog_message);
        // Both buttons report to this fragment's onClick, which acts only on the positive id.
        mDialog.setPositiveButton(R.string.michat_dialog_ask_ok, this);
        mDialog.setNegativeButton(R.string.michat_dialog_ask_cancel, this);
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.michat_positive:
            MiChatActivity father = (MiChatActivity) getActivity();
            Intent intent = new Intent(getActivity(), ChatIntentService.class);
            // Sends the cancel-invite action with quit reason "1" to the service.
            intent.setAction("com.xiaomi.chat_cancel_invite");
            intent.putExtra("extra_michat_user_quit_reason", "1");
            father.startService(intent);
            // If an agent had joined, the activity is finished; otherwise it goes back through
            // onBackPressed(true).
            if (father.isKefuJoin()) {
                father.finish();
            } else {
                father.onBackPressed(true);
            }
            break;

        default:
            break;
        }
    }

    private void notifyInvitation(Context context, String action,
            String contentTitle, String invitationInfo) {
        Notification notification = new Notification();
        notification.icon = R.drawable.michat_notify_newmessage;
        // Auto-cancel removes the notification when tapped; sound and lights use the defaults,
        // with the sound URI set to the default notification tone.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND
                | Notification.DEFAULT_LIGHTS;
        notification.sound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notification.when = System.currentTimeMillis();

        Intent intentClick = new Intent(context, MiChatActivity.class);
        intentClick.setAction(action);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its
        // extras; the action set above is what tells the chat-room and invitation intents apart.
        PendingIntent pendingIntentClick = PendingIntent.getActivity(context,
                0, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);

        // Posts nothing when either the title or the text is empty.
        if (!TextUtils.isEmpty(contentTitle)
                && !TextUtils.isEmpty(invitationInfo)) {
            notification.tickerText = invitationInfo;
            notification.setLatestEventInfo(getActivity(), contentTitle,
                    invitationInfo, pendingIntentClick);

            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(NOTIFICATION_ID, notification);
        }
    }

    // 显示网络错误界面
    public void showNetErrorView(boolean isNetOk) {
        // A working network hides the countdown text and stops the timer; a lost one starts it
        // again from five minutes.
        if (isNetOk) {
            mInvationText.setVisibility(View.GONE);
            mCountDownTimer.cancel();
        } else {
            mCountDownTimer.start();
        }
    }

    /**
     * Shows the given message as a toast and leaves the screen, just as inviteFull does.
     */
    public void inviteFail(int resId) {
        ToastUtil.show(getActivity(), resId);
        ((MiChatActivity) getActivity()).onBackPressed(true);
    }

    public void inviteFull(int resId) {
        ToastUtil.show(getActivity(), resId);
        ((MiChatActivity) getActivity()).onBackPressed(true);
    }
}

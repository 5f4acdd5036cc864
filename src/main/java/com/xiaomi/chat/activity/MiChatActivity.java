/*
 * Hosts the chat screens as fragments chosen by the intent action, and routes results from
 * ChatIntentService to whichever of those fragments exists. onCreate turns the action into a
 * fragment tag, and newFragmentByTag builds that fragment and keeps it in a field so that service
 * callbacks can reach it. onCreate then creates nine ChatIntentServiceAction listeners tied to
 * this activity and registers them; onDestroy unregisters them and resets the shared ChatApp
 * state. Network status reported by the service drives a banner in the chat room with a
 * five-minute countdown.
 */
package com.xiaomi.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.chat.ChatApp;
import com.xiaomi.chat.message.TextChatBody;
import com.xiaomi.chat.service.ChatIntentService;
import com.xiaomi.chat.service.ChatIntentServiceAction;
import com.xiaomi.chat.ui.ChatCommentFragment;
import com.xiaomi.chat.ui.ChatInvitationFragment;
import com.xiaomi.chat.ui.ChatRoomFragment;
import com.xiaomi.chat.ui.ChatSkillSetFragment;
import com.xiaomi.chat.ui.HotQuestionDetailFragment;
import com.xiaomi.chat.ui.MichatMainFragment;
import com.xiaomi.chat.ui.RobotFeedbackFragment;
import com.xiaomi.chat.util.Utils;
import com.xiaomi.chat4j.ChatClientFactory;
import com.xiaomi.shop.R;

import java.util.ArrayList;

public class MiChatActivity extends BaseActivity implements ChatIntentService.Listener {

    public static final String TAG_CHAT_SKILL_SET = "tag_chat_skill_set";
    public static final String TAG_CHAT_INVITATION = "tag_chat_invitation";
    public static final String TAG_CHAT_ROOM = "tag_chat_room";
    public static final String TAG_CHAT_COMMENT = "tag_chat_comment";
    public static final String TAG_HOT_QUESTION_DETAIL = "tag_hot_question_detail";
    public static final String TAG_ROBOT_FEEDBACK = "tag_robot_feedback";
    public static final String TAG_CHAT_MAIN = "TAG_chat_main";

    /**
     * Filled by handleIntent, which falls back to the main action when the intent has none, so it
     * is non-null after onCreate.
     */
    private String mAction;
    private MichatMainFragment mMichatMainFragment;
    private ChatSkillSetFragment mChatSkillSetFragment;
    private ChatInvitationFragment mChatInvitationFragment;
    private ChatRoomFragment mChatRoomFragment;
    private ChatCommentFragment mChatCommentFragment;
    private HotQuestionDetailFragment mHotQuestionDetailFragment;
    private RobotFeedbackFragment mRobotFeedbackFragment;
    /**
     * Extras of the latest intent: given to the chat room fragment when it is first shown, and
     * read for the notify message list in onNewIntent.
     */
    private Bundle mBundle;
    /**
     * Each listener ties one service action name to this activity. All nine are built in onCreate
     * and registered and unregistered as one set.
     */
    private ChatIntentServiceAction mServerConnectAction;
    private ChatIntentServiceAction mCreatTempRoomAction;
    private ChatIntentServiceAction mSubscribeAction;
    private ChatIntentServiceAction mCancelInviteAction;
    private ChatIntentServiceAction mSendTextMessageAction;
    private ChatIntentServiceAction mSendAttachMessageAction;
    private ChatIntentServiceAction mOwnerQuitAction;
    private ChatIntentServiceAction mNetAction;
    private ChatIntentServiceAction mUploadImageAction;
    private View mNetErrorView;
    private TextView mNetErrorText;
    private ImageView mNetErrorNextBtn;
    private RelativeLayout mNetErrorItem;
    /**
     * 5 * 60 * 1000 = 300000 ms total with a 1000 ms tick. One instance is reused, and
     * showNetErrorView starts or cancels it.
     */
    private CountDown mCountDownTimer = new CountDown(5 * 60 * 1000, 1000);
    /**
     * Plain flags read and written through the public accessors below. mRobotInteractiveFlag
     * chooses the transfer type when the status bar is tapped.
     */
    private boolean mReconnect = false;
    private boolean mKefuJoin = false;
    private boolean mRobotInteractiveFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.michat_activity);
        handleIntent();

        // Each known action maps to one fragment tag, and only the chat room receives the intent
        // extras. An action that matches none of these shows no fragment.
        if (TextUtils.equals(mAction, "com.xiaomi.chat_skill_set")) {
            showFragment(TAG_CHAT_SKILL_SET, null, false);
        } else if (TextUtils.equals(mAction, "com.xiaomi.chat_invitation")) {
            showFragment(TAG_CHAT_INVITATION, null, false);
        } else if (TextUtils.equals(mAction, "com.xiaomi.chat_chat_room")) {
            showFragment(TAG_CHAT_ROOM, mBundle, false);
        } else if (TextUtils.equals(mAction, "com.xiaomi.chat_feedback")) {
            showFragment(TAG_CHAT_COMMENT, null, false);
        } else if(TextUtils.equals(mAction, "com.xiaomi.chat_hot_question_detail")){
            showFragment(TAG_HOT_QUESTION_DETAIL, null, false);
        } else if(TextUtils.equals(mAction, "com.xiaomi.chat_robot_feedback")){
            showFragment(TAG_ROBOT_FEEDBACK, null, false);
        } else if(TextUtils.equals(mAction, "com.xiaomi.chat_main")){
            showFragment(TAG_CHAT_MAIN, null, false);
        }

        // The listeners must exist before registerAction runs at the end of onCreate.
        mServerConnectAction = new ChatIntentServiceAction("com.xiaomi.chat_server_connect", this);
        mCreatTempRoomAction = new ChatIntentServiceAction("com.xiaomi.chat_creat_temp_room", this);
        mSubscribeAction = new ChatIntentServiceAction("com.xiaomi.chat_subscribe", this);
        mCancelInviteAction = new ChatIntentServiceAction("com.xiaomi.chat_cancel_invite", this);
        mSendTextMessageAction = new ChatIntentServiceAction("com.xiaomi.chat_send_text_message", this);
        mSendAttachMessageAction = new ChatIntentServiceAction("com.xiaomi.chat_send_attach_message", this);
        mOwnerQuitAction = new ChatIntentServiceAction("com.xiaomi.chat_owner_quit", this);
        mNetAction = new ChatIntentServiceAction("com.xiaomi.chat_net", this);
        mUploadImageAction = new ChatIntentServiceAction("com.xiaomi.chat_upload_image", this);

        // Tapping the status bar opens the skill-set fragment, passing last argument true unlike
        // the launch path. It carries LIVECHAT_TRANSFER_INITIATIVE when the robot interactive flag
        // is set and LIVECHAT_TRANSFER_DIRECT otherwise.
        mKefuStatusBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                String operType;
                if(isRobotInteractiveFlag()){
                    operType = "LIVECHAT_TRANSFER_INITIATIVE";
                }else{
                    operType = "LIVECHAT_TRANSFER_DIRECT";
                }
                bundle.putString("extra_michat_livechat_type", operType);
                showFragment(TAG_CHAT_SKILL_SET, bundle, true);
            }
        });

        registerAction();
    }

    /**
     * Builds a new fragment for the tag and stores it in the matching field, replacing any earlier
     * reference. An unknown tag returns null.
     */
    @Override
    protected Fragment newFragmentByTag(String tag) {
        Fragment fragment = null;
        if (TAG_CHAT_SKILL_SET.equals(tag)) {
            mChatSkillSetFragment = new ChatSkillSetFragment();
            fragment = mChatSkillSetFragment;
        } else if (TAG_CHAT_INVITATION.equals(tag)) {
            mChatInvitationFragment = new ChatInvitationFragment();
            fragment = mChatInvitationFragment;
        } else if (TAG_CHAT_ROOM.equals(tag)) {
            mChatRoomFragment = new ChatRoomFragment();
            fragment = mChatRoomFragment;
        } else if (TAG_CHAT_COMMENT.equals(tag)) {
            mChatCommentFragment = new ChatCommentFragment();
            fragment = mChatCommentFragment;
            // When the comment screen opens, a visible net error banner that is still in the
            // content container is removed so it does not stay over that screen.
            if (mNetErrorView != null && mNetErrorView.getVisibility() == View.VISIBLE &&
                    mContentContainer.indexOfChild(mNetErrorView) != -1) {
                mContentContainer.removeView(mNetErrorView);
            }
        } else if(TAG_HOT_QUESTION_DETAIL.equals(tag)){
            mHotQuestionDetailFragment = new HotQuestionDetailFragment();
            fragment = mHotQuestionDetailFragment;
        } else if(TAG_ROBOT_FEEDBACK.equals(tag)){
            mRobotFeedbackFragment = new RobotFeedbackFragment();
            fragment = mRobotFeedbackFragment;
        } else if(TAG_CHAT_MAIN.equals(tag)){
            mMichatMainFragment = new MichatMainFragment();
            fragment = mMichatMainFragment;
        }

        return fragment;
    }

    /**
     * Reads the action and extras from whatever getIntent() returns. A null or empty action
     * becomes the main-screen action.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        mAction = intent.getAction();
        mBundle = intent.getExtras();

        if(TextUtils.isEmpty(mAction)){
            mAction = "com.xiaomi.chat_main";
        }
    }

    /**
     * setIntent must come before handleIntent, or handleIntent would read the intent the activity
     * was created with. Only the skill set, invitation and chat room actions are handled here. For
     * the chat room, no fragment is shown; the existing fragment gets the notify message list,
     * provided both it and the extras exist.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();

        if (TextUtils.equals(mAction, "com.xiaomi.chat_skill_set")) {
            showFragment(TAG_CHAT_SKILL_SET, null, false);
        } else if (TextUtils.equals(mAction, "com.xiaomi.chat_invitation")) {
            showFragment(TAG_CHAT_INVITATION, null, false);
        } else if (TextUtils.equals(mAction, "com.xiaomi.chat_chat_room")) {
            if(mChatRoomFragment != null && mBundle != null){
                mChatRoomFragment.notifyResult((ArrayList)mBundle.getSerializable("com.xiaomi.chat.extra_notify_msg"), true);
            }
        }
    }

    /**
     * Dispatches on the action name. A missing result extra counts as false.
     */
    @Override
    public void onServiceCompleted(String name, Intent data) {
        boolean actionResult = data.getBooleanExtra("extra_michat_action_result", false);

        if (TextUtils.equals(name, "com.xiaomi.chat_server_connect")) {
            if (mChatSkillSetFragment != null) {
                // A missing error type extra is passed on as 0.
                int errorType = data.getIntExtra("extra_michat_error_type", 0);
                mChatSkillSetFragment.serverConnectComplete(actionResult, errorType);
            }
        } else if (TextUtils.equals(name, "com.xiaomi.chat_creat_temp_room")) {
            // The temp-room result is delivered only while the invitation fragment is visible, so
            // a result that arrives after the user has left that screen is dropped.
            if (mChatInvitationFragment != null && mChatInvitationFragment.isVisible()) {
                mChatInvitationFragment.creatTempRoomComplete(actionResult);
            }
        } else if (TextUtils.equals(name, "com.xiaomi.chat_cancel_invite")) {
            mChatInvitationFragment.cancelInviteComplete(actionResult);
        } else if (TextUtils.equals(name, "com.xiaomi.chat_send_text_message")) {
            // The completion time is taken here when the callback arrives, not from the service
            // data.
            String msgId = data.getStringExtra("com.xiaomi.chat.extra_msg_receive_id");
            mChatRoomFragment.sendMessageComplete(actionResult, msgId, Utils.DateTime.getCurrentTime());
        } else if(TextUtils.equals(name, "com.xiaomi.chat_send_attach_message")){
            String msgId = data.getStringExtra("com.xiaomi.chat.extra_msg_receive_id");
            if(mChatRoomFragment != null){
                mChatRoomFragment.sendMessageComplete(actionResult, msgId, Utils.DateTime.getCurrentTime());
            }
        } else if (TextUtils.equals(name, "com.xiaomi.chat_owner_quit")) {
            // nothing to do when the owner quits
        } else if (TextUtils.equals(name, "com.xiaomi.chat_net")) {
            // Network status is acted on only in KEFU chats. A missing status extra counts as
            // connected (true), which removes the banner.
            if(ChatApp.getChatType() == ChatApp.ChatType.KEFU){
                boolean netStatus = data.getBooleanExtra("extra_michat_net_status", true);
                showNetErrorView(netStatus);
            }
        } else if(TextUtils.equals(name, "com.xiaomi.chat_upload_image")){
            String imageUrl = data.getStringExtra("com.xiaomi.chat.extra_michat_upload_image_link");
            String messageId = data.getStringExtra("com.xiaomi.chat.extra_msg_id");
            if(mChatRoomFragment != null){
                mChatRoomFragment.uploadImageComplete(actionResult, imageUrl, messageId);
            }
        } else if (TextUtils.equals(name, "com.xiaomi.chat_subscribe")) {
            // Subscribe events are ignored when the result is false. A missing subtype defaults to
            // 0, which matches no case, so nothing happens.
            int subType = data.getIntExtra("extra_michat_subscribe_type", 0);
            if (actionResult) {
                switch (subType) {
                    case 1002:
                        // A missing position extra is passed on as 0.
                        int pos = data.getIntExtra("extra_michat_invitation_pos", 0);
                        mChatInvitationFragment.posUpdateComplete(actionResult, pos);
                        break;
                    case 1008:
                        mChatInvitationFragment.inviteFail(R.string.michat_invation_invite_fail);
                        break;
                    case 1011:
                        mChatInvitationFragment.inviteFail(R.string.michat_invation_invite_full);
                        break;
                    case 1004:
                        // The KEFU name prefers the nickname and falls back to the account when
                        // the nickname is null or empty. For example, nickname "" with account
                        // "a1" stores "a1". The fragment still receives both raw values.
                        String userAccount = data.getStringExtra("extra_michat_join_user_account");
                        String userNickname = data.getStringExtra("extra_michat_join_user_nickname");
                        if(!TextUtils.isEmpty(userNickname)){
                            ChatApp.setKefuName(userNickname);
                        } else {
                            ChatApp.setKefuName(userAccount);
                        }
                        mChatInvitationFragment.userJoinComplete(actionResult, userNickname, userAccount);
                        break;
                    case 1005:
                        int reason = data.getIntExtra("extra_michat_customer_quit_reason", 0);
                        mChatRoomFragment.userQuitComplete(actionResult, reason);
                        break;
                    case 1012:
                        // Same nickname-then-account choice as the join case, applied when the
                        // other party changes. The icon extra goes to the chat room fragment.
                        String changeUserAccount = data.getStringExtra("extra_michat_change_user_account");
                        String changeUserNickname = data.getStringExtra("extra_michat_change_user_nickname");
                        String changeUserIcon = data.getStringExtra("extra_michat_change_user_icon");
                        if(!TextUtils.isEmpty(changeUserNickname)){
                            ChatApp.setKefuName(changeUserNickname);
                        } else {
                            ChatApp.setKefuName(changeUserAccount);
                        }
                        mChatRoomFragment.userChangeComplete(actionResult, changeUserIcon);
                        break;
                    case 2001:
                        if(mChatRoomFragment != null){
                            // The event extra is cast straight to TextChatBody, so the service
                            // must put that type under this key.
                            TextChatBody textChatBody = (TextChatBody) data.getSerializableExtra("extra_michat_subscribe_chatevent");
                            mChatRoomFragment.receiveTextMessageComplete(actionResult, textChatBody);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Back from a visible chat room or invitation screen is handed to that fragment to quit or
     * cancel rather than leaving. The comment and robot feedback screens finish the activity.
     * Otherwise the last pushed tag is removed before the default back handling, keeping
     * BaseActivity's tag record in step with the fragment stack.
     */
    @Override
    public void onBackPressed() {
        if (mChatRoomFragment != null && mChatRoomFragment.isVisible()) {
            mChatRoomFragment.quitChatRoom();
        } else if (mChatInvitationFragment != null && mChatInvitationFragment.isVisible()) {
            mChatInvitationFragment.cancelInvite();
        } else if (mChatCommentFragment != null && mChatCommentFragment.isVisible()) {
            finish();
        } else if(mRobotFeedbackFragment != null && mRobotFeedbackFragment.isVisible()){
            finish();
        } else {
            removeLastTagPushed();
            super.onBackPressed();
        }
    }

    /**
     * With isByHand true, the fragment-specific handling is skipped and the plain pop runs. With
     * false, the full handling above runs.
     */
    public void onBackPressed(boolean isByHand) {
        if (isByHand) {
            removeLastTagPushed();
            super.onBackPressed();
        } else {
            onBackPressed();
        }
    }

    public boolean isReconnect() {
        return mReconnect;
    }

    public void setReconnect(boolean reconnect) {
        this.mReconnect = reconnect;
    }

    public boolean isKefuJoin() {
        return mKefuJoin;
    }

    public void setKefuJoin(boolean kefuJoin) {
        this.mKefuJoin = kefuJoin;
    }

    public boolean isRobotInteractiveFlag() {
        return mRobotInteractiveFlag;
    }

    public void setRobotInteractiveFlag(boolean interactiveFlag) {
        this.mRobotInteractiveFlag = interactiveFlag;
    }

    /**
     * The connection is closed only in KEFU mode, and any exception from closing is swallowed so
     * teardown continues. Afterwards the shared ChatApp state goes back to ROBOT with an empty
     * name, and the stored token, invite token and contact id preferences are removed, so a later
     * session starts without them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(ChatApp.getChatType() == ChatApp.ChatType.KEFU){
            try{
                ChatClientFactory.getInstance().getAsyncChatClient().closeConnect();
            }catch (Exception e){

            }
        }
        ChatApp.setChatType(ChatApp.ChatType.ROBOT);
        ChatApp.setKefuName("");
        Utils.Preference.removePref(ChatApp.getContext(), "pref_michat_token");
        Utils.Preference.removePref(getApplicationContext(), "pref_michat_invite_token");
        Utils.Preference.removePref(getApplicationContext(), "pref_michat_contactid");
        // Cancelling stops onTick and onFinish from updating the banner views of an activity that
        // has been destroyed.
        mCountDownTimer.cancel();
        unregisterAction();
    }

    /**
     * Registers the same nine listeners that onCreate built. unregisterAction must mirror this
     * list exactly.
     */
    private void registerAction() {
        ChatIntentService.registerAction(mServerConnectAction);
        ChatIntentService.registerAction(mCreatTempRoomAction);
        ChatIntentService.registerAction(mSubscribeAction);
        ChatIntentService.registerAction(mCancelInviteAction);
        ChatIntentService.registerAction(mSendTextMessageAction);
        ChatIntentService.registerAction(mOwnerQuitAction);
        ChatIntentService.registerAction(mNetAction);
        ChatIntentService.registerAction(mUploadImageAction);
        ChatIntentService.registerAction(mSendAttachMessageAction);
    }

    private void unregisterAction() {
        ChatIntentService.unregisterAction(mServerConnectAction);
        ChatIntentService.unregisterAction(mCreatTempRoomAction);
        ChatIntentService.unregisterAction(mSubscribeAction);
        ChatIntentService.unregisterAction(mCancelInviteAction);
        ChatIntentService.unregisterAction(mSendTextMessageAction);
        ChatIntentService.unregisterAction(mOwnerQuitAction);
        ChatIntentService.unregisterAction(mNetAction);
        ChatIntentService.unregisterAction(mUploadImageAction);
        ChatIntentService.unregisterAction(mSendAttachMessageAction);
    }

    /**
     * Inflates the banner once and caches its text, arrow and row views, which CountDown also
     * uses. In a visible chat room the banner is placed in the content container at full width and
     * 70 px high. Otherwise a visible invitation fragment shows its own error view. If neither is
     * visible, nothing is shown.
     */
    public void showNetErrorView(boolean netOk) {
        if(mNetErrorView == null){
            mNetErrorView = View.inflate(this, R.layout.michat_net_error, null);
            mNetErrorText = (TextView)mNetErrorView.findViewById(R.id.michat_net_error_text);
            mNetErrorNextBtn = (ImageView)mNetErrorView.findViewById(R.id.michat_net_error_next);
            mNetErrorItem = (RelativeLayout)mNetErrorView.findViewById(R.id.michat_net_error_item);
        }
        if(mChatRoomFragment != null && mChatRoomFragment.isVisible()){
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, 70);
            if (netOk) {
                // When the network is back, the banner is removed if present and the countdown is
                // cancelled.
                if(mContentContainer.indexOfChild(mNetErrorView) != -1){
                    mContentContainer.removeView(mNetErrorView);
                }
                mCountDownTimer.cancel();
            } else {
                // Removing before adding keeps the banner from being added twice; adding a view
                // that already has a parent throws. Restarting the timer resets it to the full 300
                // seconds.
                if(mContentContainer.indexOfChild(mNetErrorView) != -1){
                    mContentContainer.removeView(mNetErrorView);
                }
                mContentContainer.addView(mNetErrorView, params);
                mCountDownTimer.start();
            }
        } else if(mChatInvitationFragment != null && mChatInvitationFragment.isVisible()){
            mChatInvitationFragment.showNetErrorView(netOk);
        }
    }

    /**
     * A non-static inner class so it can reach the activity's banner views, fragments and
     * startActivity.
     */
    class CountDown extends CountDownTimer{
        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * When five minutes pass without the network coming back, the banner text changes, the
         * arrow appears and tapping the banner opens the system Settings screen in a new task. In
         * a visible KEFU chat room the bottom item is also shown.
         */
        @Override
        public void onFinish() {
            mNetErrorText.setText(R.string.michat_net_error_info2);
            mNetErrorNextBtn.setVisibility(View.VISIBLE);
            mNetErrorItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            if(mChatRoomFragment != null && mChatRoomFragment.isVisible() &&
                    ChatApp.getChatType() == ChatApp.ChatType.KEFU){
                mChatRoomFragment.showBottomItem();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mNetErrorText.setText(getString(R.string.michat_net_error_info1) + "（" + millisUntilFinished / 1000 + "秒）。");
        }
    }
}

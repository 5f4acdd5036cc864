/*
 * Runs chat operations on an IntentService worker thread and reports each outcome to registered
 * activities on the main thread. onHandleIntent picks one handler by the intent action. The
 * handler builds a request from intent extras and stored preferences and sends it through the
 * async chat client, an HTTP request or the upload helper. It then fills a fresh callback intent
 * with extra_michat_action_result and any result data. Every report goes through deliverCallback,
 * which posts to the main looper and hands the intent to each entry in the static sActions list
 * whose action name matches.
 */
package com.xiaomi.chat.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.chat.ChatApp;
import com.xiaomi.chat.account.util.SimpleRequest;
import com.xiaomi.chat.message.ChatResult;
import com.xiaomi.chat.message.Create;
import com.xiaomi.chat.message.CreateResult;
import com.xiaomi.chat.message.PicChat;
import com.xiaomi.chat.message.PicChatBody;
import com.xiaomi.chat.message.PicChatBodyAttr;
import com.xiaomi.chat.message.Quit;
import com.xiaomi.chat.message.QuitResult;
import com.xiaomi.chat.message.ResultFrom;
import com.xiaomi.chat.message.ResultTo;
import com.xiaomi.chat.message.TextChat;
import com.xiaomi.chat.message.TextChatBody;
import com.xiaomi.chat.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.chat.util.Constants;
import com.xiaomi.chat.util.UploadImage;
import com.xiaomi.chat.util.Utils;
import com.xiaomi.chat4j.AsyncChatClient;
import com.xiaomi.chat4j.ChatClientException;
import com.xiaomi.chat4j.ChatClientFactory;
import com.xiaomi.chat4j.ResultHandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class ChatIntentService extends IntentService {
    private final static String TAG = ChatIntentService.class.getSimpleName();
    /**
     * Shared by every service instance and by callers on any thread; the copy-on-write list lets
     * the UI thread iterate it while registrations are added or removed. Newest registrations sit
     * at the front.
     */
    private static final CopyOnWriteArrayList<ChatIntentServiceAction> sActions = new CopyOnWriteArrayList<ChatIntentServiceAction>();
    private ChatClientFactory mChatClientFactory;
    /**
     * Replaced from the factory at the start of each chat action, so it only holds the client used
     * by the most recent one.
     */
    private AsyncChatClient mAsyncChatClient;
    /**
     * Bound to the main looper so listener callbacks run on the UI thread, not on the worker
     * thread or the chat client's result thread.
     */
    private Handler mMainHandler;
    /**
     * Read once at construction; a token saved to the preference later is not seen by this
     * instance.
     */
    private String mToken;

    public ChatIntentService() {
        super(ChatIntentService.class.getSimpleName());
        // If the process dies while an intent is being handled, the system restarts the service
        // and delivers that intent again.
        setIntentRedelivery(true);
        mChatClientFactory = ChatClientFactory.getInstance();
        // The service's own context is not attached during construction, so the application-wide
        // context from ChatApp is used for the preference read.
        mMainHandler = new Handler(Looper.getMainLooper());
        mToken = Utils.Preference.getStringPref(ChatApp.getContext(), "pref_michat_token", "");
    }

    /**
     * Throws ClassCastException unless the listener is an Activity, because
     * ChatIntentServiceAction.equals casts listeners to Activity.
     */
    public static void registerAction(ChatIntentServiceAction action) {
        if (!(action.getListener() instanceof Activity))
            throw new ClassCastException("Only activities can be registered to receive callback from " + ChatIntentService.class.getName());
        // An equal entry has the same action name and an activity with the same component, so a
        // recreated activity replaces its old registration instead of adding a second one.
        if (sActions.contains(action)) {
            sActions.remove(action);
        }
        // Inserting at index 0 makes the latest registration receive callbacks first.
        sActions.add(0, action);
    }

    public static void unregisterAction(ChatIntentServiceAction action) {
        sActions.remove(action);
    }

    /**
     * Safe to call from the chat client's result handlers: nothing runs here except the post. A
     * null intent is dropped silently.
     */
    private void deliverCallback(final String actionName, final Intent callbackIntent) {
        if (callbackIntent != null) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    deliverCallbackOnUiThread(actionName, callbackIntent);
                }
            };
            mMainHandler.post(r);
        }
    }

    private void deliverCallbackOnUiThread(String actionName, Intent callbackIntent) {
        // Every matching registration is called, so two different activities registered for the
        // same action both get the same intent object.
        for (ChatIntentServiceAction action : sActions) {
            if (TextUtils.equals(action.getAction(), actionName)) {
                action.getListener().onServiceCompleted(action.getAction(), callbackIntent);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null or unrecognised action matches no branch and the intent is ignored without a
        // callback.
        String action = intent.getAction();
        if (TextUtils.equals(action, "com.xiaomi.chat_server_connect")) {
            onActionServerConnect(intent);
        } else if (TextUtils.equals(action, "com.xiaomi.chat_creat_temp_room")) {
            onActionCreatTempRoom(intent);
        } else if (TextUtils.equals(action, "com.xiaomi.chat_cancel_invite")) {
            // Both the cancel-invite and owner-quit actions run the same quit handler, which
            // always reports under the owner-quit action name.
            onActionQuit(intent);
        } else if (TextUtils.equals(action, "com.xiaomi.chat_send_text_message")) {
            onActionSendTextMessage(intent);
        } else if (TextUtils.equals(action, "com.xiaomi.chat_owner_quit")) {
            onActionQuit(intent);
        } else if (TextUtils.equals(action, "com.xiaomi.chat_auth")) {
            onActionAuth(intent);
        } else if (TextUtils.equals(action, "com.xiaomi.chat_net")) {
            onActionNet(intent);
        } else if (TextUtils.equals(action, "com.xiaomi.chat_upload_image")) {
            onActionUploadImage(intent);
        } else if (TextUtils.equals(action, "com.xiaomi.chat_send_attach_message")) {
            onActionSendAttachMessage(intent);
        }
    }

    /**
     * Reports only failures directly; on success the connection outcome reaches listeners through
     * the websocket listener, whose callbacks are routed to this service's deliverCallback.
     */
    private void onActionServerConnect(Intent requestIntent) {
        final Intent callbackIntent = new Intent();
        String chatUrl = Utils.Preference.getStringPref(getApplicationContext(), "pref_michat_endpoint", "");
        if (TextUtils.isEmpty(chatUrl)) {
            // An empty endpoint preference means there is nowhere to connect, so the failure is
            // reported at once with error type -1.
            callbackIntent.putExtra("extra_michat_error_type", -1);
            callbackIntent.putExtra("extra_michat_action_result", false);
            deliverCallback("com.xiaomi.chat_server_connect", callbackIntent);
        } else {
            try {
                ChatWebSocketListener chatWebSocketListener = ChatWebSocketListener.getInstance();
                // The callback captures this service instance, so listener events are posted
                // through its main-thread handler.
                chatWebSocketListener.setDeliverCallbackInterface(new ChatWebSocketListener.DeliverCallbackInterface() {
                    @Override
                    public void deliverCallback(String actionName, Intent callbackintent) {
                        ChatIntentService.this.deliverCallback(actionName, callbackintent);
                    }
                });
                mChatClientFactory.init(chatUrl, chatWebSocketListener);
            } catch (Exception e) {
                e.printStackTrace();
                callbackIntent.putExtra("extra_michat_error_type", -1);
                callbackIntent.putExtra("extra_michat_action_result", false);
                deliverCallback("com.xiaomi.chat_server_connect", callbackIntent);
            }
        }
    }

    private void onActionCreatTempRoom(Intent requestIntent) {
        final Intent callbackIntent = new Intent();
        mAsyncChatClient = mChatClientFactory.getAsyncChatClient();
        String queueId;
        // Debug builds send a fixed queue id instead of the one in the request extra.
        if (ChatApp.isUserDebug()) {
            queueId = "4";
        } else {
            queueId = requestIntent.getStringExtra("com.xiaomi.chat.extra_michat_queueid");
        }
        String mLiveChatType = requestIntent.getStringExtra("extra_michat_livechat_type");
        Create create = new Create();
        create.setToken(mToken);
        create.setMiliao(ChatApp.getUserId());
        create.setQueueId(queueId);
        create.setPlatform("android");
        create.setRegion("cn");
        create.setAppId("YOUR_APP_ID");
        // The live chat type from the extra travels to the server as the operType tag; a missing
        // extra puts null in the map.
        Map<String, Object> tagMap = new HashMap<String, Object>();
        tagMap.put("operType", mLiveChatType);
        create.setTag(tagMap);
        create.setiRobotSessionId(Utils.Preference.getStringPref(ChatApp.getContext(), "pref_michat_robot_sessionid", ""));
        try {
            // The handler runs when the server answers, possibly after this method returns; only a
            // result of exactly "ok" counts as success.
            mAsyncChatClient.create(create, new ResultHandler<CreateResult>() {
                @Override
                public void handle(CreateResult result) throws Exception {
                    boolean actionResult = false;
                    if (TextUtils.equals("ok", result.getResult())) {
                        actionResult = true;
                        result.getData().getRoomId();
                    }
                    callbackIntent.putExtra("extra_michat_action_result", actionResult);
                    deliverCallback("com.xiaomi.chat_creat_temp_room", callbackIntent);
                }
            });
        } catch (ChatClientException e) {
            callbackIntent.putExtra("extra_michat_action_result", false);
            deliverCallback("com.xiaomi.chat_creat_temp_room", callbackIntent);
            e.printStackTrace();
        }
    }

    private void onActionSendTextMessage(Intent requestIntent) {
        final Intent callbackIntent = new Intent();
        mAsyncChatClient = mChatClientFactory.getAsyncChatClient();
        // The caller's message id goes to the chat call so the server reply can be matched to this
        // message.
        String messageId = requestIntent.getStringExtra("com.xiaomi.chat.extra_msg_id");
        String messageText = requestIntent.getStringExtra("com.xiaomi.chat.extra_msg_content");
        String miliaoNick = Utils.Preference.getStringPref(getApplicationContext(), "pref_michat_miliao_nick", "");
        String customerId = requestIntent.getStringExtra("com.xiaomi.chat.extra_customer_id");
        TextChat chat = new TextChat();
        TextChatBody chatBody = new TextChatBody();
        // The body type is sent as a string, "2001" for text; the picture path uses "2002".
        chatBody.setType(String.valueOf(2001));
        ResultFrom chatFrom = new ResultFrom();
        chatFrom.setToken(mToken);
        chatFrom.setmId(ChatApp.getUserId());
        chatFrom.setNickName(miliaoNick);
        chatBody.setFrom(chatFrom);
        // The recipient is the customer id from the extra; the sender carries the stored token,
        // user id and nickname.
        ResultTo chatTo = new ResultTo();
        chatTo.setmId(customerId);
        chatBody.setTo(chatTo);
        chatBody.setText(messageText);
        chat.setData(chatBody);
        chat.setToken(mToken);
        chat.setAppId("YOUR_APP_ID");
        try {
            // The callback intent is final and shared with the handler, which adds the reply
            // fields only when the send succeeds.
            mAsyncChatClient.chat(messageId, chat, new ResultHandler<ChatResult>() {
                @Override
                public void handle(ChatResult result) throws Exception {
                    if (TextUtils.equals("ok", result.getResult())) {
                        callbackIntent.putExtra("extra_michat_action_result", true);
                        // On success the listener receives the server's response id and the reply
                        // time as text, for example to update the stored message.
                        callbackIntent.putExtra("com.xiaomi.chat.extra_msg_receive_id", result.getResponseId());
                        callbackIntent.putExtra("com.xiaomi.chat.extra_msg_receive_time", result.getTime().toString());
                        deliverCallback("com.xiaomi.chat_send_text_message", callbackIntent);
                    } else {
                        callbackIntent.putExtra("extra_michat_action_result", false);
                        deliverCallback("com.xiaomi.chat_send_text_message", callbackIntent);
                    }
                }
            });
        } catch (ChatClientException e) {
            e.printStackTrace();
            callbackIntent.putExtra("extra_michat_action_result", false);
            deliverCallback("com.xiaomi.chat_send_text_message", callbackIntent);
        }
    }

    private void onActionSendAttachMessage(Intent requestIntent) {
        final Intent callbackIntent = new Intent();
        mAsyncChatClient = mChatClientFactory.getAsyncChatClient();
        String messageId = requestIntent.getStringExtra("com.xiaomi.chat.extra_msg_id");
        // The picture link is expected to be an already-uploaded URL, such as the one returned by
        // the upload-image action.
        String picUrl = requestIntent.getStringExtra("com.xiaomi.chat.extra_msg_attach_link");
        String miliaoNick = Utils.Preference.getStringPref(getApplicationContext(), "pref_michat_miliao_nick", "");
        String constantId = requestIntent.getStringExtra("com.xiaomi.chat.extra_customer_id");
        PicChat chat = new PicChat();
        PicChatBody chatBody = new PicChatBody();
        chatBody.setType(String.valueOf(2002));
        ResultFrom chatFrom = new ResultFrom();
        chatFrom.setToken(mToken);
        chatFrom.setmId(ChatApp.getUserId());
        chatFrom.setNickName(miliaoNick);
        chatBody.setFrom(chatFrom);
        ResultTo chatTo = new ResultTo();
        chatTo.setmId(constantId);
        chatBody.setTo(chatTo);
        PicChatBodyAttr picBody = new PicChatBodyAttr();
        picBody.setPicUrl(picUrl);
        // The name is built from the current time, e.g. 12345 gives "IMAGE_12345.jpg"; the size is
        // sent as an empty string.
        picBody.setPicName("IMAGE_" + System.currentTimeMillis() + ".jpg");
        picBody.setPicSize("");
        chatBody.setPicture(picBody);
        chat.setData(chatBody);
        chat.setToken(mToken);
        chat.setAppId("YOUR_APP_ID");
        try {
            // Same reply handling as the text path, but reported under the attach-message action.
            mAsyncChatClient.chat(messageId, chat, new ResultHandler<ChatResult>() {
                @Override
                public void handle(ChatResult result) throws Exception {
                    if (TextUtils.equals("ok", result.getResult())) {
                        callbackIntent.putExtra("extra_michat_action_result", true);
                        callbackIntent.putExtra("com.xiaomi.chat.extra_msg_receive_id", result.getResponseId());
                        callbackIntent.putExtra("com.xiaomi.chat.extra_msg_receive_time", result.getTime().toString());
                        deliverCallback("com.xiaomi.chat_send_attach_message", callbackIntent);
                    } else {
                        callbackIntent.putExtra("extra_michat_action_result", false);
                        deliverCallback("com.xiaomi.chat_send_attach_message", callbackIntent);
                    }
                }
            });
        } catch (ChatClientException e) {
            callbackIntent.putExtra("extra_michat_action_result", false);
            deliverCallback("com.xiaomi.chat_send_attach_message", callbackIntent);
            e.printStackTrace();
        }
    }

    private void onActionQuit(Intent requestIntent) {
        final Intent callbackIntent = new Intent();
        mAsyncChatClient = mChatClientFactory.getAsyncChatClient();
        // The invite token comes from preferences, so an empty string is sent if none was stored.
        String inviteToken = Utils.Preference.getStringPref(getApplicationContext(), "pref_michat_invite_token", "");
        String quitReason = requestIntent.getStringExtra("extra_michat_user_quit_reason");
        Quit quit = new Quit();
        quit.setInviteToken(inviteToken);
        quit.setMiliao(ChatApp.getUserId());
        quit.setReason(quitReason);
        quit.setToken(mToken);
        quit.setAppId("YOUR_APP_ID");
        try {
            mAsyncChatClient.quit(quit, new ResultHandler<QuitResult>() {
                @Override
                public void handle(QuitResult result) throws Exception {
                    // Any result other than "ok" is reported as a failure.
                    if (TextUtils.equals("ok", result.getResult())) {
                        callbackIntent.putExtra("extra_michat_action_result", true);
                        deliverCallback("com.xiaomi.chat_owner_quit", callbackIntent);
                    } else {
                        callbackIntent.putExtra("extra_michat_action_result", false);
                        deliverCallback("com.xiaomi.chat_owner_quit", callbackIntent);
                    }
                }
            });
        } catch (ChatClientException e) {
            callbackIntent.putExtra("extra_michat_action_result", false);
            deliverCallback("com.xiaomi.chat_owner_quit", callbackIntent);
            e.printStackTrace();
        }
    }

    private void onActionAuth(Intent requestIntent) {
        final Intent callbackIntent = new Intent();
        // The exchange is a blocking HTTP call, which is allowed here because onHandleIntent runs
        // on the worker thread.
        String authToken = getAuthTokenByPassToken(ChatApp.getUserId(), ChatApp.getAccountPassToken(), Constants.Account.DEFAULT_SERVICE_ID);
        if (!TextUtils.isEmpty(authToken)) {
            callbackIntent.putExtra("extra_michat_action_result", true);
        } else {
            callbackIntent.putExtra("extra_michat_action_result", false);
        }
        // Stored even when empty, so a failed exchange clears any previously saved token.
        Utils.Preference.setStringPref(getApplicationContext(), "pref_michat_pass_token", authToken);
        deliverCallback("com.xiaomi.chat_auth", callbackIntent);
    }

    /**
     * Returns "" when the request fails or the reply has no Location header containing "auth=".
     * Otherwise it returns everything after the first "auth=", for example "...&auth=abc" gives
     * "abc".
     */
    private String getAuthTokenByPassToken(String userId, String passToken, String serviceId) {
        String httpOrigResult = "";
        HashMap<String, String> params = new HashMap<String, String>();
        // The service id goes in the query and the user's credentials go in as cookies; the token
        // is read from the redirect target.
        params.put("sid", serviceId);
        HashMap<String, String> cookies = new HashMap<String, String>();
        cookies.put("userId", userId);
        cookies.put("passToken", passToken);
        try {
            String httpLocation = SimpleRequest.getAsString(HostManager.getAccountApiURL(), params, cookies, false).getHeader("Location");
            if (!TextUtils.isEmpty(httpLocation) && httpLocation.indexOf("auth=") >= 0)
                httpOrigResult = httpLocation.substring(httpLocation.indexOf("auth=") + 5, httpLocation.length());
        } catch (IOException e) {
            // Only IOException is caught; the method then returns the empty string, which the
            // caller treats as failure.
            e.printStackTrace();
        }
        return httpOrigResult;
    }

    /**
     * Performs no network work; it echoes the network status from the extra back to listeners,
     * defaulting to true when absent.
     */
    private void onActionNet(Intent requestIntent) {
        final Intent callbackIntent = new Intent();
        callbackIntent.putExtra("extra_michat_action_result", true);
        callbackIntent.putExtra("extra_michat_net_status", requestIntent.getBooleanExtra("extra_michat_net_status", true));
        deliverCallback("com.xiaomi.chat_net", callbackIntent);
    }

    private void onActionUploadImage(Intent requestIntent) {
        final Intent callbackIntent = new Intent();
        // Three blocking steps follow: fetch upload parameters, upload the file with them, then
        // commit the returned token to get the public link.
        String filePath = requestIntent.getStringExtra("com.xiaomi.chat.extra_michat_upload_image_path");
        String messageId = requestIntent.getStringExtra("com.xiaomi.chat.extra_msg_id");
        //get upload token
        Request uploadRequest = new Request(HostManager.getUploadRequestURL());
        uploadRequest.setHttpMethod("GET");
        uploadRequest.addParam("proxy", "http://api.support.example");
        int uploadStatus = uploadRequest.getStatus();
        JSONObject uploadResponse = uploadRequest.requestJSON();

        //post upload
        if (uploadStatus != 0) {
            callbackIntent.putExtra("extra_michat_action_result", false);
        } else {
            callbackIntent.putExtra("extra_michat_action_result", false);
            if (uploadResponse != null) {
                String msg = uploadResponse.optString("msg");
                // The first response must have msg "success"; its content string is passed
                // unchanged to the upload helper.
                if (!TextUtils.isEmpty(msg) && "success".equals(msg)) {
                    String content = uploadResponse.optString("content");
                    JSONObject postJsonObj = UploadImage.uploadFile(new File(filePath), content);
                    if (postJsonObj != null) {
                        String result = postJsonObj.optString("S");
                        // The upload reply uses a different shape: S must equal "Ok" exactly, and
                        // the token is inside the R object.
                        if (!TextUtils.isEmpty(result) && "Ok".equals(result)) {
                            JSONObject postJson = postJsonObj.optJSONObject("R");
                            if (postJson != null) {
                                String token = postJson.optString("token");
                                if (!TextUtils.isEmpty(token)) {
                                    //get link by token
                                    Request commitRequest = new Request(HostManager.getUploadCommitURL());
                                    commitRequest.setHttpMethod("GET");
                                    commitRequest.addParam("token", token);
                                    int status = commitRequest.getStatus();
                                    if (status == 0) {
                                        JSONObject responseJson = commitRequest.requestJSON();
                                        if (responseJson != null) {
                                            msg = responseJson.optString("msg");
                                            if (!TextUtils.isEmpty(msg) && "success".equals(msg)) {
                                                content = responseJson.optString("content");
                                                // The link in content is what a later attach-message
                                                // request sends as its picture URL.
                                                callbackIntent.putExtra("com.xiaomi.chat.extra_michat_upload_image_link", content);
                                                callbackIntent.putExtra("extra_michat_action_result", true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The message id is added on every path so the listener can tell which pending image this
        // result belongs to.
        callbackIntent.putExtra("com.xiaomi.chat.extra_msg_id", messageId);
        deliverCallback("com.xiaomi.chat_upload_image", callbackIntent);
    }

    /**
     * Implemented by registered activities; called on the main thread with the action name and the
     * filled callback intent.
     */
    public interface Listener {
        void onServiceCompleted(String action, Intent callbackIntent);
    }
}

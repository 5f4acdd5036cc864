/*
 * Turns websocket lifecycle callbacks from the chat4j client into Android intents and hands each
 * one to a single registered delivery callback. On open it sends a listen request carrying the
 * token kept in preferences, then reports success under the server-connect action. On close codes
 * -1 and -2 it reports failure under the same action. Incoming text frames are parsed as JSON, and
 * for OK results the numeric "type" inside "data" decides which extras go into an intent delivered
 * under the subscribe action. One shared instance comes from getInstance, and
 * setDeliverCallbackInterface must be called before the first event because every delivering path
 * calls the callback without a null check.
 */
package com.xiaomi.chat.service;

import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.chat.ChatApp;
import com.xiaomi.chat.message.Listen;
import com.xiaomi.chat.message.ListenResult;
import com.xiaomi.chat.message.TextChatBody;
import com.xiaomi.chat.model.Tags;
import com.xiaomi.chat.util.Utils;
import com.xiaomi.chat4j.AsyncChatClient;
import com.xiaomi.chat4j.ChatClientFactory;
import com.xiaomi.chat4j.ResultHandler;
import com.xiaomi.chat4j.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatWebSocketListener implements WebSocketListener {

    /**
     * Lazily created by getInstance and then shared by every caller.
     */
    private static ChatWebSocketListener mChatWebSocketListener;

    /**
     * Fetched from the factory again on each onOpen and used only to send the listen request.
     */
    private AsyncChatClient mAsyncChatClient;

    private ChatClientFactory mChatClientFactory = ChatClientFactory.getInstance();

    /**
     * Sole receiver of every intent this listener builds; a second call to
     * setDeliverCallbackInterface replaces the first receiver rather than adding to it.
     */
    private DeliverCallbackInterface mDeliverCallbackInterface;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test under the class lock stops two racing threads from each constructing one.
     */
    public static ChatWebSocketListener getInstance() {
        if (mChatWebSocketListener == null) {
            synchronized (ChatWebSocketListener.class) {
                if (mChatWebSocketListener == null) {
                    mChatWebSocketListener = new ChatWebSocketListener();
                }
            }
        }
        return mChatWebSocketListener;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private ChatWebSocketListener() {
    }

    /**
     * The action string names the event group, either server connect or subscribe, and the
     * intent's extras carry the details of that event.
     */
    public interface DeliverCallbackInterface {
        public void deliverCallback(String action, Intent intent);
    }

    /**
     * Must be set before the socket opens, since onOpen, onMessage and onClose call the callback
     * directly.
     */
    public void setDeliverCallbackInterface(DeliverCallbackInterface deliverCallbackInterface) {
        mDeliverCallbackInterface = deliverCallbackInterface;
    }

    @Override
    public void onOpen() {
        Intent callbackIntent = new Intent();
        // send a listen request with the saved token, then report the connection as established
        String token = Utils.Preference.getStringPref(ChatApp.getContext(),
                "pref_michat_token", "");
        mAsyncChatClient = mChatClientFactory.getAsyncChatClient();
        Listen listen = new Listen();
        listen.setToken(token);
        mAsyncChatClient.listen(listen, new ResultHandler<ListenResult>() {
            public void handle(ListenResult result) throws Exception {
                // the response is ignored
            }
        });
        // Success is reported as soon as listen has been issued, without waiting for the listen
        // result.
        callbackIntent.putExtra("extra_michat_action_result", true);
        mDeliverCallbackInterface.deliverCallback("com.xiaomi.chat_server_connect",
                callbackIntent);
    }

    @Override
    public void onMessage(String message) {
        // A frame that is not valid JSON is caught below, printed and dropped, so no intent is
        // delivered for it.
        try {
            JSONObject json = new JSONObject(message);
            // Frames whose result is not OK, or that have no "data" object, are ignored without
            // any callback.
            if (Tags.isJSONResultOK(json)) {
                JSONObject dataJsonObj = json.optJSONObject("data");
                if (dataJsonObj != null) {
                    Intent callbackIntent = new Intent();
                    // optInt yields 0 when "type" is missing or not numeric; 0 matches no case, so
                    // such frames deliver nothing, as do any types not listed here.
                    int typeId = dataJsonObj.optInt("type");
                    switch (typeId) {
                        case 1002:
                            // Defaults to 0 when the frame has no "position".
                            int position = dataJsonObj.optInt("position");
                            callbackIntent.putExtra("extra_michat_invitation_pos",
                                    position);
                            callbackIntent.putExtra("extra_michat_action_result", true);
                            callbackIntent.putExtra("extra_michat_subscribe_type",
                                    1002);
                            mDeliverCallbackInterface.deliverCallback(
                                    "com.xiaomi.chat_subscribe", callbackIntent);
                            break;
                        case 2001:
                            // The whole data object is serialized back to a string, mapped onto
                            // TextChatBody and passed on as a Serializable inside a Bundle.
                            TextChatBody textChat = Utils.Json
                                    .jsonToBean(dataJsonObj.toString(), TextChatBody.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extra_michat_subscribe_chatevent",
                                    textChat);
                            callbackIntent.putExtras(bundle);
                            callbackIntent.putExtra("extra_michat_action_result", true);
                            callbackIntent.putExtra("extra_michat_subscribe_type",
                                    2001);
                            mDeliverCallbackInterface.deliverCallback(
                                    "com.xiaomi.chat_subscribe", callbackIntent);
                            break;
                        case 1004:
                            // Requires a "from" object: optJSONObject returns null when it is
                            // absent, and the chained optString call then throws an exception that
                            // the JSONException catch does not cover.
                            String nickName = dataJsonObj.optJSONObject("from").optString(
                                    "nickName");
                            String account = dataJsonObj.optJSONObject("from").optString("mId");
                            callbackIntent.putExtra("extra_michat_action_result", true);
                            callbackIntent.putExtra("extra_michat_subscribe_type",
                                    1004);
                            callbackIntent.putExtra("extra_michat_join_user_account",
                                    account);
                            callbackIntent.putExtra("extra_michat_join_user_nickname",
                                    nickName);
                            mDeliverCallbackInterface.deliverCallback(
                                    "com.xiaomi.chat_subscribe", callbackIntent);
                            break;
                        case 1005:
                            int reason = dataJsonObj.optInt("reason");
                            callbackIntent.putExtra(
                                    "extra_michat_customer_quit_reason", reason);
                            callbackIntent.putExtra("extra_michat_action_result", true);
                            callbackIntent.putExtra("extra_michat_subscribe_type",
                                    1005);
                            mDeliverCallbackInterface.deliverCallback(
                                    "com.xiaomi.chat_subscribe", callbackIntent);
                            break;
                        case 1006:
                            callbackIntent.putExtra("extra_michat_action_result", true);
                            callbackIntent.putExtra("extra_michat_subscribe_type",
                                    1005);
                            mDeliverCallbackInterface.deliverCallback(
                                    "com.xiaomi.chat_subscribe", callbackIntent);
                            break;
                        case 1007:
                            String inviteToken = dataJsonObj
                                    .optString("inviteToken");
                            String contactId = dataJsonObj.optString("contactId");
                            // The contact id saved here is the one ChatCommentFragment sends with
                            // a rating and removes after a successful submit.
                            Utils.Preference.setStringPref(ChatApp.getContext(),
                                    "pref_michat_invite_token", inviteToken);
                            Utils.Preference.setStringPref(ChatApp.getContext(),
                                    "pref_michat_contactid", contactId);
                            callbackIntent.putExtra("extra_michat_action_result", true);
                            callbackIntent.putExtra("extra_michat_subscribe_type",
                                    1007);
                            mDeliverCallbackInterface.deliverCallback(
                                    "com.xiaomi.chat_subscribe", callbackIntent);
                            break;
                        case 1008:
                            callbackIntent.putExtra("extra_michat_action_result", true);
                            callbackIntent.putExtra("extra_michat_subscribe_type",
                                    1008);
                            mDeliverCallbackInterface.deliverCallback(
                                    "com.xiaomi.chat_subscribe", callbackIntent);
                            break;
                        case 1011:
                            callbackIntent.putExtra("extra_michat_action_result", true);
                            callbackIntent.putExtra("extra_michat_subscribe_type",
                                    1011);
                            mDeliverCallbackInterface.deliverCallback(
                                    "com.xiaomi.chat_subscribe", callbackIntent);
                            break;
                        case 1012:
                            // optString returns an empty string for a missing key, so absent
                            // target fields reach the receiver as "" rather than null.
                            String targetMid = dataJsonObj.optString("targetMid");
                            String targetNickname = dataJsonObj
                                    .optString("targetNickname");
                            String targetIcon = dataJsonObj.optString("targetIcon");
                            callbackIntent.putExtra("extra_michat_action_result", true);
                            callbackIntent.putExtra("extra_michat_subscribe_type",
                                    1012);
                            callbackIntent.putExtra("extra_michat_change_user_account",
                                    targetMid);
                            callbackIntent.putExtra(
                                    "extra_michat_change_user_nickname", targetNickname);
                            callbackIntent.putExtra("extra_michat_change_user_icon",
                                    targetIcon);
                            mDeliverCallbackInterface.deliverCallback(
                                    "com.xiaomi.chat_subscribe", callbackIntent);
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int errorCode, Exception ex) {
        // Errors are only printed; the delivery callback learns of a lost connection only through
        // onClose.
        ex.printStackTrace();
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Intent callbackIntent = new Intent();
        // Only codes -1 and -2 deliver a failure intent, with the code as the error type; any
        // other close code delivers nothing, and reason and remote are not read.
        switch (code) {
            case -1:
                callbackIntent.putExtra("extra_michat_error_type", code);
                callbackIntent.putExtra("extra_michat_action_result", false);
                mDeliverCallbackInterface.deliverCallback("com.xiaomi.chat_server_connect",
                        callbackIntent);
                break;
            case -2:
                callbackIntent.putExtra("extra_michat_error_type", code);
                callbackIntent.putExtra("extra_michat_action_result", false);
                mDeliverCallbackInterface.deliverCallback("com.xiaomi.chat_server_connect",
                        callbackIntent);
                break;
        }
    }
}

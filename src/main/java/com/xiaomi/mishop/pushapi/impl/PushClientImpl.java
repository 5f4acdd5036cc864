/*
 * Turns each push-client call into a command Bundle and passes it to the inherited sendCommand: a
 * method picks a command name from Params, creates the Bundle through Interact.createCommand and
 * puts its arguments under Params keys. register is the one call with extra steps, as it sets the
 * session id under a lock and updates the register status before sending.
 */
package com.xiaomi.mishop.pushapi.impl;

import android.content.Context;
import android.os.Bundle;

import com.xiaomi.mishop.pushapi.IPushClient;

import java.util.ArrayList;
import java.util.Set;

public class PushClientImpl extends ClientImpl implements IPushClient{

    public PushClientImpl(Context context){
        super(context, 3);
    }

    @Override
    public void register(String appId, String appKey, String userAccount,
            String token) {
        // Only the appId check and setSessionId run while holding this object's lock; building and
        // sending the command happen after the lock is released.
        synchronized (this) {
            // A null or empty appId ends the call here, so no session id is set, the register
            // status is not updated and no command is sent.
            if(appId == null || appId.isEmpty()){
                return;
            }
            setSessionId(appId);
        }

        updateRegisterStatus(true);
        Bundle cmd = Interact.createCommand(Params.CMD_REGISTER);
        cmd.putString(Params.KEY_APP_ID, appId);
        cmd.putString(Params.KEY_APP_KEY, appKey == null ? "":appKey);
        // User account and token go in as a pair and only for a non-empty account; a null token is
        // then sent as an empty string, while a null appKey is always sent as an empty string.
        if(userAccount != null && !userAccount.isEmpty()){
            cmd.putString(Params.KEY_USER_ACCOUNT, userAccount);
            cmd.putString(Params.KEY_TOKEN, token == null ? "":token);
        }
        cmd.putString(Params.KEY_PACKAGE_NAME, context.getPackageName());
        sendCommand(cmd);
    }

    @Override
    public void sendReadAck(long msgId) {
        Bundle cmd = Interact.createCommand(Params.CMD_SEND_READ_ACK);
        cmd.putLong(Params.KEY_MSG_ID, msgId);
        sendCommand(cmd);
    }

    @Override
    public void addUserAccount(String userAccount, String token) {
        // Unlike register, this puts userAccount and token in unchanged, nulls included.
        Bundle cmd = Interact.createCommand(Params.CMD_ADD_USER_ACCOUNT);
        cmd.putString(Params.KEY_USER_ACCOUNT, userAccount);
        cmd.putString(Params.KEY_TOKEN, token);
        sendCommand(cmd);
    }

    @Override
    public void removeUserAccount(String userAccount) {
        sendCommand(Params.CMD_DELETE_USER_ACCOUNT, Params.KEY_USER_ACCOUNT, userAccount);
    }

    @Override
    public void removeAllUserAccounts() {
        sendCommand(Params.CMD_REMOVE_ALL_USER_ACCOUNTS);
    }

    @Override
    public void getAllUserAccounts() {
        sendCommand(Params.CMD_GET_ALL_USER_ACCOUNTS);
    }

    @Override
    public void subscribe(String topic) {
        sendCommand(Params.CMD_SUBSCRIBE_TOPIC, Params.KEY_TOPIC, topic);
    }

    @Override
    public void unSubscribe(String topic) {
        sendCommand(Params.CMD_UN_SUBSCRIBE_TOPIC, Params.KEY_TOPIC, topic);
    }

    @Override
    public void resetTopicsToSubscribe(Set<String> topics) {
        Bundle cmd = Interact.createCommand(Params.CMD_RESET_TOPICS_TO_SUBSCRIBE);
        ArrayList<String> arrayList = new ArrayList<String>();
        // A null set becomes an empty list, so the reset command is still sent, with no topics in
        // its payload.
        if(topics != null) {
            arrayList.addAll(topics);
        }
        cmd.putStringArrayList(Params.KEY_PAYLOAD, arrayList);
        sendCommand(cmd);
    }

    @Override
    public void getAllTopics() {
        sendCommand(Params.CMD_GET_ALL_TOPICS);
    }

    @Override
    public void setAcceptTime(int startHour, int startMin, int endHour, int endMin) {
        Bundle cmd = Interact.createCommand(Params.CMD_SET_ACCEPT_TIME);
        cmd.putInt(Params.KEY_AC_TIME_START_HOUR, startHour);
        cmd.putInt(Params.KEY_AC_TIME_START_MINUTE, startMin);
        cmd.putInt(Params.KEY_AC_TIME_END_HOUR, endHour);
        cmd.putInt(Params.KEY_AC_TIME_END_MINUTE, endMin);
        sendCommand(cmd);
    }

    @Override
    public void pausePush() {
        sendCommand(Params.CMD_PAUSE_PUSH);
    }

    @Override
    public void resumePush() {
        sendCommand(Params.CMD_RESUME_PUSH);
    }

    @Override
    public void ignoreMessage(long msgId) {
        Bundle cmd = Interact.createCommand(Params.CMD_IGNORE_MESSAGE);
        cmd.putLong(Params.KEY_MSG_ID, msgId);
        sendCommand(cmd);
    }

}

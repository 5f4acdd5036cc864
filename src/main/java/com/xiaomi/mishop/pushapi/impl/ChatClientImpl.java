/*
 * Chat client built on ClientImpl: each method turns its arguments into a command bundle through
 * Interact.createCommand and sends it with ClientImpl.sendCommand on the Chat channel. Methods
 * whose results arrive later as responses first make a request id with createUniqueId, put it in
 * the bundle under requestId, and return it so the caller can match the reply. loginByToken must
 * run first, because sendCommand drops every command while the session id is empty and
 * loginByToken is where one is created.
 */
package com.xiaomi.mishop.pushapi.impl;

import android.content.Context;
import android.os.Bundle;

import com.xiaomi.mishop.pushapi.ChatMessage;
import com.xiaomi.mishop.pushapi.GroupInfo;
import com.xiaomi.mishop.pushapi.IChatClient;

import java.io.InputStream;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class ChatClientImpl extends ClientImpl implements IChatClient {
    protected final Random random = new Random();
    /**
     * Sequence counter for createUniqueId, started at a random value in 0..1023.
     */
    protected int seqId = random.nextInt(1024);
    protected String myId;

    public ChatClientImpl(Context context) {
        super(context, ChannelId.Chat);
    }

    @Override
    public void loginByToken(String myId, String token) {
        synchronized (this) {
            // A fresh UUID session id is created even when the credentials below are rejected;
            // since the old id is empty, setSessionId sends no unregister.
            if(sessionId.isEmpty())
                setSessionId(UUID.randomUUID().toString());

            if(myId == null || myId.isEmpty() || token == null || token.isEmpty())
                return;

            // The client is marked registered before the register command goes out, so Receiver
            // accepts the login response that follows.
            updateRegisterStatus(true);
            this.myId = myId;
            Bundle bundle = Interact.createCommand("register");
            bundle.putString("clientId", myId);
            bundle.putString("token", token);
            sendCommand(bundle);
        }
    }

    @Override
    public long send(String to, String message) {
        long requestId = createUniqueId();
        // Text messages carry the content under payload and the content type name under msgType;
        // sendGroup builds the same shape with sendGroupMessage.
        Bundle bundle = Interact.createCommand("sendMessage", "payload", message);
        bundle.putString("to", to);
        bundle.putString("msgType", ChatMessage.ContentType.Text.name());
        bundle.putLong("requestId", requestId);
        sendCommand(bundle);

        return requestId;
    }

    @Override
    public long send(String to, ChatMessage.ContentType contentType, InputStream content) {
        return 0l;
    }

    @Override
    public long sendGroup(String groupId, String message) {
        long requestId = createUniqueId();
        Bundle bundle = Interact.createCommand("sendGroupMessage", "payload", message);
        bundle.putString("to", groupId);
        bundle.putString("msgType", ChatMessage.ContentType.Text.name());
        bundle.putLong("requestId", requestId);
        sendCommand(bundle);

        return requestId;
    }

    @Override
    public long sendGroup(String groupId, ChatMessage.ContentType contentType, InputStream content) {
        return 0l;
    }

    @Override
    public long startFetchResource(long oldMsgId, String resourceId) {
        long requestId = createUniqueId();
        // Asks for a resource tied to an earlier message id; the returned request id goes out with
        // the command so responses can be matched to it.
        Bundle bundle = Interact.createCommand("fetchResource", "resourceId", resourceId);
        bundle.putLong("msgId", oldMsgId);
        bundle.putLong("requestId", requestId);
        sendCommand(bundle);

        return requestId;
    }

    @Override
    public void getUnSentMessages() {
        sendCommand("getUnSentMessages");
    }

    @Override
    public void contactAdd(String clientId , String message) {
        Bundle bundle = Interact.createCommand("contactAdd", "clientId", clientId);
        bundle.putString("nickName", message);
        sendCommand(bundle);
    }

    @Override
    public void contactRemove(String clientId) {
        sendCommand("contactRemove", "clientId", clientId);
    }

    @Override
    public void contactList() {
        sendCommand("contactList");
    }

    @Override
    public void contactAgree(String clientId) {
        sendCommand("contactAgree", "clientId", clientId);
    }

    @Override
    public void contactIgnore(String clientId) {
        sendCommand("contactIgnore", "clientId", clientId);
    }

    @Override
    public void blacklistAdd(String clientId) {
        sendCommand("blacklistAdd", "clientId", clientId);
    }

    @Override
    public void blacklistRemove(String clientId) {
        sendCommand("blacklistRemove", "clientId", clientId);
    }

    @Override
    public void blacklistList() {
        sendCommand("blacklistList");
    }

    @Override
    public void groupList() {
        sendCommand("groupList");
    }

    @Override
    public long groupCreate(GroupInfo.Type type, String groupName) {
        long requestId = createUniqueId();
        // The group name travels under name, and the type's enum constant name under groupType.
        Bundle bundle = Interact.createCommand("groupCreate", "name", groupName);
        bundle.putLong("requestId", requestId);
        bundle.putString("groupType", type.name());
        sendCommand(bundle);

        return requestId;
    }

    @Override
    public void groupJoin(String groupId) {
        sendCommand("groupJoin", "groupId", groupId);
    }

    @Override
    public void groupQuit(String groupId) {
        sendCommand("groupQuit", "groupId", groupId);
    }

    @Override
    public void groupAgree(String groupId, List<String> clientIds) {
        Bundle bundle = Interact.createCommand("groupAgree", "groupId", groupId);
        // Client ids go as a String array under clientId; a null list throws here before anything
        // is sent.
        bundle.putStringArray("clientId", clientIds.toArray(new String[clientIds.size()]));
        sendCommand(bundle);
    }

    @Override
    public void groupReject(String groupId, List<String> clientIds) {
        Bundle bundle = Interact.createCommand("groupReject", "groupId", groupId);
        bundle.putStringArray("clientId", clientIds.toArray(new String[clientIds.size()]));
        sendCommand(bundle);
    }

    @Override
    public void groupDismiss(String groupId) {
        sendCommand("groupDismiss", "groupId", groupId);
    }

    @Override
    public void groupQuery(String groupId) {
        sendCommand("groupQuery", "groupId", groupId);
    }

    @Override
    public void groupSetName(String groupId, String groupName) {
        Bundle bundle = Interact.createCommand("groupSetName", "groupId", groupId);
        bundle.putString("name", groupName);
        sendCommand(bundle);
    }

    @Override
    public void groupSetMemberNickName(String groupId, String clientId, String nickName) {
        Bundle bundle = Interact.createCommand("groupSetMemberNickName", "groupId", groupId);
        bundle.putString("clientId", clientId);
        bundle.putString("nickName", nickName);
        sendCommand(bundle);
    }

    // 时间戳左移20位, 拼接10位随机数和10位序号
    private long createUniqueId() {
        // The increment wraps modulo 1024, so seqId stays in 0..1023; for example, 1023 becomes 0.
        seqId = (++seqId) % 1024;
        // Layout: timestamp in the bits above 20, a random value in bits 10-19, seqId in bits 0-9;
        // e.g. random 5 and seqId 7 give (millis << 20) + 5127, since 5 << 10 is 5120.
        return ((System.currentTimeMillis() << 20) | (random.nextInt(1024) << 10) | seqId);
    }
}

/*
 * Turns chat-room operations into request objects and sends them through the abstract call method,
 * which subclasses implement as the transport. Most request methods fill an argument bean from
 * their parameters, pick a fixed procedure URI and the expected result class, and pass the
 * caller's handler along unchanged. sendTextMessage wraps plain text in a ChatMessage and goes
 * through chat, which serializes the message with toXml. ping is the stateful path: it keeps a
 * Timer in mPingTimer and runs a repeating task that invokes call on that Timer's own thread.
 */
package com.xiaomi.chat.common.handlers;

import com.xiaomi.chat.common.beans.ChatMessage;
import com.xiaomi.chat.common.beans.CommonDefine;
import com.xiaomi.chat.common.beans.IChatMessage;
import com.xiaomi.chat.common.beans.Text;
import com.xiaomi.chat.common.callargs.ChatArg;
import com.xiaomi.chat.common.callargs.ChatHistoryArg;
import com.xiaomi.chat.common.callargs.CommonOwnerCallArg;
import com.xiaomi.chat.common.callargs.ConsultationArg;
import com.xiaomi.chat.common.callargs.CreateTempRoomArg;
import com.xiaomi.chat.common.callargs.InviteCancelArg;
import com.xiaomi.chat.common.callargs.JoinArg;
import com.xiaomi.chat.common.callargs.PingArg;
import com.xiaomi.chat.common.callargs.QuitArg;
import com.xiaomi.chat.common.callargs.UserInfoArg;
import com.xiaomi.chat.common.callresults.ChatHistoryResult;
import com.xiaomi.chat.common.callresults.ChatResult;
import com.xiaomi.chat.common.callresults.CommonActionResult;
import com.xiaomi.chat.common.callresults.CommonOwnerResult;
import com.xiaomi.chat.common.callresults.ConsultationResult;
import com.xiaomi.chat.common.callresults.CreateTempRoomResult;
import com.xiaomi.chat.common.callresults.InviteResult;
import com.xiaomi.chat.common.callresults.JoinResult;
import com.xiaomi.chat.common.callresults.PingResult;
import com.xiaomi.chat.common.callresults.UserInfoResult;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * connect, disconnect, inviteKefu, subscribe and call are left to subclasses; only the
 * request-building side of ChatManager is implemented here.
 */
public abstract class AbstractChatManager implements ChatManager {

    /** The Timer of the last ping call; the next ping call cancels it. */
    private Timer mPingTimer;

    @Override
    public void creatTempRoom(String deviceId, String account,
            CommonDefine.DestroyType.Enum destroyType, Map<String, Object> ext,
            ICallResultHandler<CreateTempRoomResult> handler) {
        String procuri = "http://chatroom.example/createTemp";

        CreateTempRoomArg arg = new CreateTempRoomArg();
        arg.setAccount(account);
        arg.setDeviceId(deviceId);
        // getValue turns the enum constant into the value the argument bean carries; a null
        // destroyType throws NullPointerException here, before any request is sent.
        arg.setDestroyType(destroyType.getValue());
        arg.setExt(ext);

        call(procuri, arg, handler, CreateTempRoomResult.class);
    }

    @Override
    public void invite(String roomToken, Map<String, Object> ext,
            ICallResultHandler<InviteResult> handler) {
    }

    @Override
    public void ping(final String from, long delay,long interval,
            final Map<String, Object> ext,
            final ICallResultHandler<PingResult> handler) {
        // Worked example: ping(from, 0, -3, ...) falls back on both values, so the first run comes
        // 240000 ms (4 minutes) after the call and later runs come every 5000 ms.
        long intval = interval;
        if(intval <= 0){
            intval = 5000L;//默认5s ping 一次
        }
        long de = delay;
        if(de <= 0){
            de = 60 * 1000L * 4; //默认4分钟后首次ping
        }
        
        // Each call cancels the previous call's Timer and creates its own, so one ping runs at a
        // time; later runs start one interval after the previous run started.
        if (mPingTimer != null) {
            // Timer.cancel stops future runs of the old task, but a run already under way is
            // allowed to finish, so one last ping from the old schedule can still go out.
            mPingTimer.cancel();
        }
        // The no-argument Timer constructor starts a non-daemon background thread that keeps
        // running until this Timer is cancelled.
        mPingTimer = new Timer();
        mPingTimer.schedule(new TimerTask() {
            // Per-task counter: it starts at -1 and grows by 2 before each send, so the tags sent
            // are 1, 3, 5 and so on; a new ping call builds a new task, which starts again at 1.
            long tag = -1L;
            @Override
            public void run() {
                tag = tag + 2L;
                String procuri = "http://chatroom.example/ping";

                PingArg arg = new PingArg();
                arg.setFrom(from);
                arg.setTag(tag);
                arg.setExt(ext);
                // Runs on the Timer thread, so call happens off the thread that called ping; from,
                // ext and handler are captured once and reused by every run.
                call(procuri, arg, handler, PingResult.class);
            }
        }, de, intval);
        
    }

    @Override
    public void cancelInvite(String roomToken, String inviteToken,
            Map<String, Object> ext,
            ICallResultHandler<CommonOwnerResult> handler) {
        String procuri = "http://chatroom.example/inviteCancel";

        InviteCancelArg arg = new InviteCancelArg();
        arg.setRoomToken(roomToken);
        arg.setInviteToken(inviteToken);
        arg.setExt(ext);

        call(procuri, arg, handler, CommonOwnerResult.class);
    }

    @Override
    public void join(String inviteToken, String account,
            Map<String, Object> ext, ICallResultHandler<JoinResult> handler) {
        String procuri = "http://chatroom.example/join";

        JoinArg arg = new JoinArg();
        arg.setInviteToken(inviteToken);
        arg.setAccount(account);
        arg.setExt(ext);

        call(procuri, arg, handler, JoinResult.class);

    }

    /**
     * 聊天调用
     * 
     * @param actionToken
     * @param account
     * @param messageId
     * @param chatMessage
     * @param ext
     * @param handler
     */
    @Override
    public void chat(String actionToken, String account, String messageId,
            IChatMessage chatMessage, Map<String, Object> ext,
            ICallResultHandler<ChatResult> handler) {
        String procuri = "http://chatroom.example/chat";

        ChatArg arg = new ChatArg();
        arg.setActionToken(actionToken);
        arg.setMessageId(messageId);
        // The message travels as the text returned by toXml; a null chatMessage throws
        // NullPointerException before call is reached.
        arg.setContent(chatMessage.toXml());
        arg.setExt(ext);

        call(procuri, arg, handler, ChatResult.class);
    }

    /**
     * 发送文本消息
     * 
     * @param actionToken
     * @param account
     * @param messageId
     * @param text
     * @param ext
     * @param handler
     */
    @Override
    public void sendTextMessage(String actionToken, String account,
            String messageId, String text, Map<String, Object> ext,
            ICallResultHandler<ChatResult> handler) {

        // Builds a ChatMessage from messageId and account and delegates to chat, so plain text
        // takes the same path as any other IChatMessage, including the toXml step.
        ChatMessage chatMessage = new ChatMessage(messageId,account);
        chatMessage.setText(new Text(text));

        this.chat(actionToken, account, messageId, chatMessage, ext, handler);

    }

    @Override
    public void quit(String actionToken, CommonDefine.QuitReson.Enum reason,
            Map<String, Object> ext,
            ICallResultHandler<CommonActionResult> handler) {
        String procuri = "http://chatroom.example/quit";

        QuitArg arg = new QuitArg();
        arg.setActionToken(actionToken);
        // As with destroyType, getValue converts the enum for the bean, and a null reason throws
        // before anything is sent.
        arg.setReason(reason.getValue());
        arg.setExt(ext);

        call(procuri, arg, handler, CommonActionResult.class);
    }

    @Override
    public void ownerQuit(String roomToken, Map<String, Object> ext,
            ICallResultHandler<CommonOwnerResult> handler) {
        String procuri = "http://chatroom.example/ownerQuit";

        CommonOwnerCallArg arg = new CommonOwnerCallArg();
        arg.setRoomToken(roomToken);
        arg.setExt(ext);

        call(procuri, arg, handler, CommonOwnerResult.class);
    }

    @Override
    public void getChatHistory(String roomToken, long endTime,
            Map<String, Object> ext,
            ICallResultHandler<ChatHistoryResult> handler) {
        String procuri = "http://chatroom.example/findMessage";

        ChatHistoryArg arg = new ChatHistoryArg();
        arg.setRoomToken(roomToken);
        // endTime is passed through unchanged, with no range check or rounding.
        arg.setEndTime(endTime);
        arg.setExt(ext);

        call(procuri, arg, handler, ChatHistoryResult.class);
    }

    @Override
    public void getConsultation(String account, Map<String, Object> ext,
            ICallResultHandler<ConsultationResult> handler) {
        String procuri = "http://chatroom.example/findConsultation";

        ConsultationArg arg = new ConsultationArg();
        arg.setAccount(account);
        arg.setExt(ext);

        call(procuri, arg, handler, ConsultationResult.class);
    }

    @Override
    public void getUserInfo(String userId, Map<String, Object> ext,
            ICallResultHandler<UserInfoResult> handler) {
        String procuri = "http://chatroom.example/findUserInfo";

        UserInfoArg arg = new UserInfoArg();
        arg.setUserId(userId);
        arg.setExt(ext);

        call(procuri, arg, handler, UserInfoResult.class);

    }

    /**
     * Single sending point for the requests built above; the subclass decides how arg reaches
     * procuri and how the reply becomes a resultClass instance delivered to handler's onResult or
     * onError.
     */
    protected abstract <T> void call(String procuri, Object arg,
            ICallResultHandler<T> handler, Class<T> resultClass);

}

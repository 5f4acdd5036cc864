/*
 * Chat manager that talks to the server over one WAMP connection owned by a shared singleton.
 * Connecting with a connection-arg holder opens the socket. When the socket opens, it runs auth if
 * the holder asks for it, then the reconnect handshake, and calls the connection handler's onOpen
 * only after both succeed. Every remote procedure goes through call, which sends the argument bean
 * as JSON and parses the JSON string reply into the requested result class. A failed auth or
 * handshake drops the connection and reports onClose with a step-specific negative code.
 */
package com.xiaomi.chat.api;

import com.xiaomi.chat.common.beans.XiaomiPassportBean;
import com.xiaomi.chat.common.callargs.AuthArg;
import com.xiaomi.chat.common.callargs.CommonCallArg;
import com.xiaomi.chat.common.callargs.InviteArg;
import com.xiaomi.chat.common.callargs.InviteKefuCondition;
import com.xiaomi.chat.common.callresults.AuthResult;
import com.xiaomi.chat.common.callresults.CommonActionResult;
import com.xiaomi.chat.common.callresults.InviteResult;
import com.xiaomi.chat.common.handlers.AbstractChatManager;
import com.xiaomi.chat.common.handlers.ErrorResult;
import com.xiaomi.chat.common.handlers.ICallResultHandler;
import com.xiaomi.chat.common.handlers.IConnectionArgHolder;
import com.xiaomi.chat.common.handlers.IConnectionHandler;
import com.xiaomi.chat.common.handlers.IEventHandler;
import com.xiaomi.chat.util.Utils;

import de.tavendo.autobahn.Wamp;
import de.tavendo.autobahn.WampConnection;
import de.tavendo.autobahn.WampOptions;

import java.util.Map;

public class WampChatManager extends AbstractChatManager {

    /**
     * The constructor is private, so every caller of getInstance shares this object and its
     * connection.
     */
    private static WampChatManager instance = new WampChatManager();


    public static WampChatManager getInstance() {
        return instance;
    }

    /**
     * One connection for the singleton's lifetime, used by connect, call, subscribe and
     * disconnect, so a second connect while it is open is refused.
     */
    private final Wamp mConnection = new WampConnection();

    private WampChatManager() {
    }

    /**
     * The reply is read as a String and parsed into clazz. With a null handler the call is still
     * sent, but its result or error is dropped.
     */
    @Override
    protected <T> void call(String procuri, Object bean, final ICallResultHandler<T> handler, final Class<T> clazz) {
        mConnection.call(procuri, String.class, new Wamp.CallHandler() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResult(Object result) {
                if (handler != null) {
                    T t = Utils.Json.jsonToBean((String) result, clazz);
                    handler.onResult(t);
                }
            }

            @Override
            public void onError(String errorUri, String errorDesc) {
                if (handler != null) {
                    handler.onError(new ErrorResult(errorUri, errorDesc));
                }
            }
        }, Utils.Json.beanToJson(bean));
    }

    @Override
    public void disconnect() {
        // An already closed connection is left alone, so error paths can call this without
        // checking state first.
        if (mConnection.isConnected()) {
            mConnection.disconnect();
        }
    }

    @Override
    public void connect(String wsuri, Map<String, Object> ext, IConnectionHandler connectionHandler,
                        IEventHandler eventHandler) {
        // This overload never opens a connection. It only reports through the event handler that
        // it is unsupported, and does nothing when that handler is null.
        if (eventHandler != null) {
            eventHandler.onError(new ErrorResult(wsuri, "Not support yet !"));
        }
    }

    @Override
    public void subscribe(final Map<String, Object> ext, final IEventHandler handler) {
        // Subscribes to one fixed broadcast topic and ignores ext. Each event is passed on as its
        // string form. An exception while handling an event is printed and then sent to the same
        // handler's onError, with the topic as the error URI.
        mConnection.subscribe("http://chatroom.example/broadcast", String.class, new Wamp.EventHandler() {
            // Register for pub/sub event
            @Override
            public void onEvent(String topicUri, Object event) {
                try {
                    handler.onMessage(event.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.onError(new ErrorResult("http://chatroom.example/broadcast", e.getMessage()));
                }
            }
        });
    }

    @Override
    public void inviteKefu(String roomToken, String queueId, Map<String, Object> ext,
                           ICallResultHandler<InviteResult> handler) {
        String procuri = "http://chatroom.example/invite";
        InviteArg arg = new InviteArg();
        arg.setRoomToken(roomToken);
        // The queue condition is turned into a JSON string and stored in the argument, so it
        // travels as a JSON string nested inside the JSON that call produces.
        InviteKefuCondition kfCond = new InviteKefuCondition();
        kfCond.setQueueId(queueId);
        arg.setConditions(Utils.Json.beanToJson(kfCond));
        arg.setExt(ext);
        call(procuri, arg, handler, InviteResult.class);
    }

    @Override
    public void connect(final String wsuri, final Map<String, Object> ext,
                        final IConnectionHandler handler, final IConnectionArgHolder holder) {
        // A second connect while connected is reported through onError, not onClose, and the
        // existing connection is kept.
        if (mConnection.isConnected()) {
            if (handler != null) {
                handler.onError(new ErrorResult(wsuri, "Connection has established."));
            }
        } else {
            // onOpen needs the holder to choose between auth and handshake and to store the
            // service token, so without it no connection is attempted.
            if (holder == null) {
                if (handler != null) {
                    handler.onError(new ErrorResult(wsuri, "Connection arg holder is null."));
                }
            } else {
                final int interval;
                // ext must be non-null here. A reconnectInterval entry must be an Integer or the
                // cast throws; when it is absent, 2000 is used.
                Object reconnectInterval = ext.get("reconnectInterval");
                if (reconnectInterval != null) {
                    interval = (Integer) reconnectInterval;
                } else {
                    interval = 2000;
                }

                WampOptions options = new WampOptions();
                options.setReconnectInterval(interval);
                options.setReceiveTextMessagesRaw(true);
                // 64 * 1024 is 65536, so the message and frame payload limits are equal.
                options.setMaxMessagePayloadSize(64 * 1024);
                options.setMaxFramePayloadSize(65536);
                options.setTcpNoDelay(true);


                //connect
                mConnection.connect(wsuri, new Wamp.ConnectionHandler() {

                    @Override
                    public void onClose(int code, String reason) {
                        if (handler != null) {
                            handler.onClose(code, reason);
                        }
                    }

                    @Override
                    public void onOpen() {
                        // With auth, the token from the auth result reaches the handshake; without
                        // it, the handshake stores an empty token.
                        if (holder.isAuth()) {
                            //auth
                            auth(wsuri, ext, handler, holder);
                        } else {
                            //hand shake
                            handShake(handler, holder, "");
                        }
                    }

                }, options);

            }
        }
    }

    /**
     * Sends the reconnect call when the holder supplies a handshake argument, and otherwise
     * finishes at once. Either way, the service token is stored in the holder only on success,
     * before onOpen is signalled. A failed reconnect disconnects and reports onClose with -1001,
     * which separates it from the -1000 of a failed auth.
     */
    protected void handShake(final IConnectionHandler handler, final IConnectionArgHolder holder,
                             final String serviceToken) {
        CommonCallArg arg = holder.getHandShakeArg();
        if (arg != null) {
            String procUri = "http://chatroom.example/reconnect";
            call(procUri, arg, new ICallResultHandler<CommonActionResult>() {
                @Override
                public void onError(ErrorResult error) {
                    disconnect();
                    if (handler != null) {
                        handler.onClose(-1001, error.getErrorDetails());
                    }
                }

                @Override
                public void onResult(CommonActionResult result) {
                    holder.setServiceToken(serviceToken);
                    if (handler != null) {
                        handler.onOpen();
                    }
                }
            }, CommonActionResult.class);
        } else {
            holder.setServiceToken(serviceToken);
            if (handler != null) {
                handler.onOpen();
            }
        }
    }

    /**
     * A missing passport bean is reported through onError without disconnecting. A failed auth
     * call disconnects and reports onClose with -1000. A successful one continues to handShake
     * with the returned chat service token.
     */
    protected void auth(final String wsuri, Map<String, Object> ext, final IConnectionHandler handler,
                        final IConnectionArgHolder holder) {
        XiaomiPassportBean bean = holder.getPassportBean();
        if (bean == null) {
            if (handler != null) {
                handler.onError(new ErrorResult(wsuri, "XiaomiPassportBean is null."));
            }
        } else {
            AuthArg arg = new AuthArg(bean);
            arg.setExt(ext);
            call("http://chatroom.example/auth", arg, new ICallResultHandler<AuthResult>() {
                @Override
                public void onError(ErrorResult error) {
                    disconnect();
                    if (handler != null) {
                        handler.onClose(-1000, error.getErrorDetails());
                    }
                }

                @Override
                public void onResult(AuthResult result) {
                    //hand shake
                    handShake(handler, holder, result.getChatServiceToken());

                }
            }, AuthResult.class);
        }
    }


}

/*
 * Implements the asynchronous chat client over a WebSocket. Each request is wrapped with a header
 * holding a request id and an action, turned into JSON and sent, while its result handler is
 * parked in a map under that id. The adapter is also the socket's own listener: onMessage matches
 * responses to parked handlers by responseId and forwards other messages to registered listeners,
 * and onClose drives a sleep-and-rebuild reconnect loop. A background timer answers requests left
 * unanswered for over ten seconds with a timeout result. The socket callbacks and the timer thread
 * share the handler map.
 */
package com.xiaomi.chat4j;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xiaomi.chat.message.ChatResult;
import com.xiaomi.chat.message.Create;
import com.xiaomi.chat.message.CreateResult;
import com.xiaomi.chat.message.Join;
import com.xiaomi.chat.message.JoinResult;
import com.xiaomi.chat.message.Listen;
import com.xiaomi.chat.message.ListenResult;
import com.xiaomi.chat.message.Quit;
import com.xiaomi.chat.message.QuitResult;
import com.xiaomi.chat.message.RequestModel;
import com.xiaomi.chat.message.ResponseModel;
import com.xiaomi.chat4j.utils.JsonUtils;
import com.xiaomi.chat4j.wrapper.Header;
import com.xiaomi.chat4j.wrapper.ResultHandlerWrapper;
import com.xiaomi.chat4j.wrapper.WebSocketRequestWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.client.WebSocketClient;

public class WebSocketClientAdapter implements AsyncChatClient, WebSocketListener {

    public static final String DEFAULT_WEBSOCKET_ADDRESS = "ws://localhost:9000/websocket";

    /**
     * Number of reconnect attempts after which onClose stops retrying and reports code -2 to
     * listeners.
     */
    private static final int RECONNECT_COUNT = 100;
    /**
     * Milliseconds slept before each new client is built, so the full 100 attempts take at least
     * 300 seconds.
     */
    private static final int RECONNECT_PERIOD = 3 * 1000;

    /**
     * Reconnect state: reconnecting is set by an abnormal close and cleared by the next open,
     * reconnecttimes counts attempts, needConnect becomes false only in closeConnect, and reListen
     * keeps the first Listen request so it can be replayed after a reconnect.
     */
    private boolean reconnecting = false;
    private int reconnecttimes = 0;
    private boolean needConnect = true;
    private Listen reListen = null;

    private WebSocketClient webSocketClient = null;
    private String websocketAddress = DEFAULT_WEBSOCKET_ADDRESS;

    private Logger logger = Logger.getInstance();
    /**
     * Pending requests keyed by request id; an entry leaves either when a matching response
     * arrives or when the timer declares it timed out.
     */
    private Map<String,ResultHandlerWrapper<?>> handlers = new ConcurrentHashMap<String, ResultHandlerWrapper<?>>();
    /**
     * Copy-on-write, so listeners can be added or removed while a callback loop is iterating them.
     */
    private List<WebSocketListener> listeners = new CopyOnWriteArrayList<WebSocketListener>();
    private Timer handlerTimer;

    public WebSocketClientAdapter(String addr , WebSocketListener listener) throws Exception {
        if (listener != null) {
            listeners.add(listener);
        }
        setWebsocketAddress(addr);
        // The adapter passes itself as the listener, so socket events reach the onOpen, onMessage
        // and onClose methods below.
        webSocketClient = new WebSocketChatClientA(addr,this);
        handlerTimer = new Timer();
        // The sweep runs at once and then every 2 seconds on the Timer's own thread, so timeout
        // callbacks run on that thread.
        handlerTimer.schedule(new HandlerTimerTask(), 0, 2000);
    }

    public WebSocketClientAdapter() throws Exception {
        this(DEFAULT_WEBSOCKET_ADDRESS, null);
    }

    public WebSocketClientAdapter(String addr) throws Exception {
        this(addr, null);
    }
	
	public void create(Create create, ResultHandler<CreateResult> handler) throws ChatClientException {
		doAction("create", create, handler, CreateResult.class);
	}

	public void join(Join join, ResultHandler<JoinResult> handler) throws ChatClientException {
		doAction("join", join, handler, JoinResult.class);
	}

	public void listen(Listen listen, ResultHandler<ListenResult> handler) throws ChatClientException {
        // Only the first Listen is remembered; later listen calls are sent but do not replace the
        // one replayed on reconnect.
        if(getReListen() == null){
            setReListen(listen);
        }
		doAction("listen", listen, handler, ListenResult.class);
	}

	public void chat(RequestModel chat, ResultHandler<ChatResult> handler) throws ChatClientException {
		doAction("chat", chat, handler, ChatResult.class);
	}

	public void chat(String requestId, RequestModel chat, ResultHandler<ChatResult> handler) throws ChatClientException {
		doAction(requestId, "chat", chat, handler, ChatResult.class);
	}

	public void quit(Quit quit, ResultHandler<QuitResult> handler) throws ChatClientException {
		doAction("quit", quit, handler, QuitResult.class);
	}

    /**
     * Listeners are cleared and needConnect is turned off before the socket is closed, so any
     * later onClose returns early without reconnecting or notifying anyone. Cancelling the timer
     * means handlers still pending never receive a timeout result.
     */
    public void closeConnect() {
        listeners.clear();
        setNeedConnect(false);
        setReconnecting(false);
        setReconnectTimes(0);
        handlerTimer.cancel();
        webSocketClient.close();
    }

    /**
     * Common path for all actions: builds the header and body envelope, registers the handler
     * wrapper, then sends. A null handler is allowed, and its response is then parsed but not
     * delivered.
     */
    private <T> void doAction(String requestId, String action, RequestModel model, ResultHandler<T> handler, Class<T> type) {
        // A null model fails here, before the try block, so it surfaces as a plain
        // NullPointerException rather than a ChatClientException.
        if (model == null) {
            throw new NullPointerException();
        }
        if(webSocketClient == null){
            throw new ChatClientException("WebSocket isn't initialized!");
        }
        try {

            WebSocketRequestWrapper request = new WebSocketRequestWrapper();
            Header header = new Header();
            header.setRequestId(requestId);
            header.setAction(action);
            request.setHeader(header);
            request.setBody(model);
            String json = JsonUtils.JsonToString(request);
            if(logger.isDebugEnabled()){
                logger.debug(json);
            }
            ResultHandlerWrapper<T> wrapper = new ResultHandlerWrapper<T>();
            wrapper.setDate(new Date());
            wrapper.setClassType(type);
            wrapper.setResultHandler(handler);
            wrapper.setTimer(System.currentTimeMillis());
            wrapper.setData(requestId);
            // The handler is registered before sending so that a response arriving at once can
            // find it. A caller-supplied id that is already pending replaces the earlier wrapper,
            // whose handler is then never called. If sending throws, the entry stays until the
            // timer sweeps it.
            handlers.put(requestId,wrapper);

            send(json);
        } catch (Exception ex) {
            ex.printStackTrace();
            logger.debug("doAction error:" + ex.getMessage());
            throw new ChatClientException(ex);
        }
    }

    private void send(String message){
        webSocketClient.send(message);
    }

	private <T> void doAction(String action, RequestModel model, ResultHandler<T> handler, Class<T> type) {
        // A random UUID keeps concurrent requests from sharing a map key.
        String requestId = UUID.randomUUID().toString();
        doAction(requestId, action, model, handler, type);
	}

    @Override
    public void addListener(WebSocketListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(WebSocketListener listener) {
        listeners.remove(listener);
    }

    public void onOpen() {
        // On an open that ends a reconnect, the counters are reset and the stored Listen is
        // replayed without a handler. Listeners are told only about opens that are not reconnects.
        if(isReconnecting()){
            logger.debug("reconnect successfully!");
            setReconnecting(false);
            setReconnectTimes(0);
            if(getReListen() != null){
                listen(getReListen(),null);
            }
        }else {
            for (WebSocketListener listener : listeners) {
                listener.onOpen();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void onMessage(String msg) {

        try {
            // Expects a header object, which may carry responseId, and a body object; a message
            // without a header object throws and ends in the catch below.
            JsonObject jo = JsonUtils.stringToJson(msg, JsonObject.class);
            JsonElement je = jo.getAsJsonObject("header").get("responseId");
            JsonElement jBody = jo.getAsJsonObject("body");
            if(je != null){
                String responseId = je.getAsString();
                ResultHandlerWrapper<?> wrapper;
                // Shares the lock with the timer sweep, so a response that arrives mid-sweep waits
                // for it, and only the path that removes the wrapper first handles it.
                synchronized (handlers){
                    wrapper = handlers.remove(responseId);
                }
                ResultHandler<Object> handler = (ResultHandler<Object>)wrapper.getResultHandler();
                Class<?> clazz = wrapper.getClassType();
                if(logger.isDebugEnabled()){
                    logger.debug(clazz);
                }

                // The body is written back to text and parsed into the class registered with the
                // request; for example, a response to a join request becomes a JoinResult.
                Object result = JsonUtils.stringToJson(JsonUtils.JsonToString(jBody),clazz);
                // Copying the id onto a ChatResult lets handlers match it against the requestId
                // they sent.
                if(result instanceof ChatResult){
                    ((ChatResult)result).setResponseId(responseId);
                }
                if(handler != null){
                    handler.handle(result);
                }
                if(logger.isDebugEnabled()){
                    logger.debug(String.format("Handle result successfully:%s", result));
                }
            }else {
                // Messages without a responseId are pushed to every listener as the body's JSON
                // text.
                for (WebSocketListener listener : listeners) {
                    listener.onMessage(JsonUtils.JsonToString(jBody));
                }
            }
        } catch (Exception e) {
            // Parse errors and exceptions thrown by handlers are rethrown carrying only their
            // message.
            throw new ChatClientException(e.getMessage());
        }
    }

    public void onClose(int code, String reason, boolean remote) {

        logger.debug("onClose, code:" + code + " reason:" + reason + " remote:" + remote
                + " and thread:" + Thread.currentThread().getId());

        // Only closeConnect turns this off, so after it no close is reported and no reconnect
        // starts.
        if(!isNeedConnect()){
            logger.debug("not need to connect");
            return;
        }

        try {
            // 1006 (abnormal closure in the WebSocket standard) starts the reconnect loop, and a
            // -1 that arrives while reconnecting triggers another attempt. Any other code is
            // passed to listeners unchanged. Trace: 1006 sets the counter to 1, each later -1 adds
            // one, and when a -1 arrives with the counter at 100, listeners receive -2 and no
            // further attempt is made.
            if (code == 1006) {
                setReconnecting(true);
                reconnect();
            } else if (code == -1 && isReconnecting()) {
                if (getReconnectTimes() == RECONNECT_COUNT) {
                    triggerListenersClose(-2, reason, remote);
                } else {
                    reconnect();
                }
            } else {
                triggerListenersClose(code, reason, remote);
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            logger.debug("InterruptedException error : " + ex.getMessage());
        }
    }

    private void triggerListenersClose(int code, String reason, boolean remote) {
        for (WebSocketListener listener : listeners) {
            listener.onClose(code, reason, remote);
        }
    }

    /**
     * Errors are only logged and not forwarded to listeners; recovery is left to the onClose path.
     */
    public void onError(int errorCode, Exception ex) {

        logger.debug("onError Exception:" + ex.getClass().toString()
                + " and thread:" + Thread.currentThread().getId());

    }

    /**
     * Runs on the thread that delivered the close, which blocks for 3 seconds per attempt. The
     * counter rises before the sleep, so the first attempt already counts as 1.
     */
    private void reconnect() throws InterruptedException {
        logger.debug("reconnect fail, timers:" + getReconnectTimes() + " and thread:" + Thread.currentThread().getId());
        setReconnectTimes(getReconnectTimes() + 1);
        Thread.sleep(RECONNECT_PERIOD);
        try {
            webSocketClient = new WebSocketChatClientA(getWebsocketAddress(),this);
        } catch (Exception e) {
            e.printStackTrace();
            logger.debug("reconnect error : " + e.getMessage());
        }
    }

    public void setWebsocketAddress(String websocketAddress) {
        this.websocketAddress = websocketAddress;
    }

    public String getWebsocketAddress() {
        return websocketAddress;
    }

    public void setReconnecting(boolean reconnecting) {
        this.reconnecting = reconnecting;
    }

    public boolean isReconnecting() {
        return reconnecting;
    }

    public void setReconnectTimes(int reconnectTimes) {
        this.reconnecttimes = reconnectTimes;
    }

    public int getReconnectTimes() {
        return reconnecttimes;
    }

    public void setNeedConnect(boolean needConnect) {
        this.needConnect = needConnect;
    }

    public boolean isNeedConnect() {
        return needConnect;
    }

    public void setReListen(Listen reListen) {
        this.reListen = reListen;
    }

    public Listen getReListen() {
        return reListen;
    }

    /**
     * 对超过10秒未响应的请求回调超时结果并移除
     */
    class HandlerTimerTask extends TimerTask{
        /**
         * Timeout sweep; a request sent at time 0 and checked at exactly 10 s has a difference of
         * 10000, which is not over the limit, so it expires at a later tick, between 10 and 12
         * seconds after sending.
         */
        public void run() {
            Collection<ResultHandlerWrapper<?>> col = handlers.values();
            Long now = System.currentTimeMillis();
            synchronized (handlers){
                for(Iterator<ResultHandlerWrapper<?>> it=col.iterator();it.hasNext();){
                    ResultHandlerWrapper<?> wrapper = it.next();
                    if(now - wrapper.getTimer() > 10 * 1000){
                        try {
                            // The registered result class must be a ResponseModel with a
                            // no-argument constructor; any failure here is caught and printed.
                            ResponseModel model = (ResponseModel)wrapper.getClassType().newInstance();
                            model.setCode(-1);
                            model.setResult("error");
                            model.setDescription("超时");
                            @SuppressWarnings("unchecked")
                            ResultHandler<ResponseModel> handler = (ResultHandler<ResponseModel>)wrapper.getResultHandler();
                            // A ChatResult timeout carries the original request id, stored as the
                            // wrapper's data, so handlers can tell which request timed out.
                            if(model instanceof  ChatResult){
                                ((ChatResult)model).setResponseId(wrapper.getData().toString());
                            }
                            handler.handle(model);
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Removal through the iterator happens even if building the result or
                            // the callback throws, so each expired entry is reported at most once.
                            it.remove();
                        }
                    }
                }
            }
        }
    }

}

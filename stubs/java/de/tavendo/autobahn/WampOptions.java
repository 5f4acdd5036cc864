/* Stand-in for Autobahn|Android's WAMP options (de.tavendo.autobahn, not served): the settings the
 * chat sets, kept as given (this stand-in's connection does not reconnect by itself). */
package de.tavendo.autobahn;

public class WampOptions {
    private int reconnectInterval;
    private boolean receiveTextMessagesRaw;
    private int maxMessagePayloadSize = 128 * 1024;
    private int maxFramePayloadSize = 128 * 1024;
    private boolean tcpNoDelay = true;

    public void setReconnectInterval(int reconnectInterval) { this.reconnectInterval = reconnectInterval; }
    public void setReceiveTextMessagesRaw(boolean raw) { this.receiveTextMessagesRaw = raw; }
    public void setMaxMessagePayloadSize(int size) { this.maxMessagePayloadSize = size; }
    public void setMaxFramePayloadSize(int size) { this.maxFramePayloadSize = size; }
    public void setTcpNoDelay(boolean tcpNoDelay) { this.tcpNoDelay = tcpNoDelay; }
}

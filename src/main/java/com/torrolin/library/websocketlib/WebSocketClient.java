package com.torrolin.library.websocketlib;

import okhttp3.WebSocket;

/**
 * Holds one OkHttp web socket and whether it is open. ActivityOnlineConsultations only asks
 * isConnected and calls disconnect, so nothing here opens a socket.
 */
public class WebSocketClient {

    private static final int NORMAL_CLOSURE_STATUS = 1000;

    private WebSocket mWebSocket;
    private boolean mConnected;

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Closes the socket with the normal closure code and marks the client disconnected.
     */
    public void disconnect() {
        if (mWebSocket != null) {
            mWebSocket.close(NORMAL_CLOSURE_STATUS, null);
            mWebSocket = null;
        }
        mConnected = false;
    }
}

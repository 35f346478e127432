package cn.dormevia.feng.widget;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

import cn.dormevia.feng.http.RetrofitHelper;

/**
 * The app's WebSocket client; subclasses handle the messages. The address goes through
 * RetrofitHelper.address, so the "feng.backend" setting moves it like the REST calls.
 */
public class JWebSocketClient extends WebSocketClient {

    private static final String TAG = "JWebSocketClient";

    public JWebSocketClient(URI serverUri) {
        super(URI.create(RetrofitHelper.address(serverUri.toString())));
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.d(TAG, "onOpen " + getURI());
    }

    @Override
    public void onMessage(String message) {
        Log.d(TAG, "onMessage " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.d(TAG, "onClose " + code + " " + reason);
    }

    @Override
    public void onError(Exception ex) {
        Log.e(TAG, "onError", ex);
    }
}

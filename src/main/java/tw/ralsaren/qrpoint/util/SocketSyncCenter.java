/*
 * Keeps one Socket.IO connection to a sync server and passes its events to registered listeners on
 * the main thread. initInstance must run once with a Context before getInstance returns anything
 * but null, and connect() then attaches the event listeners and opens the socket. On every connect
 * event the device sends a register message built from stored login and activity data. The
 * onRegister reply sets the registered flag, and each change is pushed to every RegisterCallback.
 * sendScanPoint emits scans, and incoming onPointRegi events become success or failure calls on
 * every SocketSyncCallback.
 */
package tw.ralsaren.qrpoint.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import tw.ralsaren.qrpoint.Const;
import tw.ralsaren.qrpoint.object.GetActionDataObject;
import tw.ralsaren.qrpoint.object.LoginObject;

public class SocketSyncCenter {

    /**
     * Server address, taken from the qrpoint.socket.url system property when it is set and from
     * the built-in default otherwise; it is read when the class loads and used once, when the
     * single instance builds its socket.
     */
    private static String CONNECT_URL = System.getProperty("qrpoint.socket.url", "https://socket.example:9487/");
    /**
     * Receives the outcome of onPointRegi events, always on the main thread because the send
     * methods post through handler.
     */
    public interface SocketSyncCallback {
        void onSocketSyncFinished(String qpid, String qp_name);
        void onSocketSyncFailed(String qpid, String qp_name, int statusCode, String message);
    }
    /**
     * Receives changes of the registered flag and register error messages, also posted to the main
     * thread.
     */
    public interface RegisterCallback {
        void onRegisterChanged(boolean isRegistered);
        void onRegisterError(String message);
    }
    /**
     * Stays null until initInstance runs.
     */
    private static SocketSyncCenter instance;
    private Socket mSocket;
    private Context context;
    private boolean isRegistered;
    /**
     * Locked, with the null check repeated inside, so two threads racing through initInstance
     * still build only one instance and one socket.
     */
    private static synchronized void createInstance(Context context) {
        if(instance == null) {
            instance = new SocketSyncCenter(context);
        }
    }

    /**
     * Fast path without the lock: after the first call this returns the existing instance and
     * ignores the Context passed in.
     */
    public static SocketSyncCenter initInstance(Context context) {
        if(instance == null) {
            createInstance(context);
        }
        return instance;
    }

    /**
     * Returns null until initInstance has been called.
     */
    public static SocketSyncCenter getInstance() {
        return instance;
    }
    /**
     * If building the TLS context or parsing the address throws, the exception is only printed and
     * mSocket stays null, so isConnected reports false.
     */
    private SocketSyncCenter(Context context) {
        try {
            // TLS context with the platform's default trust managers
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key managers and a null random source also fall back to the provider defaults;
            // the same context is set as the library-wide default and on these options.
            sc.init(null, null, null);
            IO.setDefaultSSLContext(sc);
            IO.Options opts = new IO.Options();
            opts.sslContext = sc;
            Log.e(Const.TAG, "set io socket : " + CONNECT_URL);
            mSocket = IO.socket(CONNECT_URL, opts);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        this.isRegistered = false;

        // Kept for sendRegister, which loads stored login and activity data through this context's
        // application context.
        this.context = context;
    }

    /**
     * Synchronized so events from different socket threads don't interleave their updates; every
     * call broadcasts, even when the value is unchanged.
     */
    private synchronized void setIsRegister(boolean isRegistered) {
        this.isRegistered = isRegistered;
        sendRegisterCallback(this.isRegistered);
    }

    /**
     * Keyed by tag, so adding with a tag already in use replaces the earlier callback; the
     * concurrent map allows iteration on socket threads while other threads add or remove.
     */
    Map<String, RegisterCallback> registerCallbacks = new ConcurrentHashMap<>();
    public void addRegisterCallback(String tag, RegisterCallback c) {
        registerCallbacks.put(tag, c);
    }

    public void removeRegisterCallback(String tag) {
        if(registerCallbacks.containsKey(tag)) {
            registerCallbacks.remove(tag);
        }
    }
    /**
     * Bound to the main looper, so every callback below runs on the UI thread whichever socket
     * thread raised the event.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posts one runnable per callback with the value captured now, so callbacks receive states in
     * the order they were sent.
     */
    public void sendRegisterCallback(final boolean isRegistered) {
        for(final RegisterCallback rc : registerCallbacks.values()) {
            if(rc != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        rc.onRegisterChanged(isRegistered);
                    }
                });

            }
        }
    }
    /**
     * Reached only from onRegisterListener, for a 403 reply that carries a Message.
     */
    public void sendRegisterErrorCallback(final String error) {
        for(final RegisterCallback rc : registerCallbacks.values()) {
            if(rc != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        rc.onRegisterError(error);
                    }
                });

            }
        }
    }

    Map<String, SocketSyncCallback> syncFinishedCallbacks = new ConcurrentHashMap<>();
    public void addSocketSyncCallback(String tag, SocketSyncCallback c) {
        syncFinishedCallbacks.put(tag, c);
    }

    public void removeSocketSyncCallback(String tag) {
        if(syncFinishedCallbacks.containsKey(tag)) {
            syncFinishedCallbacks.remove(tag);
        }
    }
    public void sendSocketSync(final String QPID, final String qp_name) {
        for(final SocketSyncCallback rc : syncFinishedCallbacks.values()) {
            if(rc != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        rc.onSocketSyncFinished(QPID, qp_name);
                    }
                });
            }
        }
    }

    /**
     * Used both for failures the server reports and for malformed onPointRegi payloads, which
     * report an empty id and name.
     */
    public void sendSocketSyncFailed(final String qpid, final String qp_name, final int statusCode, final String message) {
        for(final SocketSyncCallback rc : syncFinishedCallbacks.values()) {
            if(rc != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        rc.onSocketSyncFailed(qpid, qp_name, statusCode, message);
                    }
                });
            }
        }
    }

    /**
     * False before connect() and also when the socket could not be built.
     */
    public boolean isConnected() {
        return mSocket != null && mSocket.connected();
    }

    /**
     * Reflects the last onRegister result; connection errors and disconnects reset it to false.
     */
    public boolean isRegistered() {
        return isRegistered;
    }

    /**
     * Registration hangs on the connect event rather than on connect(), so it is sent whenever the
     * socket reports a connection.
     */
    Emitter.Listener onConnectListener = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            Log.e(Const.TAG,"connect Success");
            sendRegister();
        }
    };

    Emitter.Listener onConnectErrorListener = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            // Logs the first argument when there is one; an empty array logs only the array's
            // default string.
            Log.e(Const.TAG,"connect error : " + (args == null ? "" : args.length > 0 ? args[0].toString() : args.toString() ));
            setIsRegister(false);
        }
    };

    Emitter.Listener onDisconnectedListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            setIsRegister(false);
        }
    };

    /**
     * Expects the first argument to be JSON with a StatusCode, where 0 sets registered and
     * anything else clears it. For example StatusCode 403 with Message "m" clears the flag and
     * sends "m" as a register error, while 500 with a message only clears the flag.
     */
    Emitter.Listener onRegisterListener = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            Log.e(Const.TAG,"on Register");
            if (args != null && args.length > 0) {
                String json = args[0].toString();
                Log.e(Const.TAG, "on Register : " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("StatusCode")) {
                        int statusCode = jsonObject.getInt("StatusCode");
                        if (statusCode == 0) {
                            setIsRegister(true);
                        } else {
                            setIsRegister(false);
                            String message = null;
                            if(jsonObject.has("Message")) {
                                message = jsonObject.getString("Message");
                                if(statusCode == 403) {
                                    sendRegisterErrorCallback(message);
                                }
                            }

                        }
                    } else {
                        setIsRegister(false);
                    }
                } catch (Exception e) {
                    // Unparsable JSON or a StatusCode that isn't an integer also counts as not
                    // registered.
                    setIsRegister(false);
                }
            } else {
                Log.e(Const.TAG, "on Register failed : args is not corrected");
                setIsRegister(false);
            }

        }
    };


    /**
     * Reads an outer JSON object whose Data field holds QPID and an optional qp_name. Missing Data
     * reports 404 and an empty or absent QPID reports 400, both with an empty id and name.
     * Otherwise StatusCode 0 reports success, and any other code reports failure with the server's
     * Message or "error".
     */
    Emitter.Listener onPointRegiListener = new Emitter.Listener() {

        @Override
        public void call(Object... args) {

            if (args != null && args.length > 0) {
                String json = args[0].toString();
                Log.e(Const.TAG,"on PointRegi : " + json);

                try {
                    JSONObject jsonObject = new JSONObject(json);

                    String qpid = "";
                    String qpname = "";
                    if (jsonObject.has("Data")) {
                        String dataStr = jsonObject.getString("Data");
                        // Data is read as a string and parsed again, so it can arrive as a
                        // JSON-encoded string inside the outer object.
                        JSONObject dataObj = new JSONObject(dataStr);
                        if (dataObj.has("QPID"))
                            qpid = dataObj.getString("QPID");
                        // Checked before StatusCode, so a reply without an id fails with 400 even
                        // when the server reported success.
                        if(TextUtils.isEmpty(qpid)) {
                            String message = "not have id";
                            sendSocketSyncFailed("", "", 400, message);
                            return ;
                        }
                        if (dataObj.has("qp_name")) {
                            qpname = dataObj.getString("qp_name");
                        }
                    } else {
                        String message = "not have data";
                        sendSocketSyncFailed("", "", 404, message);
                        return ;
                    }

                    // Without a StatusCode no callback fires at all. A reply that can't be read
                    // reports -300.
                    if (jsonObject.has("StatusCode")) {
                        int statusCode = jsonObject.getInt("StatusCode");
                        if (statusCode == 0) {
                            sendSocketSync(qpid, qpname);
                        } else {
                            String message = "error";
                            if (jsonObject.has("Message")) {
                                message = jsonObject.getString("Message");
                            }
                            sendSocketSyncFailed(qpid, qpname, statusCode, message);
                        }
                    }

                } catch (Exception e) {
                    sendSocketSyncFailed("", "", -300, "解析格式失敗");
                }
            } else {
                // Unlike onRegister, an event with no arguments reaches no callback and is only
                // logged.
                Log.e(Const.TAG,"on PointRegi failed : args is not corrected");
            }

        }
    };

    /**
     * off() first drops every listener, so calling connect() again doesn't attach the listeners
     * twice and deliver each event more than once.
     */
    public void connect() {
        if(mSocket != null) {
            mSocket.off();
        }
        mSocket.on("connect",onConnectListener);
        mSocket.on("connect_error", onConnectErrorListener);
        mSocket.on("disconnect", onDisconnectedListener);
        mSocket.on("onRegister",onRegisterListener);
        mSocket.on("onPointRegi", onPointRegiListener);
        Log.e(Const.TAG,"connect start : " + CONNECT_URL);
        mSocket.connect();
    }

    /**
     * Sends the scan as point_regi; if building the JSON throws, the exception is swallowed and
     * nothing is emitted.
     */
    public void sendScanPoint(String qpid, String qp_name, String scan_time) {
        JSONObject jsonObject = new JSONObject();
        try {
                jsonObject.put("QPID", qpid);
                jsonObject.put("qp_name", qp_name);
                jsonObject.put("ScanTime", scan_time);
                mSocket.emit("point_regi", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * Emits register only when both the stored activity id and the login number are non-empty;
     * otherwise it returns quietly and the registered flag keeps its value.
     */
    public void sendRegister() {

        Log.e(Const.TAG, "send Register ");

        LoginObject loginUserData = LoginObject.load(context.getApplicationContext());
        GetActionDataObject getActionList = GetActionDataObject.load(context.getApplicationContext());
        JSONObject jsonObject = new JSONObject();
        try {

            if(!TextUtils.isEmpty(getActionList.act_id)) {
                jsonObject.put("ActId", "" + getActionList.act_id);

                if(!TextUtils.isEmpty(loginUserData.login_sno)) {
                    jsonObject.put("LoginSNO", "" + loginUserData.login_sno);
                    jsonObject.put("RegiSNO", loginUserData.regi_sno);
                    jsonObject.put("DeviceId", Build.SERIAL);
                    jsonObject.put("DeviceType", "Mobile");
                    mSocket.emit("register", jsonObject);
                }
            }
        } catch (Exception e) {
            Log.e(Const.TAG, "send Register Error : " + e.toString());
        }
    }

    /**
     * Also closes a socket that is still connecting or reconnecting, which stops its attempts.
     */
    public void close() {
        // Listeners stay attached here; a later connect() clears them and adds them again.
        if(mSocket != null) {
            Log.e(Const.TAG, "close socket");
            mSocket.disconnect();
            mSocket.close();
        }
    }
}

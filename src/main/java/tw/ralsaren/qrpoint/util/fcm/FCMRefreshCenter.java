/*
 * Process-wide relay from the FCM services to one app-supplied listener. The token-registration
 * service calls sendRefresh after it saves a new token, and the message service calls sendNotify
 * with each data message. Only the most recently set listener gets events, and the callbacks run
 * on whichever thread calls the send methods.
 */
package tw.ralsaren.qrpoint.util.fcm;

import java.util.Map;

public class FCMRefreshCenter
{


    private static FCMRefreshCenter instance = null;

    public FCMRefreshCenter()
    {

    }

    /**
     * Synchronized so that two threads that both see null in getInstance still create a single
     * instance.
     */
    private final static synchronized void createInstance()
    {
        if (instance == null)
        {
            instance = new FCMRefreshCenter();
        }
    }

    public static FCMRefreshCenter getInstance()
    {
        if (instance == null)
        {
            createInstance();
        }
        return instance;
    }

    /**
     * @param listener the listener to set
     */
    public synchronized void setListener(RefreshListener listener)
    {
        this.refreshListener = listener;
    }

    private RefreshListener refreshListener;

    public static interface RefreshListener
    {

        public void onTokenRefresh();

        public void onNotification(Map<String, String> data, String body);

    }


    public void sendRefresh()
    {

        // With no listener set, the event is dropped rather than queued.
        if (refreshListener != null)
        {
            refreshListener.onTokenRefresh();
        }
    }


    public void sendNotify(Map<String, String> data, String body)
    {

        if (refreshListener != null)
        {
            refreshListener.onNotification(data, body);
        }

    }


}

/*
 * Holds one Volley request queue for the whole process, with an ImageLoader built on it, both
 * created on the first getInstance with the given Context. The loader caches bitmaps in a
 * MessageBitmapCache, so every image request made through it shares that cache and the queue.
 */
package tw.ralsaren.qrpoint.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import tw.ralsaren.qrpoint.util.message_engine.MessageBitmapCache;

public class VolleyQueue {
    private static VolleyQueue instance;

    /**
     * Locked with a repeated null check so first calls that race build only one queue.
     */
    private static synchronized void createInstance(Context context) {
        if(instance == null) {
            instance = new VolleyQueue(context);
        }
    }

    public static VolleyQueue getInstance(Context context) {
        if(instance == null) {
            createInstance(context);
        }
        return instance;
    }


    private RequestQueue requestQueue;
    private ImageLoader mLoader;
    private MessageBitmapCache bitmapCache = new MessageBitmapCache();

    private VolleyQueue(Context context) {
        // Volley.newRequestQueue also starts the queue's worker threads, which then live as long
        // as this singleton.
        requestQueue = Volley.newRequestQueue(context);
        mLoader = new ImageLoader(requestQueue, bitmapCache);
    }

    public ImageLoader getLoader() {
        return mLoader;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}

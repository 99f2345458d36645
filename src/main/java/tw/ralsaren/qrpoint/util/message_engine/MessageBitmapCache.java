package tw.ralsaren.qrpoint.util.message_engine;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory cache of the bitmaps the shared ImageLoader has loaded, sized in bytes to an eighth
 * of the memory the process may use.
 */
public class MessageBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public MessageBitmapCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}

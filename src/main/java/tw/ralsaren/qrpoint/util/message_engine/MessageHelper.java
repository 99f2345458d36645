/*
 * Process-wide holder of three background MessageQueues, plus a factory for Volley image
 * listeners. The database-read queue has two worker threads, and the database-save and image-save
 * queues have one each. All three are built and their threads started when the singleton is first
 * created, and callers submit MessageRequest work to whichever queue fits.
 */
package tw.ralsaren.qrpoint.util.message_engine;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class MessageHelper {


    static volatile MessageHelper instance = null;

    private MessageQueue readDBQueue = MessagePool.newMessageQueue(2);

    /**
     * A single worker means saves run one at a time, ordered by priority and then by submission.
     */
    private MessageQueue saveDBQueue = MessagePool.newMessageQueue();

    private MessageQueue imageSaveQueue = MessagePool.newMessageQueue();

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new MessageHelper();
        }

    }


    public static MessageHelper getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private MessageHelper() {
    }

    public MessageQueue getSaveDBQueue() {
        return saveDBQueue;
    }


    public MessageQueue getReadDBQueue() {
        return readDBQueue;
    }


    public MessageQueue getImageSaveQueue() {
        return imageSaveQueue;
    }


    /**
     * Tags the view with the given tag so that a later load for another tag on the same view can
     * be told apart.
     */
    public ImageLoader.ImageListener getImageListener(ImageView view, int defaultBmp, String tag) {
        LoaderImageLisener imaegl = new LoaderImageLisener(view, defaultBmp, tag);
        return imaegl;
    }


    public class LoaderImageLisener implements ImageLoader.ImageListener {

        ImageView imageView;
        int defaultBmp;
        String tag;


        /**
         * Setting the view's tag marks it as owned by this load, and a newer listener for the same
         * view overwrites the tag.
         */
        public LoaderImageLisener(ImageView view, int defaultBmp, String tag) {
            this(defaultBmp, tag);
            this.imageView = view;
            this.imageView.setTag(tag);
        }


        private LoaderImageLisener(int defaultBmp, String tag) {
            super();
            this.defaultBmp = defaultBmp;
            this.tag = tag;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            setBitmap(null);
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Volley may first call this with a null bitmap while the image is still loading,
            // which shows the default image until the real one arrives.
            Bitmap bmp = response.getBitmap();
            setBitmap(bmp);
        }

        public void setBitmap(Bitmap bmp) {


            // skip if the view has since been reused for another tag
            if (imageView == null || tag.equals((String) imageView.getTag())) {
                // A null bitmap, from an error or a pending load, falls back to the defaultBmp
                // resource.
                if (bmp != null) {


                    if (imageView != null) {
                        imageView.setImageBitmap(bmp);
                    }
                } else {

                    if (imageView != null) {
                        imageView.setImageResource(defaultBmp);
                    }
                }
            }


        }


    }


}

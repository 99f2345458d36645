// Stand-in for the capture library's decoding loop (not served here): takes frames from the
// camera stand-in, decodes them with zxing core and hands each code to the activity.
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

/**
 * Runs on the main looper: a frame is decoded at once after start or restart, a frame without a
 * code is followed by the next one FRAME_DELAY ms later, and after a code it waits for
 * RESTART_PREVIEW.
 */
public final class CaptureActivityHandler extends Handler {

    public static final int RESTART_PREVIEW = 1;
    private static final int DECODE = 2;
    private static final long FRAME_DELAY = 100;

    private final BaseCaptureActivity activity;
    private final CameraManager cameraManager;
    private final MultiFormatReader reader = new MultiFormatReader();

    public CaptureActivityHandler(BaseCaptureActivity activity, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        sendEmptyMessage(RESTART_PREVIEW);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == RESTART_PREVIEW) {
            removeMessages(DECODE);
            activity.drawViewfinder();
            sendEmptyMessage(DECODE);
        } else if (message.what == DECODE) {
            Bitmap frame = cameraManager.getFrame();
            Result result = frame == null ? null : decode(frame);
            if (result == null) {
                sendEmptyMessageDelayed(DECODE, FRAME_DELAY);
            } else {
                activity.handleDecode(result, frame, 1f);
            }
        }
    }

    private Result decode(Bitmap frame) {
        int w = frame.getWidth(), h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * Stops the loop; nothing more reaches the activity.
     */
    public void quitSynchronously() {
        removeCallbacksAndMessages(null);
    }
}

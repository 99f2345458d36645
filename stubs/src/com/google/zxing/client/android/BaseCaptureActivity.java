// Stand-in for the capture library's BaseCaptureActivity (not served here): the hooks that a
// capture screen gives the decoding loop.
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;

public abstract class BaseCaptureActivity extends Activity {

    public abstract Handler getHandler();

    public abstract ViewfinderView getViewfinderView();

    /**
     * Called on the main thread with each decoded code; decoding then waits for a restart.
     */
    public abstract void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    public abstract void drawViewfinder();

    public abstract CameraManager getCameraManager();
}

package tw.ralsaren.qrpoint.util;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import com.google.zxing.client.android.BaseCaptureActivity;
import com.google.zxing.client.android.CaptureActivityHandler;
import com.google.zxing.client.android.camera.CameraManager;

import tw.ralsaren.qrpoint.Const;
import tw.ralsaren.qrpoint.view.ViewfinderView;

/**
 * Runs the capture library's camera and decoding loop for a scanning screen, so each decoded code
 * reaches the activity's handleDecode. The camera stays open from onResume to onPause.
 */
public class QrHelper {

    BaseCaptureActivity activity;
    ViewfinderView viewfinderView;
    CameraManager cameraManager = new CameraManager();
    CaptureActivityHandler handler;

    // The camera stand-in draws no preview, so the surface is not used.
    public QrHelper(BaseCaptureActivity activity, ViewfinderView viewfinderView, SurfaceView surfaceView) {
        this.activity = activity;
        this.viewfinderView = viewfinderView;
    }

    /**
     * Called more than once in a row; only the first opens the camera and starts the loop.
     */
    public void onResume() {
        if (handler == null) {
            Log.e(Const.TAG, "camera open");
            cameraManager.open();
            handler = new CaptureActivityHandler(activity, cameraManager);
        }
    }

    public void onPause() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        cameraManager.close();
    }

    public void onDestory() {
        onPause();
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.invalidate();
    }

    /**
     * Decoding waits after each code until this; does nothing while paused.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(CaptureActivityHandler.RESTART_PREVIEW, delayMS);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(Const.TAG, "qr activity result : " + requestCode + " , " + resultCode);
    }
}

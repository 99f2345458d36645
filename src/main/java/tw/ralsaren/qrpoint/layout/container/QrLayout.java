/*
 * Builds a camera scanning page: a SurfaceView preview and a ViewfinderView fill the screen, a
 * white frame painted over them leaves a window open, and a QR image sits centred in that window.
 * Camera work runs through QrHelper, which is created only when the context is a
 * BaseCaptureActivity. refresh resumes the helper and opens the SocketSyncCenter connection when
 * the network is up; leave pauses the helper and closes that connection. setNavigationBarHeight
 * must be called before measureView, since both the layout offsets and the frame drawing read it.
 */
package tw.ralsaren.qrpoint.layout.container;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.client.android.BaseCaptureActivity;

import tw.ralsaren.qrpoint.Const;
import tw.ralsaren.qrpoint.R;
import tw.ralsaren.qrpoint.util.NetHelper;
import tw.ralsaren.qrpoint.util.QrHelper;
import tw.ralsaren.qrpoint.util.SocketSyncCenter;
import tw.ralsaren.qrpoint.view.ViewfinderView;

public class QrLayout extends ContainerLayout {
    public QrLayout(Context context) {
        super(context);
    }

    View backgroundView;


    SurfaceView surfaceView;
    ViewfinderView viewfinderView;

    public QrHelper helper;
    ImageView qrcode;
    /**
     * This value offsets the frame and the QR image from the top and is subtracted from the
     * window's bottom edge; it stays 0 until set.
     */
    int navigationBarHeight;

    public void setNavigationBarHeight(int navigationBarHeight) {
        this.navigationBarHeight = navigationBarHeight;
    }

    @Override
    protected void init() {
        super.init();
        Context context = getContext();
        surfaceView = new SurfaceView(context);
        addView(surfaceView);
        viewfinderView = new ViewfinderView(context);
        addView(viewfinderView);

        // White strips cover the top 40 units, the side margins left of 40 and right of 1040, and
        // everything from mH - navigationBarHeight - 372 down, so only the window over the camera
        // preview stays uncovered.
        backgroundView = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                canvas.save();
                canvas.clipRect(0, 0 * ratioX, mW, 40 * ratioX);
                canvas.drawColor(Color.WHITE);
                canvas.restore();

                canvas.save();
                canvas.clipRect(0 * ratioX, 40 * ratioX, 40 * ratioX, mH - navigationBarHeight - (372 * ratioX));
                canvas.drawColor(Color.WHITE);
                canvas.restore();

                canvas.save();
                canvas.clipRect(1040 * ratioX, 40 * ratioX, mW, mH - navigationBarHeight - (372 * ratioX));
                canvas.drawColor(Color.WHITE);
                canvas.restore();

                canvas.save();
                canvas.clipRect(0 * ratioX, mH - navigationBarHeight - (372 * ratioX), mW, mH);
                canvas.drawColor(Color.WHITE);
                canvas.restore();


            }
        };
        addView(backgroundView);

        qrcode = new ImageView(context);
        qrcode.setImageResource(R.mipmap.qrcode);
        qrcode.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(qrcode);
        // Without a BaseCaptureActivity, helper stays null and refresh and leave skip every camera
        // call.
        if (context instanceof BaseCaptureActivity) {
            helper = new QrHelper((BaseCaptureActivity) context, viewfinderView, surfaceView);
        }
    }

    @Override
    protected void measureView() {
        super.measureView();

        RelativeLayout.LayoutParams params;


        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(params);
        viewfinderView.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(0, navigationBarHeight, 0, 0);
        backgroundView.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams((int) (525 * ratioX), (int) (525 * ratioX));
        // This centres the 525-unit image in the open window; with ratioX 1, mH 1920 and no
        // navigation bar, the window spans 40 to 1548 and the top margin is 40 + 754 - 262 = 532.
        params.setMargins((mW / 2) - (int) (525 * ratioX / 2), (navigationBarHeight + ((int) (40 * ratioX))) + (mH - navigationBarHeight - (int) (40 * ratioX) - (int) (372 * ratioX)) / 2 - (int) (525 * ratioX / 2), 0, 0);
        qrcode.setLayoutParams(params);
    }

    @Override
    public void refresh() {
        if (helper != null) {
            Log.e(Const.TAG, "qr resume");
            helper.onResume();
        }
        //connect
        if (NetHelper.isConnected(getContext())) {
            // The callback is keyed by the simple class name "QrLayout"; with no network, neither
            // registration nor connect happens on this call.
            SocketSyncCenter.initInstance(getContext()).addRegisterCallback(QrLayout.class.getSimpleName(), onSocketSyncCallback);
            SocketSyncCenter.getInstance().connect();
        }
    }

    @Override
    public void leave() {
        Log.e(Const.TAG, "call leave");
        if (helper != null) {
            helper.onPause();
        }
        //close
        if (SocketSyncCenter.getInstance() != null) {
            // Closes the socket whether or not the network is up at the moment of leaving.
            SocketSyncCenter.getInstance().close();
        }
    }

    /**
     * This callback only logs registration changes, and errors are ignored.
     */
    SocketSyncCenter.RegisterCallback onSocketSyncCallback = new SocketSyncCenter.RegisterCallback() {
        @Override
        public void onRegisterChanged(boolean isRegisetered) {
            Log.e(Const.TAG, "is Registered : " + isRegisetered);
        }

        @Override
        public void onRegisterError(String error) {
        }
    };
}

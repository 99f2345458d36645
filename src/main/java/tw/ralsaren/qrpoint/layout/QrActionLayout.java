/*
 * Builds a scanning screen: a camera surface and a viewfinder at the bottom, a background image
 * drawn around a rectangular window so those show through, and a logo and a QR code image on top.
 * All sizes and positions are units scaled by ratioX. When the context is a BaseCaptureActivity,
 * the surface and viewfinder are handed to a new QrHelper in the public helper field.
 */
package tw.ralsaren.qrpoint.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.client.android.BaseCaptureActivity;

import tw.ralsaren.qrpoint.R;
import tw.ralsaren.qrpoint.util.QrHelper;
import tw.ralsaren.qrpoint.view.BaseLayout;
import tw.ralsaren.qrpoint.view.ViewfinderView;

public class QrActionLayout extends BaseLayout {
    public ImageView background;
    public ImageView logo;
    ImageView qrcode;
    SurfaceView surfaceView;
    ViewfinderView viewfinderView;

    public QrHelper helper;

    public QrActionLayout(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        Context context = getContext();

        // Added first, so every later view is drawn above the surface and the viewfinder.
        surfaceView = new SurfaceView(context);
        addView(surfaceView);

        viewfinderView = new ViewfinderView(context);
        addView(viewfinderView);

        // Draws the background everywhere except the scanning window in the middle
        background = new AppCompatImageView(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                // The image is drawn four times, each clipped to one band: the top band down to
                // 459 units, a left strip 40 units wide, a right strip from 1040 units, and the
                // bottom band from 1661 units. The open window spans x 40 to 1040 and y 459 to
                // 1661, 1000 by 1202 units; ratioX and mW are read at draw time.
                canvas.save();
                canvas.clipRect(0 * ratioX, 0 * ratioX, mW, 459 * ratioX);
                super.onDraw(canvas);
                canvas.restore();

                canvas.save();
                canvas.clipRect(0 * ratioX, 459 * ratioX, 40 * ratioX, 1661 * ratioX);
                super.onDraw(canvas);
                canvas.restore();

                canvas.save();
                canvas.clipRect(1040 * ratioX, 459 * ratioX, mW, 1661 * ratioX);
                super.onDraw(canvas);
                canvas.restore();

                canvas.save();
                canvas.clipRect(0 * ratioX, 1661 * ratioX, mW, mH);
                super.onDraw(canvas);
                canvas.restore();
            }
        };
        addView(background);

        background.setImageResource(R.mipmap.background_an);
        background.setScaleType(ImageView.ScaleType.FIT_XY);

        logo = new ImageView(context);
        logo.setImageResource(R.mipmap.logo);
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(logo);

        qrcode = new ImageView(context);
        qrcode.setImageResource(R.mipmap.qrcode);
        qrcode.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(qrcode);

        // For any other context helper stays null.
        if (context instanceof BaseCaptureActivity)
            helper = new QrHelper((BaseCaptureActivity) context, viewfinderView, surfaceView);

    }

    @Override
    protected void measureView() {
        super.measureView();
        RelativeLayout.LayoutParams params;

        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        background.setLayoutParams(params);
        surfaceView.setLayoutParams(params);
        viewfinderView.setLayoutParams(params);


        params = new RelativeLayout.LayoutParams((int) (ratioX * 290), (int) (ratioX * 235));
        // Centered horizontally by taking half the logo width from half of mW; the top sits 112
        // units down.
        params.setMargins(mW / 2 - (int) (ratioX * 290 / 2), (int) (112 * ratioX), 0, 0);
        logo.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams((int) (ratioX * 525), (int) (ratioX * 525));
        // Centered in the scanning window: its top 459 plus half its 1202-unit height is 1060,
        // minus half the 525-unit image gives 797.5 units, which is 398 px at ratioX 0.5.
        params.setMargins(mW / 2 - (int) (ratioX * 525 / 2), (int) (459 * ratioX + 1202 * ratioX / 2 - ratioX * 525 / 2), 0, 0);
        qrcode.setLayoutParams(params);

    }
}

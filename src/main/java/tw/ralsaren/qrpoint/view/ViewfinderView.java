package tw.ralsaren.qrpoint.view;

import android.content.Context;

/**
 * The capture library's viewfinder, laid over the camera preview by QrLayout and QrActionLayout.
 */
public class ViewfinderView extends com.google.zxing.client.android.ViewfinderView {

    public ViewfinderView(Context context) {
        super(context);
    }
}

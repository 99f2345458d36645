// Stand-in for the capture library's ViewfinderView (not served here): the view laid over the
// camera preview.
package com.google.zxing.client.android;

import android.content.Context;
import android.view.View;

public class ViewfinderView extends View {

    public ViewfinderView(Context context) {
        super(context);
    }
}

/*
 * Shows a compact info line: a square icon at the left and a single-line dark name text filling
 * the rest of the width, both 50 * ratioX tall. measureView sizes them from the current width and
 * ratioX, and onMeasure calls it only when the measured size changes.
 */
package tw.ralsaren.qrpoint.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.ralsaren.qrpoint.R;

public class PointInfoCell extends RelativeLayout {

    float ratioX = 1.0f;
    int mW, mH;

    public PointInfoCell(Context context) {
        super(context);
        init();
    }

    public void setRatioX(float ratioX) {
        this.ratioX = ratioX;
    }


    private void init() {
        setBackgroundColor(Color.argb(76, 255,255,255));

        Context context = getContext();
        image = new ImageView(context);
        addView(image);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(R.mipmap.icon_no);

        nameText = new AppCompatTextView(context);
        nameText.setTextColor(Color.argb(255, 43,43,43));
        nameText.setSingleLine();
        nameText.setMaxLines(1);
        addView(nameText);
        nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        nameText.setHintTextColor(Color.BLACK);
    }


    public ImageView image;
    public TextView nameText;

    private void measureView() {
        LayoutParams rrl = new LayoutParams((int)(50 * ratioX), (int)(50 * ratioX));
        rrl.setMargins(0, 0, 0, 0);
        image.setLayoutParams(rrl);
        // The name starts right after the icon and takes the remaining width; with ratioX 2 and mW
        // 720 the icon is 100 px square and the name spans 620 px starting at x 100.
        rrl = new LayoutParams((int)(mW - 50 * ratioX), (int)(50 * ratioX));
        rrl.setMargins((int)(50 * ratioX), 0, 0, 0);
        nameText.setLayoutParams(rrl);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * ratioX));
        nameText.setPadding((int)(5 * ratioX), 0, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tempW = MeasureSpec.getSize(widthMeasureSpec);
        int tempH = MeasureSpec.getSize(heightMeasureSpec);
        // Layout params are applied before super.onMeasure so the children are measured with the
        // new sizes.
        if (mW != tempW || mH != tempH) {
            mW = tempW;
            mH = tempH;
            measureView();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

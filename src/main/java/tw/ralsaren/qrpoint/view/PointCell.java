/*
 * Lays out a score row in three columns: a name that may span several lines on the left, a point
 * value in a 190 * ratioX column, and a 66 * ratioX status icon centered in the last 190 * ratioX
 * column, with two grey vertical dividers between them. onMeasure sets the initial column
 * positions through measureView when the size changes. Because the name can wrap and grow taller,
 * a pre-draw listener, registered only while the cell is attached, then moves the icon and point
 * text to the name's vertical center and sets the divider span from the name's height. The
 * dividers stay at zero coordinates until that listener has seen a positive name height.
 */
package tw.ralsaren.qrpoint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.ralsaren.qrpoint.R;

public class PointCell extends RelativeLayout {

    float ratioX = 1.0f;
    int mW, mH;

    public PointCell(Context context) {
        super(context);
        init();
    }

    public void setRatioX(float ratioX) {
        this.ratioX = ratioX;
    }


    Paint linePaint;
    private void init() {
        setBackgroundColor(Color.argb(76, 255,255,255));

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.argb(255, 199,199,199));


        Context context = getContext();
        image = new ImageView(context);
        addView(image);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(R.mipmap.icon_no);

        // Name text keeps at least one row height
        nameText = new AppCompatTextView(context){
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The normal measure runs first, then only the height is raised to 112 * ratioX,
                // so a single line still fills the row while longer text can grow taller.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                if(getMeasuredHeight() < (int)(112 * ratioX))
                    setMeasuredDimension(getMeasuredWidth(), (int)(112 * ratioX));
            }
        };
        nameText.setTextColor(Color.BLACK);
        addView(nameText);
        nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        nameText.setHintTextColor(Color.BLACK);


        pointText = new TextView(context);
        pointText.setTextColor(Color.BLACK);
        pointText.setSingleLine();
        pointText.setMaxLines(1);
        addView(pointText);
        pointText.setGravity(Gravity.CENTER);
        pointText.setHintTextColor(Color.BLACK);

        // Re-center image, point text and divider lines on the name text's actual height; the
        // listener is on the window's observer only while the cell is attached
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                // The height is zero before the first layout, so nothing moves until the name text
                // has been laid out.
                int nameH = nameText.getHeight();
                if(nameH > 0){
                    LayoutParams rrl = (LayoutParams) image.getLayoutParams();
                    // The top margin centers the icon on the name: with ratioX 1 and nameH 150 it
                    // is 75 - 31 = 44, which puts the 66 px icon's center at 77.
                    rrl.setMargins(mW - (int)(190 * ratioX/2 + 66 * ratioX/2), nameH/2 - (int)(190 * ratioX/6), 0, 0);
                    image.setLayoutParams(rrl);

                    rrl = (LayoutParams) pointText.getLayoutParams();
                    rrl.setMargins(mW - (int)(380 * ratioX), nameH/2 - (int)(112 * ratioX/2), 0, 0);
                    pointText.setLayoutParams(rrl);

                    lineX1 = mW - (int)(380 * ratioX) - 2;
                    line2X = mW - (int)(190 * ratioX) - 2;
                    lineY1 = (int)(10 * ratioX);
                    lineY2 = (int)(nameH - 10 * ratioX);
                }
                // Returning true lets this frame draw; the new layout params set above request
                // another layout pass.
                return true;
            }
        };
    }

    ViewTreeObserver.OnPreDrawListener preDrawListener;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }


    int lineX1, line2X, lineY1, lineY2;
    public ImageView image;
    public TextView nameText, pointText;
    private void measureView() {
        linePaint.setStrokeWidth(4);

        LayoutParams rrl = new LayoutParams((int)(66 * ratioX), (int)(66 * ratioX));
        // The icon's left edge is the last column's center minus half the icon: with ratioX 1 and
        // mW 1080 it is 1080 - (95 + 33) = 952.
        rrl.setMargins(mW - (int)(190 * ratioX/2 + 66 * ratioX/2), 0, 0, 0);
        image.setLayoutParams(rrl);

        // The name column is the width minus both 190 * ratioX columns, 700 px for mW 1080 at
        // ratioX 1; the WRAP_CONTENT height lets it grow past the minimum set in its onMeasure.
        rrl = new LayoutParams((int)(mW - 190 * ratioX - 190 * ratioX), LayoutParams.WRAP_CONTENT);
        rrl.setMargins(0, 0, 0, 0);
        nameText.setLayoutParams(rrl);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (50 * ratioX));
        nameText.setPadding((int)(40 * ratioX), 0, 0, 0);


        rrl = new LayoutParams((int)(190 * ratioX), (int)(112 * ratioX));
        rrl.setMargins(mW - (int)(380 * ratioX), 0, 0, 0);
        pointText.setLayoutParams(rrl);
        pointText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (50 * ratioX));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawLine(lineX1, lineY1, lineX1, lineY2, linePaint);
        canvas.drawLine(line2X, lineY1, line2X, lineY2, linePaint);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tempW = MeasureSpec.getSize(widthMeasureSpec);
        int tempH = MeasureSpec.getSize(heightMeasureSpec);
        if (mW != tempW || mH != tempH) {
            mW = tempW;
            mH = tempH;
            measureView();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

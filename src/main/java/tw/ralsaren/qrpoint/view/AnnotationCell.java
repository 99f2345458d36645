/*
 * Draws a white card with a grey rounded border, a square network image at the left and three
 * stacked text views to its right. Every size and margin is a design value in pixels times ratioX.
 * onMeasure reapplies the layout only when the measured size changes, so ratioX must be set before
 * the first measure.
 */
package tw.ralsaren.qrpoint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import tw.ralsaren.qrpoint.R;

public class AnnotationCell extends RelativeLayout {


    RectF roundRect;
    Paint roundPaint;

    int corner;
    public NetworkImageView image;
    public TextView nameText;
    public TextView pointText;
    public TextView imageText;

    int mW, mH;

    float ratioX = 1f;

    public AnnotationCell(Context context) {
        super(context);
        init();
    }

    /**
     * Takes effect at the next size change, since the layout is rebuilt only then.
     */
    public void setRatioX(float ratioX) {
        this.ratioX = ratioX;
    }

    private void init() {
        setBackgroundColor(Color.WHITE);
        roundRect = new RectF();
        roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        roundPaint.setStyle(Paint.Style.STROKE);
        roundPaint.setColor(Color.argb(255, 160, 160, 160));

        Context context = getContext();
        image = new NetworkImageView(context);
        addView(image);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setDefaultImageResId(R.mipmap.default_image);

        nameText = new AppCompatTextView(context);
        nameText.getPaint().setFakeBoldText(true);
        nameText.setTextColor(Color.BLACK);
        nameText.setMaxLines(4);
        addView(nameText);
        nameText.setGravity(Gravity.TOP | Gravity.LEFT);
        nameText.setHintTextColor(Color.WHITE);

        pointText = new TextView(context);
        addView(pointText);
        pointText.setTextColor(Color.argb(255, 43, 43, 43));
        pointText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        pointText.setHintTextColor(Color.WHITE);
        pointText.setMaxLines(3);

        imageText = new TextView(context);
        imageText.setTextColor(Color.argb(255, 160, 160, 160));
        imageText.setSingleLine();
        imageText.setMaxLines(1);
        addView(imageText);
        imageText.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        imageText.setHintTextColor(Color.WHITE);
    }

    /**
     * Text columns start at 395*ratioX (40 margin, 315 image, 40 gap) and are mW - 435*ratioX
     * wide, leaving 40*ratioX on the right; with ratioX 1 and mW 1080 they span 395 to 1040.
     */
    private void measureView() {
        RelativeLayout.LayoutParams rrl;

        // The name runs from 40*ratioX down to 100*ratioX above the bottom; for mH 400 and ratioX
        // 1 that is top 40, height 260, at most four lines.
        rrl = new RelativeLayout.LayoutParams((int) (mW - 315 * ratioX - 40 * ratioX - 40 * ratioX - 40 * ratioX)
                , (int) (mH-40*ratioX-50*ratioX-40*ratioX-10*ratioX));
        rrl.setMargins((int) (315 * ratioX + 40 * ratioX + 40 * ratioX), (int) (40 * ratioX), 0, 0);
        nameText.setLayoutParams(rrl);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (50 * ratioX));
        nameText.setPadding(0, 0, 0, 0);


        // Point text starts at 115*ratioX and is mH - 215*ratioX high, so for mH 400 it spans 115
        // to 300.
        rrl = new RelativeLayout.LayoutParams((int) (mW - 315 * ratioX - 40 * ratioX - 40 * ratioX - 40 * ratioX)
                , (int) (mH-40*ratioX-50*ratioX-10*ratioX-115*ratioX));
        rrl.setMargins((int) (315 * ratioX + 40 * ratioX + 40 * ratioX), (int) (115 * ratioX), 0, 0);
        pointText.setLayoutParams(rrl);
        pointText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (40 * ratioX));
        pointText.setPadding(0, (int) (10 * ratioX), 0, (int) (10 * ratioX));

        // The caption is a 50*ratioX strip ending 40*ratioX above the bottom: for mH 400, from 310
        // to 360.
        rrl = new RelativeLayout.LayoutParams((int) (mW - 315 * ratioX - 40 * ratioX - 40 * ratioX - 40 * ratioX)
                , (int) (50 * ratioX));
        rrl.setMargins((int) (315 * ratioX + 40 * ratioX + 40 * ratioX), (int) (mH-40*ratioX-50*ratioX), 0, 0);
        imageText.setLayoutParams(rrl);
        imageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * ratioX));

        // The image is a 315*ratioX square, vertically centred; for mH 400 and ratioX 1 its top is
        // 200 - 157 = 43.
        rrl = new RelativeLayout.LayoutParams((int) (315 * ratioX)
                , (int) (315 * ratioX));
        rrl.setMargins((int) (40 * ratioX), mH / 2 - (int) (315 * ratioX) / 2, 0, 0);

        image.setLayoutParams(rrl);


        // Radius and stroke are fixed pixels, not scaled; the rect is inset 3 px, half the 6 px
        // stroke, so the whole border stays inside the view.
        corner = 8;
        roundPaint.setStrokeWidth(6);
        roundRect.set(3, 3, mW - 3, mH - 3);
    }

    /**
     * Drawing the border before super.dispatchDraw puts the children on top of it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawRoundRect(roundRect, corner, corner, roundPaint);
        super.dispatchDraw(canvas);
    }

    /**
     * measureView runs before super.onMeasure so RelativeLayout measures the children with the new
     * LayoutParams; an unchanged size skips the rebuild.
     */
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

/*
 * A text view drawn over a rounded rectangle the size of the view, white unless the paint's colour
 * or style is changed. The rectangle is refreshed only when the measured size changes.
 */
package tw.ralsaren.qrpoint.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CircleButton extends TextView {

    float ratioX = 1f;
    Paint circlePaint;
    RectF circleRect;
    int mW, mH;
    int corner;

    public CircleButton(Context context) {
        super(context);
        init();
    }

    public void setRatioX(float ratio) {
        ratioX = ratio;
    }

    private void init() {
        circleRect = new RectF();
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.WHITE);
    }

    /**
     * Changes made directly to this paint do not trigger a redraw on their own.
     */
    public Paint getCirclePaint() {
        return circlePaint;
    }

    /**
     * Paint starts in fill style; STROKE with its default zero width gives a one-pixel outline.
     * postInvalidate allows calling from any thread.
     */
    public void setStyle(Paint.Style style) {
        circlePaint.setStyle(style);
        postInvalidate();
    }

    public void setPaintColor(int color) {
        circlePaint.setColor(color);
        postInvalidate();
    }

    private void measureView() {
        circleRect.set(0, 0, mW, mH);
        // The radius is a fixed 8 px whatever ratioX is.
        corner = Math.max(1, 8 * 1);

    }

    /**
     * The background goes first, so super.onDraw paints the text on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(circleRect, corner, corner, circlePaint);
        super.onDraw(canvas);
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

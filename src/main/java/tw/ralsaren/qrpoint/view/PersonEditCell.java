/*
 * Builds a labeled single-line input row: a fixed-width red title on the left and a borderless
 * EditText to its right, framed by a rounded grey outline that is drawn before the children. Child
 * sizes, text sizes and the outline rectangle all scale by ratioX and are recomputed in
 * measureView. onMeasure calls measureView only when the measured size changes, so setRatioX takes
 * effect only if it is called before the first measure pass or before a later size change.
 */
package tw.ralsaren.qrpoint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PersonEditCell extends RelativeLayout {

    float ratioX = 1.0f;
    int mW, mH;

    public PersonEditCell(Context context) {
        super(context);
        init();
    }

    public void setRatioX(float ratioX) {
        this.ratioX = ratioX;
    }

    public EditText deatilEdit;
    RectF roundRect;
    Paint linePaint;
    public TextView titleText;

    private void init() {
        setBackgroundColor(Color.argb(76, 255, 255, 255));

        Context context = getContext();
        roundRect = new RectF();
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(5);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.argb(255, 160, 160, 160));


        titleText = new TextView(context);
        titleText.setTextColor(Color.argb(255, 240, 41, 39));
        titleText.setSingleLine();
        titleText.setMaxLines(1);
        addView(titleText);
        titleText.setGravity(Gravity.CENTER);


        deatilEdit = new EditText(context);
        deatilEdit.setTextColor(Color.argb(255, 160, 160, 160));
        deatilEdit.setSingleLine();
        deatilEdit.setMaxLines(1);
        addView(deatilEdit);
        // The transparent background replaces the EditText's default background, underline
        // included, so the outline drawn in dispatchDraw frames the field instead.
        deatilEdit.setBackgroundColor(Color.TRANSPARENT);
        deatilEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

    }

    private void measureView() {
        LayoutParams rrl = new LayoutParams((int) (200 * ratioX), LayoutParams.MATCH_PARENT);
        rrl.setMargins(0, 0, 0, 0);
        titleText.setLayoutParams(rrl);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (40 * ratioX));
        titleText.setPadding(0, 0, 0, 0);


        // The edit field starts after the title column plus a 44 * ratioX gap; with ratioX 1.5 and
        // mW 1080 it gets a left margin of 366 and a width of 714.
        rrl = new LayoutParams((int) (mW - 200 * ratioX - 44 * ratioX), LayoutParams.MATCH_PARENT);
        rrl.setMargins((int) (200 * ratioX + 44 * ratioX), 0, 0, 0);
        deatilEdit.setLayoutParams(rrl);
        deatilEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (40 * ratioX));
        deatilEdit.setPadding(8, 8, 8, 8);

        // Outline drawn around the edit field
        roundRect.set((int) (200 * ratioX + 44 * ratioX), 5, mW, mH - 5);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // This is drawn before super.dispatchDraw so the children paint on top of the outline.
        canvas.drawRoundRect(roundRect, 8, 8, linePaint);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tempW = MeasureSpec.getSize(widthMeasureSpec);
        int tempH = MeasureSpec.getSize(heightMeasureSpec);
        // Re-laying out the children is skipped when the same size arrives again; the layout
        // params are set here, before super.onMeasure, so the children are measured with them.
        if (mW != tempW || mH != tempH) {
            mW = tempW;
            mH = tempH;
            measureView();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

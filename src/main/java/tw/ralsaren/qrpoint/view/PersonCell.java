/*
 * A two-column row on a translucent white background, with a centred title column at the left and
 * single-line detail text to its right. A grey rule runs under the detail column. Layout and rule
 * coordinates are rebuilt from ratioX only when the measured size changes, so ratioX must be set
 * before the first measure.
 */
package tw.ralsaren.qrpoint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PersonCell extends RelativeLayout {


    Paint linePaint;
    public TextView titleText;
    public TextView deatilText;

    /**
     * Endpoints of the rule, cached by measureView for dispatchDraw.
     */
    int lineX, lineY, lineX2;

    int mW, mH;

    float ratioX = 1f;

    public PersonCell(Context context) {
        super(context);
        init();
    }

    public void setRatioX(float ratioX) {
        this.ratioX = ratioX;
    }

    private void init() {
        setBackgroundColor(Color.argb(76, 255, 255, 255));

        Context context = getContext();

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(4);
        linePaint.setColor(Color.argb(255, 160, 160, 160));

        titleText = new TextView(context);
        titleText.setTextColor(Color.argb(255, 240, 41, 39));
        titleText.setSingleLine();
        titleText.setMaxLines(1);
        addView(titleText);
        titleText.setGravity(Gravity.CENTER);

        deatilText = new TextView(context);
        deatilText.setTextColor(Color.argb(255, 160, 160, 160));
        deatilText.setSingleLine();
        deatilText.setMaxLines(1);
        addView(deatilText);
        deatilText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);


    }

    private void measureView() {
        RelativeLayout.LayoutParams rrl;

        // The title column is 100*ratioX wide and full height, with its text centred in it.
        rrl = new RelativeLayout.LayoutParams((int) (100 * ratioX),
                ViewGroup.LayoutParams.MATCH_PARENT);
        rrl.setMargins(0, 0, 0, 0);
        titleText.setLayoutParams(rrl);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (40 * ratioX));
        titleText.setPadding(0, 0, 0, 0);

        // The detail starts 44*ratioX after the title and runs to the right edge; for ratioX 1 and
        // mW 1080 it spans 144 to 1080.
        rrl = new RelativeLayout.LayoutParams((int) (mW - 100 * ratioX - 44 * ratioX),
                ViewGroup.LayoutParams.MATCH_PARENT);
        rrl.setMargins((int) (100 * ratioX + 44 * ratioX), 0, 0, 0);
        deatilText.setLayoutParams(rrl);
        deatilText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (40 * ratioX));
        deatilText.setPadding(0, 0, 0, 0);

        // The rule shares the detail's left edge; at mH - 3 a 4 px stroke covers mH - 5 to mH - 1,
        // inside the view. For mH 120 it sits at y 117.
        lineX = (int) (100 * ratioX + 44 * ratioX);
        lineX2 = mW;
        lineY = mH - 3;
    }

    /**
     * The rule is drawn before the children, so the text paints over it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawLine(lineX, lineY, lineX2, lineY, linePaint);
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

/*
 * Draws a dark header row whose three white labels and two dividers use the same column offsets as
 * PointCell: a name column, then two 190 * ratioX columns for points and status. All geometry is
 * fixed at 112 * ratioX tall and computed in measureView, which onMeasure runs only when the
 * measured size changes. Until the first measure, dispatchDraw draws zero-length dividers.
 */
package tw.ralsaren.qrpoint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PointTitleCell extends RelativeLayout {

    float ratioX = 1.0f;
    int mW, mH;

    public PointTitleCell(Context context) {
        super(context);
        init();
    }

    public void setRatioX(float ratioX) {
        this.ratioX = ratioX;
    }


    Paint linePaint;
    private void init() {
        setBackgroundColor(Color.argb(255, 65,65,65));

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.WHITE);

        Context context = getContext();
        nameText = new AppCompatTextView(context);
        nameText.setTextColor(Color.WHITE);
        nameText.setSingleLine();
        nameText.setMaxLines(1);
        addView(nameText);
        nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        nameText.setHintTextColor(Color.WHITE);
        // The header labels are fixed strings set once here; measureView changes only their size
        // and position.
        nameText.setText("項目");


        pointText = new TextView(context);
        pointText.setTextColor(Color.WHITE);
        pointText.setSingleLine();
        pointText.setMaxLines(1);
        addView(pointText);
        pointText.setGravity(Gravity.CENTER);
        pointText.setHintTextColor(Color.WHITE);
        pointText.setText("分數");


        imageText = new TextView(context);
        imageText.setTextColor(Color.WHITE);
        imageText.setSingleLine();
        imageText.setMaxLines(1);
        addView(imageText);
        imageText.setGravity(Gravity.CENTER);
        imageText.setHintTextColor(Color.WHITE);
        imageText.setText("狀態");
    }


    int lineX1, line2X, lineY1, lineY2;
    public TextView nameText, imageText, pointText;
    private void measureView() {
        linePaint.setStrokeWidth(4);
        // Each divider sits 2 px left of its column boundary; with ratioX 1 and mW 1080 they are
        // at x 698 and 888.
        lineX1 = mW - (int)(380 * ratioX) - 2;
        line2X = mW - (int)(190 * ratioX) - 2;
        lineY1 = (int)(10 * ratioX);
        // The dividers leave a 10 * ratioX gap above and below the 112 * ratioX row, spanning 10
        // to 102 at ratioX 1.
        lineY2 = (int)(112 * ratioX - 10 * ratioX);


        LayoutParams rrl = new LayoutParams((int)(mW - 190 * ratioX - 190 * ratioX), (int)(112 * ratioX));
        rrl.setMargins(0, 0, 0, 0);
        nameText.setLayoutParams(rrl);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (50 * ratioX));
        nameText.setPadding((int)(40 * ratioX), 0, 0, 0);


        rrl = new LayoutParams((int)(190 * ratioX), (int)(112 * ratioX));
        rrl.setMargins(mW - (int)(380 * ratioX), 0, 0, 0);
        pointText.setLayoutParams(rrl);
        pointText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (50 * ratioX));


        rrl = new LayoutParams((int)(190 * ratioX), (int)(112 * ratioX));
        // The status column fills the last 190 * ratioX and ends exactly at mW.
        rrl.setMargins(mW - (int)(190 * ratioX), 0, 0, 0);
        imageText.setLayoutParams(rrl);
        imageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (50 * ratioX));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawLine(lineX1, lineY1, lineX1, lineY2, linePaint);
        canvas.drawLine(line2X, lineY1, line2X, lineY2, linePaint);
        // The lines are drawn first so the label views paint over them.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tempW = MeasureSpec.getSize(widthMeasureSpec);
        int tempH = MeasureSpec.getSize(heightMeasureSpec);
        // Skipping unchanged sizes keeps the divider positions and layout params stable across
        // repeated measure passes.
        if (mW != tempW || mH != tempH) {
            mW = tempW;
            mH = tempH;
            measureView();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

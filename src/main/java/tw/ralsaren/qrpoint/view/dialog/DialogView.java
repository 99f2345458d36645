/*
 * Builds a two-button confirmation dialog in code from an icon, a bold title, a content text, two
 * button labels and a spacer view, and paints its own rounded background behind them. Layout runs
 * in two stages. onMeasure calls measure() whenever the given width or height changes, and
 * measure() places the children with margins scaled from a 798-pixel-wide design by ratioX. Once
 * the content text has a real size, a one-shot pre-draw listener calls measuerText(). That method
 * uses the content height to set the background rectangles, move the button row under the content
 * and resize this view. Callers set text and colors through the public fields.
 */
package tw.ralsaren.qrpoint.view.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.ralsaren.qrpoint.R;

public class DialogView extends RelativeLayout {

    /**
     * Last width and height read from the measure specs; measure() reruns only when either of them
     * differs.
     */
    int mW,mH;
    /**
     * Colored rounded card covering the whole dialog, inset by half the corner radius;
     * measuerText() fills it in.
     */
    private RectF rectf;
    private int corner;
    /**
     * White band behind the button row; whiteRect covers its top corners so only the bottom
     * corners look rounded.
     */
    private RectF whiteRectF;
    private Rect whiteRect;
    public Paint paint;
    private Paint whitePaint;

    /**
     * Size of the content text captured in the pre-draw pass; zero means it has not been laid out
     * yet.
     */
    private int contentW,contentH;

    private View backView;

    public ImageView image;
    public TextView title,leftText,content,rightText;


    public DialogView(Context context) {
        super(context);
        init();
    }

    /**
     * 設定圓角矩形背景顏色
     * @param color 顏色數值
     */
    public void setRoundBackColor(int color){
        paint.setColor(color);
        invalidate();
    }


    /**
     * Scale from design pixels to real pixels. A positive value set before the first measure
     * overrides the width-based ratio, and once derived the ratio is kept on later size changes.
     */
    float ratioX;
    public void setRatioX(float ratioX){
        this.ratioX = ratioX;
    }

    private void init(){
        rectf = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(255,110,195,172));
        paint.setStyle(Paint.Style.FILL);

        whiteRectF = new RectF();
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);
        whiteRect = new Rect();


        Context context = this.getContext();

        image = new ImageView(context);
        this.addView(image);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(R.mipmap.icon_ok_white);

        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.getPaint().setFakeBoldText(true);
        this.addView(title);
        title.setText("通知");

        content = new TextView(context);
        content.setGravity(Gravity.CENTER);
        content.setTextColor(Color.WHITE);
        this.addView(content);
        content.setText("");

        leftText = new TextView(context);
        leftText.setGravity(Gravity.CENTER);
        leftText.setTextColor(Color.argb(255,253,160,55));
        leftText.getPaint().setFakeBoldText(true);
        this.addView(leftText);
        leftText.setText("取消");

        rightText = new TextView(context);
        rightText.setGravity(Gravity.CENTER);
        rightText.setTextColor(Color.argb(255,62,188,210));
        rightText.getPaint().setFakeBoldText(true);
        this.addView(rightText);
        rightText.setText("重試");

        backView = new View(context);
        this.addView(backView);


        //測量結束
        this.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {

                        // The content's wrapped height is only known after layout, so it is read
                        // here rather than in measure().
                        contentW = content.getWidth();
                        contentH = content.getHeight();

                        if ( (contentW > 0) && (contentH > 0) ) {
                            measuerText();
                            // Removing the listener makes the resize run only once; later content
                            // changes do not resize the dialog again.
                            getViewTreeObserver().removeOnPreDrawListener(this);
                        }

                        // Returning true lets the current frame draw.
                        return true;
                    }
                });
    }


    private void measure(){
        // At width 798 the ratio is 1; at width 1080 it is about 1.353.
        if(ratioX <= 0){
            ratioX = mW / 798f;
        }
        corner = 15;

        //圖片放置
        LayoutParams lp = new LayoutParams((int)(150*ratioX),(int)(150*ratioX));
        // Centers the icon: at width 798 and ratio 1 the left margin is 399 - 75 = 324, so the
        // 150-pixel icon spans 324 to 474.
        lp.setMargins(mW/2 - (int)((150*ratioX)/2.0f),(int)(78*ratioX),0,0);
        image.setLayoutParams(lp);

        lp = new LayoutParams(LayoutParams.MATCH_PARENT,(int)(75*ratioX));
        lp.setMargins(0,(int)(78*ratioX) + (int)(150*ratioX),0,0);
        title.setLayoutParams(lp);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(60*ratioX));

        lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // Content starts 30 design pixels below the title's bottom edge, which is at 78 + 150 +
        // 75.
        lp.setMargins(0,(int)(78*ratioX) + (int)(150*ratioX) + (int)(75*ratioX) + (int)(30*ratioX),0,0);
        content.setLayoutParams(lp);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(54*ratioX));
        content.setPadding((int)(60*ratioX),0,(int)(60*ratioX),0);

        // Each button takes half the width. Their top margin here is provisional, since
        // measuerText() moves them with setY.
        lp = new LayoutParams(mW/2,(int)(120*ratioX));
        lp.setMargins(0,(int)(78*ratioX) + (int)(150*ratioX),0,0);
        leftText.setLayoutParams(lp);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(54*ratioX));

        lp = new LayoutParams(mW/2,(int)(120*ratioX));
        lp.setMargins(mW/2,(int)(78*ratioX) + (int)(150*ratioX),0,0);
        rightText.setLayoutParams(lp);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(54*ratioX));

        // The spacer's height of 120 design pixels is what measuerText() reads back to size the
        // white band.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT,(int)(120*ratioX));
        lp.setMargins(0,(int)(78*ratioX) + (int)(150*ratioX) + (int)(75*ratioX),0,0);
        backView.setLayoutParams(lp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tempW = MeasureSpec.getSize(widthMeasureSpec);
        int tempH = MeasureSpec.getSize(heightMeasureSpec);
        //當長寬發現變動時才執行重新測量
        if(mW != tempW || mH!=tempH) {
            mW = tempW;
            mH = tempH;
            // Child layout params are replaced before super.onMeasure, so this same pass measures
            // the children with them.
            measure();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Draw order matters: colored card first, white band over its bottom, then the square
        // strip hiding the band's top rounded corners, and the children last so they sit on top.
        canvas.drawRoundRect(rectf, corner, corner, paint);
        canvas.drawRoundRect(whiteRectF,corner,corner,whitePaint);
        canvas.drawRect(whiteRect,whitePaint);
        super.dispatchDraw(canvas);
    }

    /**
     * 依內容文字高度調整背景、按鈕位置與元件高度
     */
    private void measuerText(){
        if(contentW == 0 || contentH == 0)
            return;

        // With ratio 1 and a 100-pixel content, the height is 78 + 150 + 75 + 100 + 60 + 120 =
        // 583. Each term is truncated separately to match the margins set in measure().
        int height = (int)(78*ratioX) + (int)(150*ratioX) + (int)(75*ratioX) + contentH + (int)(60*ratioX) + (int)(120*ratioX);
        rectf.set(corner/2,corner/2,mW-corner/2,height-corner/2);
        // The band's top comes from the spacer's measured height, so with height 583 and a
        // 120-pixel spacer it spans 463 to 576; corner/2 is 7 by integer division.
        whiteRectF.set(corner/2,height - backView.getHeight(),mW - corner/2,height - corner/2);
        // In that example this strip spans 463 to 478, squaring the band's top edge.
        whiteRect.set(corner/2,height - backView.getHeight(),mW - corner/2,height - backView.getHeight() + corner);


        // Equals the height minus the 120-pixel button row, which is 463 in the example above.
        int backViewY = (int) (78 * ratioX) + (int) (150 * ratioX) + (int) (75 * ratioX) + (int) (60 * ratioX) + contentH;
        backView.setY(backViewY );

        leftText.setY(backViewY);
        rightText.setY(backViewY);

        // Writes the computed height into this view's own layout params, so the parent lays it out
        // again at the size the content needs.
        ViewGroup.LayoutParams lParams = this.getLayoutParams();
        lParams.height = height;
        this.setLayoutParams(lParams);
        postInvalidate();



    }
}

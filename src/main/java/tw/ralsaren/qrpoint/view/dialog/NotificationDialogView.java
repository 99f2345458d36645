/*
 * Builds a notification card in code from an icon at the top left, a content text beside it, two
 * gray button labels and a spacer view, over a self-painted rounded background. onMeasure calls
 * measure() when the spec size changes, and measure() places the children with margins scaled from
 * a 798-pixel design width. A one-shot pre-draw listener then calls measuerText() once the content
 * has a real size. That method sets the background rectangles, moves the button row under the
 * content and resizes this view to fit. There is no title, and the content text keeps its default
 * gravity.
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

public class NotificationDialogView extends RelativeLayout {

    /**
     * Last spec width and height; a change in either triggers measure().
     */
    int mW,mH;
    private RectF rectf;
    private int corner;
    private RectF whiteRectF;
    /**
     * Square strip laid over the top of the white band so the band's top corners are hidden.
     */
    private Rect whiteRect;
    public Paint paint;
    private Paint whitePaint;

    /**
     * Content size read after layout; measuerText() does nothing while either value is zero.
     */
    private int contentW,contentH;

    private View backView;

    public ImageView image;
    public TextView leftText,content,rightText;


    public NotificationDialogView(Context context) {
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
     * A positive value set before the first measure is kept; otherwise the first measured width
     * fixes it as width / 798.
     */
    float ratioX;
    public void setRatioX(float ratioX){
        this.ratioX = ratioX;
    }

    private void init(){
        rectf = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(255,249,86,95));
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
        image.setImageResource(R.mipmap.notification_dialog_icon);


        content = new TextView(context);
        content.setTextColor(Color.WHITE);
        this.addView(content);
        content.setText("");

        leftText = new TextView(context);
        leftText.setGravity(Gravity.CENTER);
        leftText.setTextColor(Color.argb(255,102,102,102));
        leftText.getPaint().setFakeBoldText(true);
        this.addView(leftText);
        leftText.setText("取消");

        rightText = new TextView(context);
        rightText.setGravity(Gravity.CENTER);
        rightText.setTextColor(Color.argb(255,102,102,102));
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

                        // Read after layout, because the content's wrapped height is only known
                        // then.
                        contentW = content.getWidth();
                        contentH = content.getHeight();

                        if ( (contentW > 0) && (contentH > 0) ) {
                            measuerText();
                            // The listener is dropped after the first successful resize, so the
                            // height is computed once.
                            getViewTreeObserver().removeOnPreDrawListener(this);
                        }

                        return true;
                    }
                });
    }


    private void measure(){
        if(ratioX <= 0){
            ratioX = mW / 798f;
        }
        corner = 15;

        //圖片放置
        LayoutParams lp = new LayoutParams((int)(100*ratioX),(int)(100*ratioX));
        // The 100-pixel icon sits 26 design pixels from the top and left edges.
        lp.setMargins((int)(26*ratioX),(int)(26*ratioX),0,0);
        image.setLayoutParams(lp);

        lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // Content sits right of the icon, with a left margin of 26 + 100 = 126 and a right margin
        // of 76 at ratio 1. It also has 60 pixels of padding on each side and starts 95 down.
        lp.setMargins((int)(26*ratioX)+(int)(100*ratioX),(int)(95*ratioX),(int)(26*ratioX)+(int)(50*ratioX),0);
        content.setLayoutParams(lp);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(54*ratioX));
        content.setPadding((int)(60*ratioX),0,(int)(60*ratioX),0);

        // Buttons split the width in halves. Their top margin is provisional because measuerText()
        // moves them with setY.
        lp = new LayoutParams(mW/2,(int)(120*ratioX));
        lp.setMargins(0,(int)(78*ratioX) + (int)(150*ratioX),0,0);
        leftText.setLayoutParams(lp);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(54*ratioX));

        lp = new LayoutParams(mW/2,(int)(120*ratioX));
        lp.setMargins(mW/2,(int)(78*ratioX) + (int)(150*ratioX),0,0);
        rightText.setLayoutParams(lp);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(54*ratioX));

        // A 120-pixel spacer, whose laid-out height measuerText() uses for the white band.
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
            // Runs before super.onMeasure so the new child params apply in this pass.
            measure();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Colored card, then white band, then the strip that squares the band's top, then the
        // children on top.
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

        // The height is 95 above the content, 95 below it and a 120-pixel button row. With ratio 1
        // and a 60-pixel content that gives 370.
        int height = (int)(95*ratioX) + contentH + (int)(95*ratioX) + (int)(120*ratioX);
        rectf.set(corner/2,corner/2,mW-corner/2,height-corner/2);
        // The band spans from height minus the spacer height to height minus 7: 250 to 363 in that
        // example, with whiteRect covering 250 to 265.
        whiteRectF.set(corner/2,height - backView.getHeight(),mW - corner/2,height - corner/2);
        whiteRect.set(corner/2,height - backView.getHeight(),mW - corner/2,height - backView.getHeight() + corner);


        // The button row's top is the height minus 120, which is 250 in that example.
        int backViewY = (int) (95 * ratioX) + (int)(95 * ratioX) + contentH ;
        backView.setY(backViewY );

        leftText.setY(backViewY);
        rightText.setY(backViewY);

        // Resizes this view to the computed height so the parent lays it out again.
        ViewGroup.LayoutParams lParams = this.getLayoutParams();
        lParams.height = height;
        this.setLayoutParams(lParams);
        postInvalidate();

    }
}

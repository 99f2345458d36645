/*
 * Base for layouts that scale design sizes by ratioX, recomputed from the width on each size
 * change.
 */
package tw.ralsaren.qrpoint.view;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class BaseLayout extends RelativeLayout {

    protected float ratioX = 1f;
    protected int mW, mH;

    public BaseLayout(Context context) {
        super(context);
        init();
    }

    public synchronized void setRatioX(float ratioX) {
        this.ratioX = ratioX;
    }

    public float getRatioX() {
        return this.ratioX;
    }

    /**
     * Runs from the constructor before subclass field initialisers, so a subclass field with an
     * initialiser would overwrite what init set.
     */
    protected void init() {

    }

    /**
     * Scales from a 1080-pixel design width, e.g. 720 wide gives 0.667; this replaces any value
     * given to setRatioX.
     */
    protected void measureView() {
        ratioX = (float) mW / 1080;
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

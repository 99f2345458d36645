/*
 * An input row on a translucent white background, with a square icon at the left, vertically
 * centred, and a borderless single-line text field filling the rest. Sizes are design pixels times
 * ratioX. They are applied only when the measured size changes, so ratioX must be set before the
 * first measure.
 */
package tw.ralsaren.qrpoint.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class LoginEditCell extends RelativeLayout{

    public ImageView image;
    public EditText edit;



    int mW,mH;
    float ratioX = 1f;

    public LoginEditCell(Context context) {
        super(context);
        init();
    }
    public void setRatioX(float ratioX) {
        this.ratioX = ratioX;
    }
    private void init(){

        setBackgroundColor(Color.argb(76,255,255,255));

        Context context = getContext();


        image = new ImageView(context);
        addView(image);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);


        edit = new EditText(context);
        edit.setTextColor(Color.WHITE);
        edit.setSingleLine();
        edit.setMaxLines(1);
        addView(edit);
        edit.setBackgroundColor(Color.TRANSPARENT);
        edit.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
        edit.setHintTextColor(Color.WHITE);
    }

    private void measureView(){
        LayoutParams rrl;


        // The icon is a 68*ratioX square at 37*ratioX from the left; for mH 120 and ratioX 1 its
        // top is 60 - 34 = 26.
        rrl = new LayoutParams((int)(68 * ratioX),(int)(68 * ratioX));
        rrl.setMargins((int)(37 * ratioX),mH/2 - (int)(68 * ratioX)/2,0,0);
        image.setLayoutParams(rrl);


        // The field starts at 142*ratioX (37 + 68 + 37) and leaves 37*ratioX on the right; for mW
        // 1000 and ratioX 1 it spans 142 to 963.
        rrl = new LayoutParams((int)(mW - 37*ratioX - 37*ratioX - 37*ratioX - 68*ratioX),ViewGroup.LayoutParams.MATCH_PARENT);
        rrl.setMargins((int)(37*ratioX + 68*ratioX + 37*ratioX),0,0,0);
        edit.setLayoutParams(rrl);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(50*ratioX));
        // Zero padding keeps the text flush with the computed margin.
        edit.setPadding(0,0,0,0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tempW = MeasureSpec.getSize(widthMeasureSpec);
        int tempH = MeasureSpec.getSize(heightMeasureSpec);
        if (mW != tempW || mH != tempH){
            mW = tempW;
            mH = tempH;

            measureView();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

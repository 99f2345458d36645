/*
 * A menu tab with an icon above a label, laid out from the cell width, cell height and top margin
 * that the caller sets. On each size change measureView first rescales ratioX from the width, then
 * positions the icon and label. These values must therefore be set before the view is measured.
 */
package tw.ralsaren.qrpoint.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.ralsaren.qrpoint.R;

public class PagerButton extends BaseLayout{

    public ImageView image;
    public TextView text;

    float cellWidth;

    float cellHeight;
    float topMargin;

    /**
     * Stored for callers; nothing in this class reads them.
     */
    int position;
    int listPosition;

    public PagerButton(Context context) {
        super(context);
    }

    public void setCellWidth(float width) {
        cellWidth = width;
    }

    public void setCellHeight(float height) {
        cellHeight = height;
    }

    public void setTopMargin(float top) {
        topMargin = top;
    }
    public void setPosition(int position){
        this.position = position;
    }

    public void setListPosition(int pos){
        this.listPosition = pos;
    }
    public int getListPosition(){
        return this.listPosition;
    }
    public int getPosition(){
        return position;
    }

    /**
     * Runs from the BaseLayout constructor, so the views exist before any measure.
     */
    @Override
    protected void init() {
        super.init();

        Context context = getContext();
        image = new ImageView(context);
        addView(image);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(R.mipmap.menu_1);

        text = new TextView(context);
        addView(text);
        text.setTextColor(Color.BLACK);
        text.setText("test");
        text.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void measureView() {
        super.measureView();

        RelativeLayout.LayoutParams rrl;


        // The icon side is 0.7 of cellHeight, centred on cellWidth; for width 270, height 200 and
        // top 20 it is 140 square at left 65, top 20.
        rrl = new LayoutParams((int)(cellHeight * 0.7f), (int)(cellHeight * 0.7f) );
        rrl.setMargins((int)(cellWidth/2f) -(int)(cellHeight * 0.7f)/2, (int)topMargin,0,0);
        image.setLayoutParams(rrl);

        // The label takes the remaining 0.3 below the icon; for the same values it starts at 160
        // and is 60 high.
        rrl = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(cellHeight * 0.3f) );
        rrl.setMargins(0, (int)((cellHeight * 0.7f) + topMargin),0,0);
        text.setLayoutParams(rrl);
        // Text size uses the ratioX that super.measureView has just set.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(40*ratioX));
    }
}

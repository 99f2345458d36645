/*
 * Builds the change-password screen below a navigation bar: a remote image, entry cells for a new
 * password and its confirmation, and a pair of round buttons. init creates and styles the child
 * views once, and measureView then sizes and places those same views, so it depends on init having
 * run. Sizes and offsets are design units multiplied by ratioX, and every vertical margin also
 * adds getNavigationBarHeight so content starts below the bar. The cells and buttons share one
 * 672-unit-wide column centered on mW.
 */
package tw.ralsaren.qrpoint.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.NetworkImageView;

import tw.ralsaren.qrpoint.R;
import tw.ralsaren.qrpoint.view.CircleButton;
import tw.ralsaren.qrpoint.view.PersonEditCell;

public class ChangePasswordLayout extends NavigationBarLayout {

    public NetworkImageView imageView;
    public PersonEditCell passCell;
    public PersonEditCell newPassCell;
    public PersonEditCell newPassCheckCell;
    public CircleButton backBtn;
    public CircleButton finishBtn;

    public ChangePasswordLayout(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        final Context context = getContext();
        imageView = new NetworkImageView(context) {
        };
        addView(imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Volley's NetworkImageView shows this resource whenever no remote image has been loaded
        // into it.
        imageView.setDefaultImageResId(R.mipmap.default_image);

        passCell = new PersonEditCell(context);
        passCell.titleText.setText("\u820a\u5bc6\u78bc");
        // The password input type masks typed characters, and all three cells use the same
        // setting.
        passCell.deatilEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPassCell = new PersonEditCell(context);
        newPassCell.titleText.setText("\u65b0\u5bc6\u78bc");
        newPassCell.deatilEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(newPassCell);

        newPassCheckCell = new PersonEditCell(context);
        newPassCheckCell.titleText.setText("\u5bc6\u78bc\u78ba\u8a8d");
        newPassCheckCell.deatilEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(newPassCheckCell);

        backBtn = new CircleButton(context);
        backBtn.setTextColor(Color.argb(255, 240, 41, 39));
        addView(backBtn);
        backBtn.setPaintColor(Color.argb(255, 240, 41, 39));
        backBtn.setText("\u8fd4\u56de");
        backBtn.setGravity(Gravity.CENTER);
        // STROKE makes the back button's circle an outline in the same red as its text, 5 pixels
        // wide; finishBtn keeps CircleButton's own style with white text on the red paint color.
        backBtn.setStyle(Paint.Style.STROKE);
        backBtn.getCirclePaint().setStrokeWidth(5);

        finishBtn = new CircleButton(context);
        finishBtn.setTextColor(Color.WHITE);
        finishBtn.setPaintColor(Color.argb(255, 240, 41, 39));
        addView(finishBtn);
        finishBtn.setGravity(Gravity.CENTER);
        finishBtn.setText("\u5b8c\u6210");
    }

    @Override
    protected void measureView() {
        super.measureView();
        float top = 0;
        RelativeLayout.LayoutParams rrl;

        // The image spans the full width and is 486 units tall, with an 85-unit gap above it.
        rrl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(ratioX * 486));
        rrl.setMargins(0, getNavigationBarHeight() + (int) (ratioX * 85), 0, 0);
        imageView.setLayoutParams(rrl);

        // top is the running offset below the navigation bar: 85 gap + 486 image + 85 gap = 656
        // units, where newPassCell starts.
        top += ratioX*85;
        top += (ratioX*486);
        top += (ratioX*85);

        rrl = new RelativeLayout.LayoutParams((int)(ratioX*672), (int)(ratioX*72));
        // The left margin centers the column, and the width is cast to int before halving; at
        // ratioX 1.5 the cell is 1008 px wide and its left edge is at mW/2 - 504.
        rrl.setMargins(mW/2-(int)(ratioX*672)/2, (int) top + getNavigationBarHeight(), 0, 0);
        newPassCell.setLayoutParams(rrl);
        newPassCell.setRatioX(ratioX);

        rrl = new RelativeLayout.LayoutParams((int)(ratioX*672), (int)(ratioX*72));
        // The confirmation cell starts 34 units below the 72-unit-tall newPassCell, at 656 + 106 =
        // 762 units, without changing top.
        rrl.setMargins(mW/2-(int)(ratioX*672)/2, (int) (top + ratioX*34 + ratioX*72) + getNavigationBarHeight(), 0, 0);
        newPassCheckCell.setLayoutParams(rrl);
        newPassCheckCell.setRatioX(ratioX);

        // buttons go below both edit cells
        top += ratioX*68;
        // With the line above, this brings top from 656 to 970 units, clearing the confirmation
        // cell's bottom at 834 by 136 units.
        top += ratioX*144;
        top += ratioX*102;

        rrl = new RelativeLayout.LayoutParams((int)(319*ratioX), (int)(119*ratioX));
        rrl.setMargins(mW/2-(int)(ratioX*672)/2, (int) top + getNavigationBarHeight(), 0, 0);
        backBtn.setLayoutParams(rrl);
        // COMPLEX_UNIT_PX gives raw pixels scaled by ratioX, so the user's font scale setting is
        // not applied.
        backBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (40 * ratioX));

        rrl = new RelativeLayout.LayoutParams((int)(319*ratioX), (int)(119*ratioX));
        // finishBtn is right-aligned in the column: its left edge is the column's right edge minus
        // its 319-unit width, which leaves a 34-unit gap between the two buttons.
        rrl.setMargins(mW / 2 + (int) (ratioX * 672) / 2 - (int) (319 * ratioX), (int) top + getNavigationBarHeight(), 0, 0);
        finishBtn.setLayoutParams(rrl);
        finishBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(40*ratioX));

    }


}

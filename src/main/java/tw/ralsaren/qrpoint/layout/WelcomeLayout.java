/*
 * Lays out a welcome screen: a full-size background image, a centered logo, and a wide
 * CircleButton below it, all sized and placed from ratioX in measureView. welcomeBtn is public,
 * and no click handling is set on it here.
 */
package tw.ralsaren.qrpoint.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tw.ralsaren.qrpoint.R;
import tw.ralsaren.qrpoint.view.BaseLayout;
import tw.ralsaren.qrpoint.view.CircleButton;

public class WelcomeLayout extends BaseLayout {
    ImageView background;
    ImageView logo;
    public CircleButton welcomeBtn;

    public WelcomeLayout(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        Context context = getContext();

        background = new ImageView(context);
        addView(background);
        background.setImageResource(R.mipmap.background_an);
        background.setScaleType(ImageView.ScaleType.FIT_XY);

        logo = new ImageView(context);
        logo.setImageResource(R.mipmap.logo);
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(logo);

        welcomeBtn = new CircleButton(context);
        welcomeBtn.setTextColor(Color.argb(0xFF, 0xa3, 0x30, 0x24));
        addView(welcomeBtn);

        welcomeBtn.setText("開始您的活動");
        welcomeBtn.setGravity(Gravity.CENTER);
    }

    @Override
    protected void measureView() {
        super.measureView();
        RelativeLayout.LayoutParams params;
        // 基於螢幕寬度 依比例縮放

        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        background.setLayoutParams(params);


        params = new RelativeLayout.LayoutParams((int) (ratioX * 290), (int) (ratioX * 235));
        // The logo is 290 by 235 units, centered by taking half its width from half of mW, with
        // its top 500 units down.
        params.setMargins(mW / 2 - (int) (ratioX * 290 / 2), (int) (ratioX * 500), 0, 0);
        logo.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams((int) (927 * ratioX), (int) (123 * ratioX));
        // The button's top is the logo's top plus the logo's height plus a 571-unit gap: 500 + 235
        // + 571 = 1306 units, which is 653 px at ratioX 0.5.
        params.setMargins(mW / 2 - (int) (927 * ratioX / 2), (int) (ratioX * 500 + ratioX * 235 + 571 * ratioX), 0, 0);
        welcomeBtn.setLayoutParams(params);
        // Text size is in raw pixels, 50 units scaled by ratioX, so it tracks the layout's scale;
        // the button is also handed the same ratioX.
        welcomeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ratioX * 50));
        welcomeBtn.setRatioX(ratioX);
    }
}

/*
 * Builds the forgotten-password screen over a full-screen background: a remote image and title
 * near the top, and one account entry cell with two round buttons anchored to the bottom edge.
 * init creates and styles the views once, and measureView then sizes and places them from the
 * scale factor ratioX and the dimensions mW and mH. The image and title sit at fixed offsets from
 * the top, while the bottom group moves with mH. On short screens measureView hides the image and
 * title instead of letting them overlap the bottom group. No navigation bar offset is added
 * anywhere.
 */
package tw.ralsaren.qrpoint.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import tw.ralsaren.qrpoint.R;
import tw.ralsaren.qrpoint.view.BaseLayout;
import tw.ralsaren.qrpoint.view.CircleButton;
import tw.ralsaren.qrpoint.view.LoginEditCell;

public class ForgetPasswordLayout extends BaseLayout {
    ImageView background;
    public NetworkImageView imageView;
    public TextView eventTitle;
    public LoginEditCell accountCell;
    public CircleButton loginBtn;
    public CircleButton registerBtn;
    public ForgetPasswordLayout(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        final Context context = getContext();
        background = new ImageView(context);
        addView(background);
        background.setImageResource(R.mipmap.background_an);
        // FIT_XY stretches the background image to fill the whole layout, ignoring its aspect
        // ratio.
        background.setScaleType(ImageView.ScaleType.FIT_XY);

        imageView = new NetworkImageView(context) {
        };
        addView(imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Volley's NetworkImageView shows this resource whenever no remote image has been loaded
        // into it.
        imageView.setDefaultImageResId(R.mipmap.default_image);

        eventTitle = new TextView(context);
        eventTitle.setTextColor(Color.WHITE);
        addView(eventTitle);
        // Top and center gravity keeps the text at the top of its 124-unit box, centered
        // horizontally.
        eventTitle.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        eventTitle.setText("\u6d3b\u52d5\u540d\u7a31");

        accountCell = new LoginEditCell(context);
        addView(accountCell);
        accountCell.image.setImageResource(R.mipmap.icon_mail);
        accountCell.edit.setHint("\u4fe1\u7bb1");

        loginBtn = new CircleButton(context);
        loginBtn.setTextColor(Color.argb(255, 163, 48, 36));
        addView(loginBtn);
        loginBtn.setText("\u5bc4\u9001\u5bc6\u78bc\u5230\u4fe1\u7bb1");
        loginBtn.setGravity(Gravity.CENTER);

        registerBtn = new CircleButton(context);
        registerBtn.setTextColor(Color.WHITE);
        addView(registerBtn);
        registerBtn.setText("\u8fd4\u56de");
        registerBtn.setGravity(Gravity.CENTER);
        // STROKE draws registerBtn's circle as a 2-pixel outline with white text, unlike loginBtn,
        // which keeps CircleButton's own style with red text.
        registerBtn.setStyle(Paint.Style.STROKE);
        registerBtn.getCirclePaint().setStrokeWidth(2);
    }

    @Override
    protected void measureView() {
        super.measureView();
        float top = 0;
        RelativeLayout.LayoutParams rrl;

        rrl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        background.setLayoutParams(rrl);

        // top runs down from the top of the screen: 210 units to the image, then 486 + 30 more to
        // reach the title at 726 units.
        top += (210 * ratioX);

        rrl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (486 * ratioX));
        rrl.setMargins(0, (int) top, 0, 0);
        imageView.setLayoutParams(rrl);

        top += (486 * ratioX);
        top += (30 * ratioX);

        rrl = new RelativeLayout.LayoutParams((int) (ratioX * 1000), (int) (ratioX * 124));
        // The title box is 1000 units wide and centered on mW; the width is cast to int before
        // halving.
        rrl.setMargins(mW / 2 - (int) (ratioX * 1000) / 2, (int) top, 0, 0);
        eventTitle.setLayoutParams(rrl);
        eventTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ratioX * 50));

        // edit area is anchored to the bottom of the screen
        int editStartY = mH - (int) (496 * ratioX + 90 * ratioX + 260 * ratioX);

        // As on the login screen, the top block hides when its title, ending at 850, would run
        // into the edit area, that is when mH < 1696 * ratioX.
        boolean show = editStartY >= (int) (top + 124 * ratioX);
        // Example at ratioX 1: mH 1920 gives editStartY 1074, which is at least 850, so both views
        // stay VISIBLE; mH 1600 gives 754 and both become GONE, though their layout params are
        // already set.
        imageView.setVisibility(show ? View.VISIBLE : View.GONE);
        eventTitle.setVisibility(show ? View.VISIBLE : View.GONE);

        rrl = new RelativeLayout.LayoutParams((int)(ratioX*1000), (int)(ratioX*124));
        // The bottom group reserves 496 + 90 + 260 = 846 units above the bottom edge and starts
        // with the account cell at editStartY.
        rrl.setMargins(mW/2-(int)(ratioX*1000)/2, editStartY, 0, 0);
        accountCell.setLayoutParams(rrl);
        accountCell.setRatioX(ratioX);

        rrl = new RelativeLayout.LayoutParams((int)(ratioX*1000), (int)(ratioX*124));
        // Each row steps down by a 124-unit cell plus a 30-unit gap, so loginBtn starts 154 units
        // below editStartY.
        rrl.setMargins(mW/2-(int)(ratioX*1000)/2, (int) (ratioX*124 + ratioX*30) + editStartY, 0, 0);
        loginBtn.setLayoutParams(rrl);
        loginBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ratioX * 50));

        rrl = new RelativeLayout.LayoutParams((int)(ratioX*1000), (int)(ratioX*124));
        // registerBtn starts 308 units below editStartY and ends at 432, inside the 846-unit
        // reserve.
        rrl.setMargins(mW/2-(int)(ratioX*1000)/2, (int) (ratioX*248 + ratioX*60) + editStartY, 0, 0);
        registerBtn.setLayoutParams(rrl);
        // COMPLEX_UNIT_PX gives raw pixels scaled by ratioX, so every text here is 50 units
        // regardless of the user's font scale.
        registerBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ratioX * 50));


    }
}

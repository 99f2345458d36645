/*
 * Builds the login screen over a full-screen background: a remote image and title in the upper
 * part, and a stack of two entry cells, two round buttons and a text link anchored to the bottom
 * edge. init creates and styles every view once; measureView depends on those views and sizes and
 * places them from the scale factor ratioX and the dimensions mW and mH. The bottom stack always
 * starts 846 units above the bottom edge. The image-and-title block is centered vertically in the
 * space left above that stack, and hidden when that space is too small. Every row shares one
 * 1000-unit-wide column centered on mW.
 */
package tw.ralsaren.qrpoint.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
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

public class LoginLayout extends BaseLayout {
    ImageView background;
    public NetworkImageView imageView;
    public TextView eventTitle;
    public LoginEditCell accountCell;
    public LoginEditCell passwordCell;
    public CircleButton loginBtn;
    public TextView forgetPassword;
    public CircleButton registerBtn;

    public LoginLayout(Context context) {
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
        eventTitle.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        eventTitle.setText("\u6d3b\u52d5\u540d\u7a31");

        accountCell = new LoginEditCell(context);
        addView(accountCell);
        accountCell.image.setImageResource(R.mipmap.icon_login);
        accountCell.edit.setHint("\u5e33\u865f");

        passwordCell = new LoginEditCell(context);
        addView(passwordCell);
        passwordCell.image.setImageResource(R.mipmap.icon_password);
        passwordCell.edit.setHint("\u5bc6\u78bc");
        // Only the password cell sets a masking input type; accountCell keeps whatever input type
        // LoginEditCell gives it.
        passwordCell.edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        loginBtn = new CircleButton(context);
        loginBtn.setTextColor(Color.argb(255, 163, 48, 36));
        addView(loginBtn);
        loginBtn.setText("\u767b\u5165");
        loginBtn.setGravity(Gravity.CENTER);

        registerBtn = new CircleButton(context);
        registerBtn.setTextColor(Color.WHITE);
        addView(registerBtn);
        registerBtn.setText("\u8a3b\u518a");
        registerBtn.setGravity(Gravity.CENTER);
        // STROKE draws registerBtn's circle as a 2-pixel outline with white text, unlike loginBtn,
        // which keeps CircleButton's own style with red text.
        registerBtn.setStyle(Paint.Style.STROKE);
        registerBtn.getCirclePaint().setStrokeWidth(2);

        // This link is a plain TextView rather than a CircleButton, and measureView centers it in
        // the space below the buttons.
        forgetPassword = new TextView(context);
        forgetPassword.setTextColor(Color.WHITE);
        addView(forgetPassword);
        forgetPassword.setGravity(Gravity.CENTER);
        forgetPassword.setText("\u5fd8\u8a18\u5bc6\u78bc ?");


    }

    @Override
    protected void measureView() {
        super.measureView();
        RelativeLayout.LayoutParams rrl;

        rrl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        background.setLayoutParams(rrl);

        // edit area is anchored to the bottom; image and title are centered in the space above it
        int editStartY = mH - (int) (496 * ratioX + 90 * ratioX + 260 * ratioX);
        // This centers the 640-unit info block (486 image + 30 gap + 124 title) between 0 and
        // editStartY. Example at ratioX 1 and mH 1920: editStartY is 1074, so infoStartY is 537 -
        // 320 = 217.
        int infoStartY = editStartY / 2 - (int) (486 * ratioX + ratioX * 30 + ratioX * 124) / 2;

        // The block shows only when the space above the stack exceeds its 640 units plus a
        // 100-unit margin, which means roughly mH > 1586 units; at mH 1500 editStartY is 654, so
        // both views become GONE.
        boolean show = editStartY > (int) (486 * ratioX + ratioX * 30 + ratioX * 124 + 100 * ratioX);

        imageView.setVisibility(show ? View.VISIBLE : View.GONE);
        eventTitle.setVisibility(show ? View.VISIBLE : View.GONE);

        rrl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(486*ratioX));
        rrl.setMargins(0, infoStartY, 0, 0);
        // The image keeps its full-width layout params even when hidden, so it is ready when a
        // taller mH shows it again.
        imageView.setLayoutParams(rrl);

        rrl = new RelativeLayout.LayoutParams((int)(ratioX*1000), (int)(ratioX*124));
        // The title starts 516 units below infoStartY, directly under the image and its 30-unit
        // gap.
        rrl.setMargins(mW/2-(int)(ratioX*1000)/2, (int) (486*ratioX + ratioX*30) + infoStartY, 0, 0);
        eventTitle.setLayoutParams(rrl);
        eventTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ratioX * 50));

        rrl = new RelativeLayout.LayoutParams((int)(ratioX*1000), (int)(ratioX*124));
        rrl.setMargins(mW/2-(int)(ratioX*1000)/2, editStartY, 0, 0);
        accountCell.setLayoutParams(rrl);
        accountCell.setRatioX(ratioX);

        rrl = new RelativeLayout.LayoutParams((int)(ratioX*1000), (int)(ratioX*124));
        // Rows step down by a 124-unit height plus a 30-unit gap: passwordCell at +154, loginBtn
        // at +308 and registerBtn at +462 units from editStartY.
        rrl.setMargins(mW/2-(int)(ratioX*1000)/2, (int) (ratioX*124 + ratioX*30) + editStartY, 0, 0);
        passwordCell.setLayoutParams(rrl);
        passwordCell.setRatioX(ratioX);

        rrl = new RelativeLayout.LayoutParams((int)(ratioX*1000), (int)(ratioX*124));
        rrl.setMargins(mW/2-(int)(ratioX*1000)/2, (int) (248*ratioX + 60*ratioX) + editStartY, 0, 0);
        loginBtn.setLayoutParams(rrl);
        loginBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ratioX * 50));

        rrl = new RelativeLayout.LayoutParams((int)(ratioX*1000), (int)(ratioX*124));
        rrl.setMargins(mW/2-(int)(ratioX*1000)/2, (int) (372*ratioX + 90*ratioX) + editStartY, 0, 0);
        registerBtn.setLayoutParams(rrl);
        registerBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ratioX * 50));

        rrl = new RelativeLayout.LayoutParams((int)(ratioX*1000), (int)(ratioX*124));
        // forgetPassword is centered vertically in the 260-unit band that starts after
        // registerBtn's row at 586: 586 + 130 - 62 = 654 units below editStartY, so its 124-unit
        // box ends at 778, inside the 846-unit reserve. Each term is cast to int separately, so
        // the result can differ from the exact sum by a pixel.
        rrl.setMargins(mW/2-(int)(ratioX*1000)/2,
                (int) (496*ratioX + 90*ratioX) + editStartY + (int) (260*ratioX/2) - (int) (ratioX*124/2), 0, 0);
        forgetPassword.setLayoutParams(rrl);
        // COMPLEX_UNIT_PX gives raw pixels scaled by ratioX, so all texts on this screen use 50
        // units and ignore the user's font scale.
        forgetPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ratioX * 50));

    }
}

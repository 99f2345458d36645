/*
 * Shows the signed-in user's profile: an image, a name row, an email row and two round buttons for
 * changing the password and logging out. init builds the views with fixed labels and wires the
 * logout button to a confirmation dialog held by MainActivity. measureView stacks the views in a
 * centered column 672 * ratioX wide. refresh fills the image, name and email from the saved
 * action, login and account records. The host Context must be a MainActivity, because the logout
 * handler casts it.
 */
package tw.ralsaren.qrpoint.layout.container;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.NetworkImageView;

import tw.ralsaren.qrpoint.MainActivity;
import tw.ralsaren.qrpoint.R;
import tw.ralsaren.qrpoint.object.GetActionDataObject;
import tw.ralsaren.qrpoint.object.LoginObject;
import tw.ralsaren.qrpoint.object.UserAccountObject;
import tw.ralsaren.qrpoint.util.DialogFactory;
import tw.ralsaren.qrpoint.util.VolleyQueue;
import tw.ralsaren.qrpoint.view.CircleButton;
import tw.ralsaren.qrpoint.view.PersonCell;

public class PersonLayout extends ContainerLayout {
    NetworkImageView imageView;
    PersonCell nameCell,accountCell,emailCell;
    public CircleButton changePasswordBtn,logoutBtn;
    public PersonLayout(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        Context context=getContext();

        // The default mipmap is shown until refresh sets an image URL.
        imageView=new NetworkImageView(context){};
        addView(imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setDefaultImageResId(R.mipmap.default_image);

        // This detail text is shown until refresh sets the saved user name.
        nameCell=new PersonCell(context);
        nameCell.titleText.setText("姓名");
        nameCell.deatilText.setText("測試");
        addView(nameCell);

        // created but not added to the layout
        accountCell=new PersonCell(context);
        accountCell.titleText.setText("帳號");
        accountCell.deatilText.setText("abc123");

        emailCell=new PersonCell(context);
        emailCell.titleText.setText("信箱");
        addView(emailCell);

        // This is the outlined variant: the circle is drawn as a red 5 px stroke with red text.
        // logoutBtn below uses a filled red circle with white text.
        changePasswordBtn=new CircleButton(context);
        changePasswordBtn.setTextColor(Color.argb(255,240,41,39));
        addView(changePasswordBtn);
        changePasswordBtn.setPaintColor(Color.argb(255,240,41,39));
        changePasswordBtn.setText("更換密碼");
        changePasswordBtn.setGravity(Gravity.CENTER);
        changePasswordBtn.setStyle(Paint.Style.STROKE);
        changePasswordBtn.getCirclePaint().setStrokeWidth(5);

        logoutBtn=new CircleButton(context);
        logoutBtn.setTextColor(Color.WHITE);
        logoutBtn.setPaintColor(Color.argb(255,240,41,39));
        addView(logoutBtn);
        logoutBtn.setGravity(Gravity.CENTER);
        logoutBtn.setText("登出");
        // Any open base dialog is closed first, and the new warning dialog is stored in
        // mainActivity.baseDialog so dismissBaseDialog can close it. The first listener dismisses
        // the dialog and calls logout; the second only dismisses it.
        logoutBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final MainActivity mainActivity =((MainActivity)getContext());
                mainActivity.dismissBaseDialog();
                mainActivity.baseDialog= DialogFactory.getInstance().buildWarningDialog(mainActivity,getRatioX(), "確認登出?", "取消", "登出", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mainActivity.dismissBaseDialog();
                        mainActivity.logout();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mainActivity.dismissBaseDialog();
                    }
                });
                mainActivity.showBaseDialog();
            }
        });
    }

    @Override
    protected void measureView() {
        super.measureView();
        // The image spans the full width, is 486 * ratioX tall and sits 85 * ratioX from the top.
        RelativeLayout.LayoutParams rrl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(486 * ratioX));
        rrl.setMargins(0,(int)(85 * ratioX),0,0);
        imageView.setLayoutParams(rrl);

        RelativeLayout.LayoutParams rrl1 = new RelativeLayout.LayoutParams((int)(672 * ratioX),(int)(72 * ratioX));
        // The left margin centers the 672 * ratioX column. With mW 1080 and ratioX 1 it is 540 -
        // 336 = 204, and the top is 85 + 486 + 85 = 656, just below the image.
        rrl1.setMargins(mW / 2 - (int)(672 * ratioX)/2,(int)(85 * ratioX + 486 * ratioX + 85 * ratioX),0,0);
        nameCell.setLayoutParams(rrl1);
        nameCell.setRatioX(ratioX);

        RelativeLayout.LayoutParams rrl3 = new RelativeLayout.LayoutParams((int)(672 * ratioX),(int)(72 * ratioX));
        // The email row sits one 72 row plus a 34 gap below the name row, so at ratioX 1 its top
        // is 656 + 34 + 72 = 762.
        rrl3.setMargins(mW / 2 - (int)(672 * ratioX)/2,(int)(85 * ratioX + 486 * ratioX + 85 * ratioX + 34 * ratioX + 72 * ratioX),0,0);
        emailCell.setLayoutParams(rrl3);
        emailCell.setRatioX(ratioX);

        RelativeLayout.LayoutParams rrl4 = new RelativeLayout.LayoutParams((int)(319 * ratioX),(int)(119 * ratioX));
        // Both buttons share the top 656 + 102 + 216 + 102 = 1076 at ratioX 1, and this one lines
        // up with the column's left edge.
        rrl4.setMargins(mW / 2 - (int)(672 * ratioX)/2,(int)(85 * ratioX + 486 * ratioX + 85 * ratioX + 102 * ratioX + 216 * ratioX + 102 * ratioX),0,0);
        changePasswordBtn.setLayoutParams(rrl4);
        changePasswordBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(40 * ratioX));

        RelativeLayout.LayoutParams rrl5 = new RelativeLayout.LayoutParams((int)(319 * ratioX),(int)(119 * ratioX));
        // This button lines up with the column's right edge: 540 + 336 - 319 = 557, so it ends at
        // 876, like the rows above.
        rrl5.setMargins(mW / 2 + (int)(672 * ratioX)/2 - (int)(319 * ratioX),(int)(85 * ratioX + 486 * ratioX + 85 * ratioX + 102 * ratioX + 216 * ratioX + 102 * ratioX),0,0);
        logoutBtn.setLayoutParams(rrl5);
        logoutBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(40 * ratioX));
    }

    @Override
    public void refresh() {
        GetActionDataObject getActionDataObject=GetActionDataObject.load(getContext());
        // The profile updates only when the action id, the verify code and the account name are
        // all non-empty. Otherwise the previous values stay.
        if(!TextUtils.isEmpty(getActionDataObject.act_id)) {
            LoginObject loginObject=LoginObject.load(getContext());
            if(!TextUtils.isEmpty(loginObject.verify_code)){
                UserAccountObject userAccountObject=UserAccountObject.load(getContext());
                if(!TextUtils.isEmpty(userAccountObject.acc)) {
                    // The image URL comes from the action's qp_img, not from the user record, and
                    // loads through the shared Volley image loader.
                    imageView.setImageUrl(getActionDataObject.qp_img, VolleyQueue.getInstance(getContext()).getLoader());
                    nameCell.deatilText.setText(loginObject.usr_name);
                    // The email row shows the account name acc.
                    emailCell.deatilText.setText(userAccountObject.acc);
                }
            }
        }
    }

    @Override
    public void leave() {
    }
}

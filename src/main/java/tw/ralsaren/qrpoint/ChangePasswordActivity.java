/*
 * Lets the user set a new password. The two entry fields are checked first; then the stored old
 * password and the new one are sent through ApiFactory.ChangePassword. On success the new password
 * is written into the stored UserAccountObject. Validation alerts and server results all use the
 * baseDialog slot from BaseActivity. The request is sent only when a stored action id, verify code
 * and account name all exist; otherwise tapping finish produces no request and no message.
 */
package tw.ralsaren.qrpoint;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import tw.ralsaren.qrpoint.layout.ChangePasswordLayout;
import tw.ralsaren.qrpoint.object.GetActionDataObject;
import tw.ralsaren.qrpoint.object.LoginObject;
import tw.ralsaren.qrpoint.object.UserAccountObject;
import tw.ralsaren.qrpoint.util.ApiFactory;
import tw.ralsaren.qrpoint.util.DialogFactory;
import tw.ralsaren.qrpoint.util.VolleyQueue;
import tw.ralsaren.qrpoint.util.parser.ApiResult;
import tw.ralsaren.qrpoint.util.parser.ApiResultCallback;

public class ChangePasswordActivity extends BaseActivity {

    ChangePasswordLayout changePasswordLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBarColor();
        changePasswordLayout = new ChangePasswordLayout(this);
        setContentView(changePasswordLayout);
        // The action's image is loaded only when an action id is stored. Without one, the image
        // view is left unset.
        GetActionDataObject getActionDataObject = GetActionDataObject.load(getApplicationContext());
        if (!TextUtils.isEmpty(getActionDataObject.act_id)) {
            changePasswordLayout.imageView.setImageUrl(getActionDataObject.qp_img, VolleyQueue.getInstance(this).getLoader());
        }
        changePasswordLayout.title.setText("更換密碼");
        initEvent();
    }

    private void initEvent() {

        changePasswordLayout.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        changePasswordLayout.finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears any earlier alert so each tap starts with an empty dialog slot.
                dismissBaseDialog();
                // Checks run in this order: empty new password, then empty confirmation, then a
                // mismatch. Only the first failure is shown; for example "abc" and "abd" pass both
                // empty checks and get the mismatch alert.
                if (TextUtils.isEmpty(changePasswordLayout.newPassCell.deatilEdit.getText())) {
                    baseDialog = DialogFactory.getInstance().buildInfoAlertDialog(ChangePasswordActivity.this, getRatioX(), "請輸入新密碼", dismissBaseDialogClick);
                    showBaseDialog();
                } else if (TextUtils.isEmpty(changePasswordLayout.newPassCheckCell.deatilEdit.getText())) {
                    baseDialog = DialogFactory.getInstance().buildInfoAlertDialog(ChangePasswordActivity.this, getRatioX(), "請輸入確認新密碼", dismissBaseDialogClick);
                    showBaseDialog();
                } else {
                    String newpass = changePasswordLayout.newPassCell.deatilEdit.getText().toString();
                    String newpasscheck = changePasswordLayout.newPassCheckCell.deatilEdit.getText().toString();
                    if (!newpass.equals(newpasscheck)) {
                        baseDialog = DialogFactory.getInstance().buildInfoAlertDialog(ChangePasswordActivity.this, getRatioX(), "請新密碼與再次確認新密碼是否一致", dismissBaseDialogClick);
                        showBaseDialog();
                    } else {
                        // The old password is the one saved in the stored account, not something
                        // the user typed on this screen.
                        UserAccountObject userAccountObject = UserAccountObject.load(ChangePasswordActivity.this);
                        changePassword(userAccountObject.pass, newpass);
                    }
                }
            }
        });

    }

    /**
     * Each of the three nested checks must pass, otherwise the method returns without feedback.
     * The request sends regi_sno, although only verify_code is checked for emptiness.
     */
    public void changePassword(String oldpass, String newpass) {
        GetActionDataObject getActionDataObject = GetActionDataObject.load(this);
        if (!TextUtils.isEmpty(getActionDataObject.act_id)) {
            LoginObject loginObject = LoginObject.load(this);
            if (!TextUtils.isEmpty(loginObject.verify_code)) {
                UserAccountObject userAccountObject = UserAccountObject.load(this);
                if (!TextUtils.isEmpty(userAccountObject.acc)) {
                    ApiFactory.ChangePassword(this, getActionDataObject.act_id, loginObject.regi_sno, userAccountObject.acc, oldpass, newpass, new ApiResultCallback<Boolean>() {
                        @Override
                        public void getResult(ApiResult<Boolean> result) {
                            Log.e(Const.TAG, "result : " + result.error + " , " + result.message);
                            // A non-null error means failure. The server's message is preferred,
                            // and the exception's message is used only when that is empty.
                            if (result.error != null) {
                                String errMsg = TextUtils.isEmpty(result.message) ? result.error.getMessage() : result.message;
                                dismissBaseDialog();
                                baseDialog = DialogFactory.getInstance().buildFailedAlertDialog(ChangePasswordActivity.this, changePasswordLayout.getRatioX(), errMsg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismissBaseDialog();
                                    }
                                });
                                // Making the alert non-cancelable, even by a touch outside, means
                                // only its button can close it.
                                baseDialog.setCancelable(false);
                                baseDialog.setCanceledOnTouchOutside(false);
                                showBaseDialog();
                            } else {
                                dismissBaseDialog();
                                // The account is reloaded and saved with the new password, so the
                                // next change request sends it as the old password.
                                UserAccountObject userAccountObject = UserAccountObject.load(getApplicationContext());
                                userAccountObject.pass = newpass;
                                userAccountObject.save(getApplicationContext());
                                // The success alert shows the server's message. Its button closes
                                // the alert and then this screen.
                                baseDialog = DialogFactory.getInstance().buildSuccessAlertDialog(ChangePasswordActivity.this, changePasswordLayout.getRatioX(), result.message, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dismissBaseDialog();
                                        finish();
                                        overridePendingTransition(0, 0);
                                    }
                                });
                                baseDialog.setCancelable(false);
                                baseDialog.setCanceledOnTouchOutside(false);
                                showBaseDialog();
                            }
                        }
                    });
                }
            }
        }

    }

    @Override
    public float getRatioX() {
        return changePasswordLayout.getRatioX();
    }

    /**
     * Every close of this screen runs without an exit animation.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}

/*
 * Asks for an account name and requests a password reset through ApiFactory.ForgetPassword for the
 * stored action. onCreate sets a black status bar and, when an action id is stored, shows the
 * action's image and name. One button goes back. The other checks that the account field is filled
 * before calling forgetPassword, whose callback shows a non-cancelable failure or success alert;
 * closing the success alert also closes this screen.
 */
package tw.ralsaren.qrpoint;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import tw.ralsaren.qrpoint.layout.ForgetPasswordLayout;
import tw.ralsaren.qrpoint.object.GetActionDataObject;
import tw.ralsaren.qrpoint.util.ApiFactory;
import tw.ralsaren.qrpoint.util.DialogFactory;
import tw.ralsaren.qrpoint.util.VolleyQueue;
import tw.ralsaren.qrpoint.util.parser.ApiResult;
import tw.ralsaren.qrpoint.util.parser.ApiResultCallback;

public class ForgetPasswordActivity extends BaseActivity {

    ForgetPasswordLayout forgetPasswordLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBarColor(Color.BLACK);
        forgetPasswordLayout = new ForgetPasswordLayout(this);
        setContentView(forgetPasswordLayout);
        GetActionDataObject getActionDataObject = GetActionDataObject.load(getApplicationContext());
        if (!TextUtils.isEmpty(getActionDataObject.act_id)) {
            forgetPasswordLayout.imageView.setImageUrl(getActionDataObject.qp_img, VolleyQueue.getInstance(this).getLoader());
            // Concatenating with "" makes a null name appear as the text "null" instead of
            // throwing.
            forgetPasswordLayout.eventTitle.setText("" + getActionDataObject.qp_name);
        }
        initEvent();
    }

    private void initEvent() {

        // Despite its name, this button only goes back to the previous screen.
        forgetPasswordLayout.registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        forgetPasswordLayout.loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismissBaseDialog();
                // An empty account shows an info alert and sends no request.
                if (TextUtils.isEmpty(forgetPasswordLayout.accountCell.edit.getText())) {
                    baseDialog = DialogFactory.getInstance().buildInfoAlertDialog(ForgetPasswordActivity.this, getRatioX(), "請輸入帳號", dismissBaseDialogClick);
                    showBaseDialog();
                } else {
                    String acc = forgetPasswordLayout.accountCell.edit.getText().toString();
                    forgetPassword(acc);
                }


            }
        });

    }

    public void forgetPassword(String acc) {
        GetActionDataObject getActionDataObject = GetActionDataObject.load(this);
        // Without a stored action id, no request is sent and nothing is shown.
        if (!TextUtils.isEmpty(getActionDataObject.act_id)) {
            ApiFactory.ForgetPassword(this, getActionDataObject.act_id, acc, new ApiResultCallback<Boolean>() {
                @Override
                public void getResult(ApiResult<Boolean> result) {
                    Log.e(Const.TAG, "result : " + result.error + " , " + result.message);
                    if (result.error != null) {
                        // The server's message is preferred; the exception's message is used only
                        // when that is empty.
                        String errMsg = TextUtils.isEmpty(result.message) ? result.error.getMessage() : result.message;
                        dismissBaseDialog();
                        baseDialog = DialogFactory.getInstance().buildFailedAlertDialog(ForgetPasswordActivity.this, forgetPasswordLayout.getRatioX(), errMsg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissBaseDialog();
                            }
                        });
                        // Non-cancelable and ignoring touches outside, so only the dialog's own
                        // button closes it.
                        baseDialog.setCancelable(false);
                        baseDialog.setCanceledOnTouchOutside(false);
                        showBaseDialog();
                    } else {
                        dismissBaseDialog();
                        // Shows the server's message. Pressing the button closes the alert and
                        // this screen together.
                        baseDialog = DialogFactory.getInstance().buildSuccessAlertDialog(ForgetPasswordActivity.this, forgetPasswordLayout.getRatioX(), result.message, new View.OnClickListener() {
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

    @Override
    public float getRatioX() {
        return forgetPasswordLayout.getRatioX();
    }

    /**
     * Every close of this screen runs without an exit animation.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}

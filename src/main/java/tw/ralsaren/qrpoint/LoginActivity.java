/*
 * Shows the login screen for one event action. On creation it asks the server, through
 * ApiFactory.GetActionData, for a fixed action's data; only a reply whose act_yn is "Y" is saved
 * and then drives initUI, which fills the title and image and calls initEvent to wire the buttons.
 * GetActionDataObject.load reads that saved data back, so the register link and login both depend
 * on the save coming first. Login sends the saved act_id with the typed account and password,
 * saves the credentials and the reply, then opens the main screen.
 */
package tw.ralsaren.qrpoint;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import tw.ralsaren.qrpoint.layout.LoginLayout;
import tw.ralsaren.qrpoint.object.GetActionDataObject;
import tw.ralsaren.qrpoint.object.LoginObject;
import tw.ralsaren.qrpoint.object.UserAccountObject;
import tw.ralsaren.qrpoint.util.ApiFactory;
import tw.ralsaren.qrpoint.util.DialogFactory;
import tw.ralsaren.qrpoint.util.IntentFactory;
import tw.ralsaren.qrpoint.util.SoundFactory;
import tw.ralsaren.qrpoint.util.VolleyQueue;
import tw.ralsaren.qrpoint.util.parser.ApiResult;
import tw.ralsaren.qrpoint.util.parser.ApiResultCallback;

public class LoginActivity extends BaseActivity {

    /**
     * Built in onCreate before any request starts; every dialog here takes its size ratio from it,
     * so it is already set when the asynchronous replies build dialogs.
     */
    LoginLayout loginLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        changeStatusBarColor(Color.BLACK);

        loginLayout = new LoginLayout(this);
        setContentView(loginLayout);
        registerGCM(null);

        // Runs only after setContentView, so loginLayout exists when the reply callback fills
        // views or builds dialogs.
        getActionData();
    }

    /**
     * Fetches the action's data for a fixed id and code; the callback either saves the reply and
     * continues to initUI or shows a failure dialog and stops there.
     */
    private void getActionData() {

        String actionId = "A1047";
        String actionCode = "225512378676128";

        ApiFactory.GetActionData(this, actionId, actionCode, new ApiResultCallback<GetActionDataObject>() {
            @Override
            public void getResult(ApiResult<GetActionDataObject> result) {
                Log.e(Const.TAG, "result : " + result.error + " , " + result.message);
                if(result.error != null) {
                    SoundFactory.getInstance(LoginActivity.this).beem5.play();

                    String errMsg = "";
                    // The server message wins when present; a null or empty message falls back to
                    // the exception text, e.g. message "" with an error reading "timeout" gives
                    // "timeout".
                    if(TextUtils.isEmpty(result.message)) {
                        errMsg = result.error.getMessage();
                    }else {
                        errMsg = result.message;
                    }

                    // A negative statusCode replaces whichever text was chosen with the fixed
                    // inactive-event message.
                    if(result.statusCode < 0) {
                        errMsg = "此活動已失效";
                    }

                    // Closes any dialog still held in baseDialog before the field is replaced, so
                    // the old one is not left on screen without a reference.
                    dismissBaseDialog();
                    baseDialog = DialogFactory.getInstance().buildFailedAlertDialog(LoginActivity.this, loginLayout.getRatioX(), errMsg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissBaseDialog();
                        }
                    });
                    // Only the dialog's button closes it; initUI never runs on this path, so the
                    // views stay unfilled and no button listeners are set.
                    baseDialog.setCancelable(false);
                    baseDialog.setCanceledOnTouchOutside(false);
                    showBaseDialog();
                }else {

                    // Only the exact string "Y" counts as active; null or any other value takes
                    // the inactive branch. Saving must come before initUI, which reloads the
                    // object instead of using this result.
                    if("Y".equals(result.result.act_yn)) {
                        result.result.save(getApplicationContext());
                        initUI();
                    }else {
                        String errMsg = "此活動已失效";
                        SoundFactory.getInstance(LoginActivity.this).beem5.play();

                        dismissBaseDialog();
                        baseDialog = DialogFactory.getInstance().buildFailedAlertDialog(LoginActivity.this, loginLayout.getRatioX(), errMsg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissBaseDialog();
                            }
                        });
                        baseDialog.setCancelable(false);
                        baseDialog.setCanceledOnTouchOutside(false);
                        showBaseDialog();
                    }
                }
            }
        });
    }

    /**
     * Fills the title and network image from the saved action data and hides the register button
     * when qp_url_regi is null or empty, then wires the listeners.
     */
    private void initUI() {

        GetActionDataObject getActionDataObject = GetActionDataObject.load(getApplicationContext());

        loginLayout.eventTitle.setText(getActionDataObject.qp_name);
        loginLayout.imageView.setImageUrl(getActionDataObject.qp_img, VolleyQueue.getInstance(this).getLoader());

        // Hiding the button keeps its listener, which builds a URL from qp_url_regi, from being
        // reached without an address.
        if(TextUtils.isEmpty(getActionDataObject.qp_url_regi)) {
            loginLayout.registerBtn.setVisibility(View.GONE);
        }

        initEvent();
    }

    private void initEvent() {

        loginLayout.forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentFactory.buildIntentToForgetPassword(LoginActivity.this));
                // Passing 0 for both animations switches off the transition for this screen
                // change.
                overridePendingTransition(0,0);
            }
        });

        loginLayout.registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetActionDataObject getActionDataObject = GetActionDataObject.load(getApplicationContext());
                // The act_id is appended as the "ad" query parameter, e.g. qp_url_regi ending in
                // "/reg" with act_id "A1" opens ".../reg?ad=A1" in whatever app handles
                // ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getActionDataObject.qp_url_regi + "?ad=" + getActionDataObject.act_id));
                startActivity(intent);
                overridePendingTransition(0,0);
            }
        });

        loginLayout.loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any open dialog is closed first; the account is checked before the password, so
                // at most one missing-field prompt shows per tap and login runs only when both are
                // non-empty.
                dismissBaseDialog();

                if(TextUtils.isEmpty(loginLayout.accountCell.edit.getText())) {
                    baseDialog = DialogFactory.getInstance().buildInfoAlertDialog(LoginActivity.this, getRatioX(), "請輸入帳號", dismissBaseDialogClick);
                    showBaseDialog();
                }else if(TextUtils.isEmpty(loginLayout.passwordCell.edit.getText())) {
                    baseDialog = DialogFactory.getInstance().buildInfoAlertDialog(LoginActivity.this, getRatioX(), "請輸入密碼", dismissBaseDialogClick);
                    showBaseDialog();
                }else {
                    final String acc = loginLayout.accountCell.edit.getText().toString();
                    final String pass = loginLayout.passwordCell.edit.getText().toString();

                    login(acc, pass);
                }
            }
        });
    }

    /**
     * Sends the saved act_id with the given account and password; on an error it shows a failure
     * dialog and stays here, otherwise it saves and moves on.
     */
    public void login(final String acc, final String pass) {

        GetActionDataObject getActionDataObject = GetActionDataObject.load(getApplicationContext());

        ApiFactory.Login(LoginActivity.this, getActionDataObject.act_id, acc, pass,new ApiResultCallback<LoginObject>() {
            @Override
            public void getResult(ApiResult<LoginObject> result) {
                Log.e(Const.TAG, "result : " + result.error + " , " + result.message);

                if(result.error != null) {

                    String errMsg = "";

                    if(TextUtils.isEmpty(result.message)) {
                        errMsg = result.error.getMessage();
                    }else {
                        errMsg = result.message;
                    }

                    // A negative statusCode replaces the text with a fixed message about failing
                    // to get login information.
                    if(result.statusCode < 0) {
                        errMsg = "取得登入資訊發生錯誤";
                    }

                    dismissBaseDialog();
                    baseDialog = DialogFactory.getInstance().buildFailedAlertDialog(LoginActivity.this, loginLayout.getRatioX(), errMsg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissBaseDialog();
                        }
                    });
                    baseDialog.setCancelable(false);
                    baseDialog.setCanceledOnTouchOutside(false);
                    showBaseDialog();
                }else {
                    // Credentials are stored as typed, then the login reply is saved, and only
                    // after both saves does successSaveData leave the screen.
                    UserAccountObject userAccountObject = new UserAccountObject();
                    userAccountObject.acc = acc;
                    userAccountObject.pass = pass;
                    userAccountObject.save(getApplicationContext());

                    result.result.save(getApplicationContext());
                    successSaveData();
                }

            }
        });

    }

    /**
     * Opens the main screen with the IsFromLogin extra set to true, then finishes so the login
     * screen does not stay beneath it.
     */
    public void successSaveData() {

        Intent intent = IntentFactory.buildIntentToMain(LoginActivity.this);
        intent.putExtra("IsFromLogin",true);
        startActivity(intent);

        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Turns off the closing animation on every finish, including the one in successSaveData.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Back never closes the screen directly: it asks for confirmation, where one listener only
     * closes the dialog and the other also calls moveTaskToBack(true), sending the whole task to
     * the background while this activity stays alive.
     */
    @Override
    public void onBackPressed() {
        dismissBaseDialog();
        baseDialog = DialogFactory.getInstance().buildWarningDialog(this, loginLayout.getRatioX(), "確定要離開APP嗎?", "離開", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissBaseDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissBaseDialog();
                moveTaskToBack(true);
            }
        });
        baseDialog.setCancelable(false);
        baseDialog.setCanceledOnTouchOutside(false);
        showBaseDialog();
    }

    /**
     * Gives the empty-field prompts in initEvent the same ratio the layout uses.
     */
    @Override
    public float getRatioX() {
        return loginLayout.getRatioX();
    }
}

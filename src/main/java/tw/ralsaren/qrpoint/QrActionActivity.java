/*
 * Scans an event QR code with the camera and, when the code is valid and the server reports the
 * action active, saves the action data and opens the login screen. The layout's helper does the
 * scanning: lifecycle calls, activity results and the scanner hooks for viewfinder, camera manager
 * and handler are forwarded to it, and decoded codes arrive in handleDecode. handleDecode pulls
 * ACT_ID and KEY from vCard-style text and passes them to getActionData. Each rejection plays
 * beem5 and shows a failure dialog whose button restarts the preview after 2000 ms.
 */
package tw.ralsaren.qrpoint;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.zxing.Result;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;

import tw.ralsaren.qrpoint.layout.QrActionLayout;
import tw.ralsaren.qrpoint.object.GetActionDataObject;
import tw.ralsaren.qrpoint.object.QrActionObject;
import tw.ralsaren.qrpoint.util.ApiFactory;
import tw.ralsaren.qrpoint.util.DialogFactory;
import tw.ralsaren.qrpoint.util.IntentFactory;
import tw.ralsaren.qrpoint.util.SoundFactory;
import tw.ralsaren.qrpoint.util.parser.ApiResult;
import tw.ralsaren.qrpoint.util.parser.ApiResultCallback;

public class QrActionActivity extends BaseActivity {

    QrActionLayout qrActionLayout;

    /**
     * Request code shared by both permission requests in checkPermission and matched in
     * onRequestPermissionsResult.
     */
    private static final int QR_PERMISSIONS_REQUEST_READ_CONTACTS = 39081608;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        changeStatusBarColor(Color.BLACK);


        qrActionLayout= new QrActionLayout(this);
        setContentView(qrActionLayout);

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        // The helper pauses before the activity does, and resumes only after super.onResume and
        // the permission check.
        qrActionLayout.helper.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, since permission can be withdrawn while the app is in the
        // background; a request dialog pauses the activity, and the resume after it passes through
        // here again.
        checkPermission();

        qrActionLayout.helper.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the helper before the activity itself is destroyed.
        qrActionLayout.helper.onDestory();
        super.onDestroy();
    }

    /**
     * Back goes to the welcome screen explicitly and finishes, so the scanner is removed from the
     * stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(IntentFactory.buildIntentToWelCome(QrActionActivity.this));
        overridePendingTransition(0,0);
        finish();
    }


    @Override
    public float getRatioX() {
        return qrActionLayout.getRatioX();
    }


    @Override
    public void drawViewfinder() {
        qrActionLayout.helper.drawViewfinder();
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {

        // Line breaks and tabs become commas so a vCard's CRLF line ends turn into ",,", e.g.
        // "BEGIN:VCARD\r\nACT_ID:A1\r\nKEY:K9\r\nEND:VCARD" becomes
        // "BEGIN:VCARD,,ACT_ID:A1,,KEY:K9,,END:VCARD" and splits into four entries.
        String result = String.valueOf(rawResult).replace("\n", ",").replace("\t", ",").replace("\r", ",").replace("\\s", ",");
        Log.e(Const.TAG, "qr result : \n" + result + " , " +rawResult.getBarcodeFormat());

        QrActionObject qrActionObject = new QrActionObject();

        if(result.startsWith("BEGIN:VCARD")) {

            String[] parserStrs = result.split(",,");

            for(String parserStr : parserStrs) {
                // The opening entry carries no field and is skipped; END:VCARD ends the loop, so
                // entries after it are ignored.
                if(parserStr.startsWith("BEGIN:VCARD")) {

                }else if(parserStr.startsWith("END:VCARD")) {
                    break;
                }else {

                    // Only the text between the first and second colon is kept, e.g. "KEY:ab:cd"
                    // gives key "ab"; an entry with no colon or nothing after it is skipped, and a
                    // repeated field overwrites the earlier one.
                    String[] splitStr = parserStr.split(":");
                    if(splitStr.length > 1) {
                        if("ACT_ID".equals(splitStr[0])) {
                            qrActionObject.id = splitStr[1];
                        }else if("KEY".equals(splitStr[0])) {
                            qrActionObject.key = splitStr[1];
                        }
                    }
                }
            }

            // Both fields must be present; a code carrying only one gets the same invalid-code
            // dialog as text that is not a vCard.
            if(qrActionObject.id != null && qrActionObject.key != null) {
                getActionData(qrActionObject.id, qrActionObject.key);
            }else {

                dismissBaseDialog();
                SoundFactory.getInstance(QrActionActivity.this).beem5.play();
                baseDialog = DialogFactory.getInstance().buildFailedAlertDialog(QrActionActivity.this, qrActionLayout.getRatioX(), "無效的QR Code", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing the dialog hands scanning back to the helper, which restarts the
                        // preview after 2000 ms.
                        qrActionLayout.helper.restartPreviewAfterDelay(2000);
                        dismissBaseDialog();
                    }
                });
                showBaseDialog();
            }

        }else {
            // Text that does not start with BEGIN:VCARD is rejected with the same dialog.
            dismissBaseDialog();
            SoundFactory.getInstance(QrActionActivity.this).beem5.play();
            baseDialog = DialogFactory.getInstance().buildFailedAlertDialog(QrActionActivity.this, qrActionLayout.getRatioX(), "無效的QR Code", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qrActionLayout.helper.restartPreviewAfterDelay(2000);
                    dismissBaseDialog();
                }
            });
            showBaseDialog();
        }

    }

    /**
     * Asks the server whether the scanned action is valid; the reply decides between moving on to
     * login and a failure dialog that restarts scanning.
     */
    private void getActionData(String id, String code) {

        ApiFactory.GetActionData(QrActionActivity.this, id, code, new ApiResultCallback<GetActionDataObject>() {
            @Override
            public void getResult(ApiResult<GetActionDataObject> result) {
                Log.e(Const.TAG, "result : " + result.error + " , " + result.message);
                if(result.error != null) {
                    SoundFactory.getInstance(QrActionActivity.this).beem5.play();

                    String errMsg = "";
                    if(TextUtils.isEmpty(result.message)) {
                        errMsg = result.error.getMessage();
                    }else {
                        errMsg = result.message;
                    }

                    // A negative statusCode replaces the text with the fixed invalid-code message.
                    if(result.statusCode < 0) {
                        errMsg = "無效的QR Code";
                    }

                    dismissBaseDialog();
                    baseDialog = DialogFactory.getInstance().buildFailedAlertDialog(QrActionActivity.this, qrActionLayout.getRatioX(), errMsg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            qrActionLayout.helper.restartPreviewAfterDelay(2000);
                            dismissBaseDialog();
                        }
                    });
                    // Not cancellable, so the button, and with it the preview restart, is the only
                    // way out of the dialog.
                    baseDialog.setCancelable(false);
                    baseDialog.setCanceledOnTouchOutside(false);
                    showBaseDialog();
                }else {

                    // Only exactly "Y" counts as active. The data is saved before the login screen
                    // opens, since LoginActivity reads it back with GetActionDataObject.load, and
                    // this activity then finishes.
                    if("Y".equals(result.result.act_yn)) {
                        SoundFactory.getInstance(QrActionActivity.this).scan_action_success.play();
                        result.result.save(getApplicationContext());

                        startActivity(IntentFactory.buildIntentToLogin(QrActionActivity.this));
                        overridePendingTransition(0, 0);
                        finish();
                    }else {
                        String errMsg = "此活動已失效";
                        SoundFactory.getInstance(QrActionActivity.this).beem5.play();

                        dismissBaseDialog();
                        baseDialog = DialogFactory.getInstance().buildFailedAlertDialog(QrActionActivity.this, qrActionLayout.getRatioX(), errMsg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                qrActionLayout.helper.restartPreviewAfterDelay(2000);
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
     * This and the next two overrides expose the helper's viewfinder, camera manager and handler
     * through the activity.
     */
    @Override
    public ViewfinderView getViewfinderView() {
        return qrActionLayout.helper.getViewfinderView();
    }

    @Override
    public CameraManager getCameraManager() {
        return qrActionLayout.helper.getCameraManager();
    }

    @Override
    public Handler getHandler() {
        return qrActionLayout.helper.getHandler();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result to the helper after the default handling.
        qrActionLayout.helper.onActivityResult(requestCode, resultCode,data);
    }

    /**
     * Does nothing when camera permission is granted. Otherwise, if a rationale should be shown, a
     * dialog asks first, where confirming requests the camera alone and cancelling finishes the
     * activity; without a rationale the camera and both external-storage permissions are requested
     * together.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.CAMERA)) {

                // Show an explanation to the user before requesting the permission again.
                new AlertDialog.Builder(this)
                        .setMessage("使用此APP需要權限")
                        .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                ActivityCompat.requestPermissions(QrActionActivity.this,
                                        new String[]{android.Manifest.permission.CAMERA},
                                        QR_PERMISSIONS_REQUEST_READ_CONTACTS);

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();

            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(QrActionActivity.this,
                        new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        QR_PERMISSIONS_REQUEST_READ_CONTACTS);

            }
        }
    }

    /**
     * Only the request code is matched and the grant branch is empty, so neither answer triggers
     * anything here; the onResume that follows runs the permission check and helper.onResume
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        switch (requestCode) {
            case QR_PERMISSIONS_REQUEST_READ_CONTACTS: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                return;
            }
        }
    }
}

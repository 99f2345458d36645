/*
 * Base for the app's screens. It extends a barcode-capture activity but stubs the scanner hooks,
 * so subclasses that never scan need not implement them. It keeps two dialog slots, baseDialog for
 * hints and alerts and notifyDialog for push notices, and each slot is dismissed before a new
 * dialog is built and shown. On resume, refreshListener is handed to FCMRefreshCenter. A payload
 * carrying SNO and Title opens the notice dialog, and accepting it calls getActionAnnotation. That
 * fetches the announcement list and passes the match, or null, to onGetNotify, which opens
 * AnnotationDetailActivity or shows an alert.
 */
package tw.ralsaren.qrpoint;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.zxing.Result;
import com.google.zxing.client.android.BaseCaptureActivity;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import tw.ralsaren.qrpoint.object.GetActionAnnotationObject;
import tw.ralsaren.qrpoint.object.GetActionDataObject;
import tw.ralsaren.qrpoint.object.UserAccountObject;
import tw.ralsaren.qrpoint.util.ApiFactory;
import tw.ralsaren.qrpoint.util.DialogFactory;
import tw.ralsaren.qrpoint.util.IntentFactory;
import tw.ralsaren.qrpoint.util.fcm.FCMRefreshCenter;
import tw.ralsaren.qrpoint.util.fcm.FcmRegisterIntentService;
import tw.ralsaren.qrpoint.util.parser.ApiResult;
import tw.ralsaren.qrpoint.util.parser.ApiResultCallback;

public abstract class BaseActivity extends BaseCaptureActivity {

    /**
     * Request code passed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 6313104;

    /**
     * Single slot for hint and alert dialogs; showHintDialog and the alerts all replace whatever
     * is held here.
     */
    public Dialog baseDialog;
    /**
     * Separate slot for push notices, so a notice does not close a hint or alert in baseDialog,
     * and the reverse.
     */
    public Dialog notifyDialog;

    /**
     * Scanner hooks from the capture base class return null or do nothing, since these screens do
     * not decode barcodes.
     */
    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return null;
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
    }

    @Override
    public void drawViewfinder() {
    }

    @Override
    public CameraManager getCameraManager() {
        return null;
    }

    /**
     * Shared listener that subclasses attach to simple info alerts so that tapping the button just
     * closes them.
     */
    View.OnClickListener dismissBaseDialogClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissBaseDialog();
        }
    };

    FCMRefreshCenter.RefreshListener refreshListener = new FCMRefreshCenter.RefreshListener() {
        @Override
        public void onTokenRefresh() {

        }

        // Every key and value is logged. Only a "Payload" entry leads to a dialog.
        @Override
        public void onNotification(Map<String, String> datas, String body) {
            Log.e(Const.TAG, "on get notify : " + datas.toString());
            for (String key : datas.keySet()) {
                String v = datas.get(key);
                Log.e(Const.TAG, "on get notify key : " + key + " , value : " + v);
            }
            // The payload must be a JSON object with an int SNO and a string Title; for example
            // {"SNO":12,"Title":"x"} leads to notifyDialog("x", 12). A missing field or bad JSON
            // throws, is caught and logged, and no dialog appears.
            if (datas.keySet().contains("Payload")) {
                String payload = datas.get("Payload");
                try {
                    JSONObject jsonObject = new JSONObject(payload);
                    final int SNO = jsonObject.getInt("SNO");
                    final String title = jsonObject.getString("Title");
                    // The dialog is built inside runOnUiThread, so it runs on the main thread,
                    // where dialogs must be created.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDialog(title, SNO);
                        }
                    });
                } catch (Exception e) {
                    Log.e(Const.TAG, "notify parser failed : " + e.getMessage());
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Hands the center this activity's listener on every resume, so the screen resumed last is
        // the one receiving notifications.
        FCMRefreshCenter.getInstance().setListener(refreshListener);
    }

    /**
     * Null means no matching announcement: any current baseDialog is replaced by a failure alert.
     * Otherwise the announcement is serialized and opened in the detail screen with no transition
     * animation.
     */
    public void onGetNotify(GetActionAnnotationObject gaao) {
        if (gaao == null) {
            dismissBaseDialog();
            baseDialog = DialogFactory.getInstance().buildFailedAlertDialog(this, getRatioX(), "查無公告相關資訊", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissBaseDialog();
                }
            });
            showBaseDialog();
        } else {
            Intent intent = IntentFactory.buildIntentToAnnotationDetail(this);
            // Serialized as JSON under "Data", the key AnnotationDetailActivity.onNewIntent reads
            // back with Gson.
            intent.putExtra("Data", new Gson().toJson(gaao));
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Dismisses any earlier notice first, so at most one notice is held. The first listener closes
     * the notice and then fetches announcement sno; the second only closes it.
     */
    public void notifyDialog(String title, final int sno) {

        dismissNotifyDialog();
        notifyDialog = DialogFactory.getInstance().buildNotifyDialog(this, getRatioX(), title, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissNotifyDialog();
                getActionAnnotation(sno);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissNotifyDialog();
            }
        });
        showNotifyDialog();
    }

    /**
     * Needs a stored action id and account name. If either is empty, nothing is shown or
     * requested. The hint occupies baseDialog until the callback replaces or closes it.
     */
    public void getActionAnnotation(final int SNO) {
        GetActionDataObject getActionDataObject = GetActionDataObject.load(getApplicationContext());
        if (!TextUtils.isEmpty(getActionDataObject.act_id)) {
            UserAccountObject userAccountObject = UserAccountObject.load(getApplicationContext());
            if (!TextUtils.isEmpty(userAccountObject.acc)) {
                showHintDialog(getRatioX(), "獲取資訊中");
                ApiFactory.GetActionAnnotation(this, getActionDataObject.act_id, getActionDataObject.act_code, userAccountObject.acc, userAccountObject.pass, new ApiResultCallback<ArrayList<GetActionAnnotationObject>>() {
                    @Override
                    public void getResult(ApiResult<ArrayList<GetActionAnnotationObject>> result) {
                        Log.e(Const.TAG, "result : " + result.error + " , " + result.message + " , " + ((result.result == null) ? 0 : result.result.size()));
                        if (result != null && result.result != null) {
                            // For example, with SNO 7 and results with sno 3 and 7, the hint is
                            // closed and the second entry opens the detail screen.
                            dismissBaseDialog();
                            // First entry whose sno matches wins.
                            for (GetActionAnnotationObject gaao : result.result) {
                                if (gaao.sno == SNO) {
                                    onGetNotify(gaao);
                                    return;
                                }
                            }
                        }
                        // No match, or a failed request, closes the hint with the not-found alert.
                        onGetNotify(null);
                    }
                });
            }
        }
    }

    /**
     * The reference is cleared even when the dialog was not showing, so a later showBaseDialog
     * does nothing until a new dialog is assigned.
     */
    public void dismissBaseDialog() {
        if (baseDialog != null && baseDialog.isShowing())
            baseDialog.cancel();
        baseDialog = null;
    }

    /**
     * Any exception from show() is swallowed, leaving the dialog assigned but not on screen.
     */
    public void showBaseDialog() {
        if (baseDialog != null) {
            try {
                baseDialog.show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Each subclass returns its layout's ratio. It is passed to every DialogFactory builder here.
     */
    public abstract float getRatioX();

    public void dismissNotifyDialog() {
        if (notifyDialog != null && notifyDialog.isShowing())
            notifyDialog.cancel();
        notifyDialog = null;
    }

    public void showNotifyDialog() {
        if (notifyDialog != null) {
            try {
                notifyDialog.show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Default status bar colour is opaque RGB (240, 41, 39).
     */
    protected void changeStatusBarColor() {
        changeStatusBarColor(Color.argb(255, 240, 41, 39));
    }

    protected void changeStatusBarColor(int color) {
        // Window.setStatusBarColor exists only from Lollipop, so older devices keep their default
        // bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }


    public void showHintDialog(float ratioX, String message) {
        dismissBaseDialog();
        baseDialog = DialogFactory.getInstance().buildHintDialog(this, ratioX, message);
        showBaseDialog();
    }


    /**
     * Returns true only on SUCCESS. A resolvable problem shows the Play Services error dialog; any
     * other problem logs and finishes this activity. Both of these cases return false.
     */
    public boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.e(Const.TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * 執行 FCM 註冊
     */
    protected void registerGCM(ResultReceiver receiver) {
        // The receiver is passed to FcmRegisterIntentService under the "Receiver" extra; when the
        // Play Services check fails, no service is started.
        if (checkPlayServices()) {
            Log.e(Const.TAG, "had google play service");
            Intent intent = new Intent(this, FcmRegisterIntentService.class);
            intent.putExtra("Receiver", receiver);
            startService(intent);
        } else {
            Log.e(Const.TAG, "not have google play service");
        }
    }

}

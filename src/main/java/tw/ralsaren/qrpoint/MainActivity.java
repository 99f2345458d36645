/*
 * Runs a six-page screen and a QR point scanner, keeping server data in a local database through
 * quests queued on QuestHelper's shared queue. On start it opens login when stored action, login
 * or account data is missing, and with a stored account and password it fetches point details,
 * stores them, then fetches and stores scan records. A decoded code passes through handleDecode,
 * checkDataIsExist, searchData and saveData, which writes a pending "P" row and either reports it
 * over SocketSyncCenter, ending in refreshData, or shows success at once. Logout uploads pending
 * rows, then clears stored data and recreates the database.
 */
package tw.ralsaren.qrpoint;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.zxing.Result;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

import tw.ralsaren.qrpoint.adapter.ViewPagerAdapter;
import tw.ralsaren.qrpoint.db.DBHelper;
import tw.ralsaren.qrpoint.db.dbquest.RefreshAllGetActionAlreadyScanQuest;
import tw.ralsaren.qrpoint.db.dbquest.RefreshAllGetActionDetailQuest;
import tw.ralsaren.qrpoint.db.dbquest.RefreshGetActionAlreadyScanByIdQuest;
import tw.ralsaren.qrpoint.db.dbquest.ReplaceGetActionAlreadyScanDetailQuest;
import tw.ralsaren.qrpoint.db.dbquest.SearchAllGetActionAlreadyScanDetailQuest;
import tw.ralsaren.qrpoint.db.dbquest.SearchByIdQuest;
import tw.ralsaren.qrpoint.db.dbquest.SearchGetActionAlreadyScanByIdQuest;
import tw.ralsaren.qrpoint.db.dbquest_core.QuestCallback;
import tw.ralsaren.qrpoint.db.dbquest_core.QuestHelper;
import tw.ralsaren.qrpoint.db.dbquest_core.QuestResponse;
import tw.ralsaren.qrpoint.layout.MainLayout;
import tw.ralsaren.qrpoint.layout.container.QrLayout;
import tw.ralsaren.qrpoint.object.GetActionAlreadyScanDetailObject;
import tw.ralsaren.qrpoint.object.GetActionDataMenuObject;
import tw.ralsaren.qrpoint.object.GetActionDataObject;
import tw.ralsaren.qrpoint.object.GetActionDetailObject;
import tw.ralsaren.qrpoint.object.LoginObject;
import tw.ralsaren.qrpoint.object.SyncActionScanObject;
import tw.ralsaren.qrpoint.object.UserAccountObject;
import tw.ralsaren.qrpoint.util.ApiFactory;
import tw.ralsaren.qrpoint.util.DialogFactory;
import tw.ralsaren.qrpoint.util.IntentFactory;
import tw.ralsaren.qrpoint.util.NetHelper;
import tw.ralsaren.qrpoint.util.PointQrParser;
import tw.ralsaren.qrpoint.util.SocketSyncCenter;
import tw.ralsaren.qrpoint.util.SoundFactory;
import tw.ralsaren.qrpoint.util.parser.ApiResult;
import tw.ralsaren.qrpoint.util.parser.ApiResultCallback;

/**
 * Scan results use QRDialog, while load, sync, logout and exit messages use the inherited
 * baseDialog, so closing one kind leaves the other in place. notifyQuest and changePageRuns carry
 * work from one callback to a later one.
 */
public class MainActivity extends BaseActivity {

    /**
     * Request code passed with both permission requests in checkPermission;
     * onRequestPermissionsResult switches on it to recognise their answers.
     */
    private static final int QR_PERMISSIONS_REQUEST_READ_CONTACTS = 39081608;
    MainLayout mainLayout;
    /**
     * Holds at most one scan-result dialog: every scan path calls dismissQRDialog before building
     * a new one, and the click handlers close it and ask the scanner helper to restart its preview
     * after 2000 ms.
     */
    Dialog QRDialog;
    /**
     * Set in onCreate; the scan paths play beem5 for invalid codes and failures, beem3 for a
     * repeated point and scan_point_success for a recorded point.
     */
    SoundFactory soundFactory;

    /**
     * Filled by initEvent with page changes selected while mainLayout reports a change in
     * progress; each queued Runnable calls changePage with the position captured at selection
     * time.
     */
    public ArrayList<Runnable> changePageRuns = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before onNewIntent runs, because an IsFromLogin intent calls
        // initData, which fills mainLayout.pagerAdapter.
        super.onCreate(savedInstanceState);
        soundFactory = SoundFactory.getInstance(this);
        changeStatusBarColor();
        mainLayout = new MainLayout(this);
        setContentView(mainLayout);
        // The launch intent goes through the same handling as later ones, so a push payload or the
        // IsFromLogin flag carried by it is acted on here too.
        onNewIntent(getIntent());
        initData();
        initEvent();
        // finish() inside intentToWelcome does not stop this method. The check below guards only
        // on account and password, so when just the action or login data is missing the fetches
        // still start while the activity finishes.
        intentToWelcome();

        UserAccountObject userAccountObject = UserAccountObject.load(getApplicationContext());
        // initData runs again here so the tab labels use the menu stored in GetActionDataObject at
        // this point.
        if (!TextUtils.isEmpty(userAccountObject.acc) && !TextUtils.isEmpty(userAccountObject.pass)) {
            getAction();
            getActionDetail();
            initData();
        }
    }

    /**
     * Handles two independent cases. A push message carrying both google.message_id and Payload
     * becomes notifyQuest when Payload is JSON with Title and SNO; Payload {"Title":"A","SNO":5}
     * gives title "A" and SNO 5, which onStart later shows. An intent with IsFromLogin true
     * refetches details and rebuilds the tabs.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            Bundle iBundle = intent.getExtras();
            if (iBundle != null) {
                Log.e(Const.TAG,"intent != null&& Bundle != null : " + bundle2string(iBundle));

                if (iBundle.keySet().contains("google.message_id") && iBundle.keySet().contains("Payload")) {
                    String payLoad = iBundle.getString("Payload");
                    // An empty Payload, like a missing Title or SNO below, returns from
                    // onNewIntent, so the IsFromLogin check further down is skipped for that
                    // intent.
                    if (TextUtils.isEmpty(payLoad)) {
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(payLoad);
                        if (!jsonObject.has("Title") || !jsonObject.has("SNO")) {
                            return;
                        }

                        String title = jsonObject.getString("Title");
                        // getInt throws when SNO cannot be read as an int, and the catch swallows
                        // it before notifyQuest is replaced, so any earlier pending notification
                        // stays as it was.
                        int sno = jsonObject.getInt("SNO");
                        notifyQuest = new NotifyQuest();
                        notifyQuest.title = title;
                        notifyQuest.SNO = sno;

                    } catch (Exception ignored) {

                    }
                }
            }

            // Only details and tab labels are refreshed here; getAction is not called, so
            // actionLayout keeps what it was last given.
            boolean isFromLogin = intent.getBooleanExtra("IsFromLogin",false);
            Log.e(Const.TAG,"from login menu refresh : " + isFromLogin);
            if (isFromLogin) {
                getActionDetail();
                initData();
            }
        }
    }

    @Override
    public float getRatioX() {
        return mainLayout.getRatioX();
    }

    /**
     * Builds a one-line dump for logging, each key written as " key => value;" in keySet order. A
     * bundle holding a=1 gives "Bundle{ a => 1; }Bundle", an empty bundle gives "Bundle{ }Bundle",
     * and null gives null.
     */
    public static String bundle2string(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String string = "Bundle{";
        for (String key : bundle.keySet()) {
            string += " " + key + " => " + bundle.get(key) + ";";
        }
        string += " }Bundle";
        return string;
    }

    /**
     * Passes the stored act_id and act_code to actionLayout.getActionData; empty values are passed
     * on as they are.
     */
    public void getAction() {
        GetActionDataObject getActionDataObject = GetActionDataObject.load(getApplicationContext());
        mainLayout.actionLayout.getActionData(getActionDataObject.act_id,getActionDataObject.act_code);
    }

    /**
     * Fetches point details for the stored action and account. On success the list replaces the
     * local detail table through a queued quest, and only after that write succeeds does
     * reloadSyncData fetch scan records. On failure a non-cancelable dialog shows the error and
     * nothing is stored.
     */
    public void getActionDetail() {
        UserAccountObject userAccountObject = UserAccountObject.load(getApplicationContext());
        GetActionDataObject getActionDataObject = GetActionDataObject.load(getApplicationContext());

        ApiFactory.GetActionDetail(this , getActionDataObject.act_id, getActionDataObject.act_code
                , userAccountObject.acc, userAccountObject.pass,
                new ApiResultCallback<ArrayList<GetActionDetailObject>>() {
                    @Override
                    public void getResult(ApiResult<ArrayList<GetActionDetailObject>> result) {
                        Log.e(Const.TAG
                        ,"result : " + result.error + " , " + result.message + " , " + (result.result == null? 0 : result.result.size()));
                        if (result.error != null) {
                            String error;
                            // The server's message wins over the exception text: message "expired"
                            // shows "expired", while an empty message falls back to
                            // result.error.getMessage().
                            if (TextUtils.isEmpty(result.message)) {
                                error = result.error.getMessage();
                            } else {
                                error = result.message;
                            }
                            // A negative statusCode replaces either text with a fixed message, so
                            // statusCode -1 with message "x" still shows the fixed text.
                            if (result.statusCode < 0) {
                                error = "取得登入資訊發生錯誤";
                            }
                            // The old dialog is closed before baseDialog is overwritten; otherwise
                            // it would stay on screen with no reference left to close it.
                            dismissBaseDialog();
                            baseDialog = DialogFactory.getInstance().buildFailedAlertDialog(MainActivity.this,
                                    mainLayout.getRatioX(), error, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismissBaseDialog();
                                        }
                                    });
                            // Neither back nor an outside touch closes it; only the dialog's
                            // button, which calls dismissBaseDialog.
                            baseDialog.setCancelable(false);
                            baseDialog.setCanceledOnTouchOutside(false);
                            showBaseDialog();
                        } else {
                            RefreshAllGetActionDetailQuest quest =
                                    new RefreshAllGetActionDetailQuest(getApplicationContext());
                            quest.setData(result.result);
                            // A failed write is only logged, and reloadSyncData is then not
                            // called.
                            quest.setCallback(new QuestCallback<Boolean>() {
                                @Override
                                public void onGetResult(QuestResponse<Boolean> result) {
                                    if (result.error != null) {
                                        Log.e(Const.TAG,"insert data error : " + result.error.toString());
                                    } else {
                                        reloadSyncData();
                                    }
                                }
                            });
                            // The quest runs on the shared database queue and reports through the
                            // callback set above.
                            QuestHelper.shareInstance().getDbQueue().add(quest);
                        }
                    }
                });

    }

    /**
     * Fetches the action's already-scanned records and replaces the local scan table with them. It
     * returns silently when act_id, verify_code or acc is empty, so without stored login data
     * nothing is requested. getActionDetail calls it after the detail table has been written.
     */
    public void reloadSyncData() {
        final GetActionDataObject getActionDataObject = GetActionDataObject.load(getApplicationContext());
        if (TextUtils.isEmpty(getActionDataObject.act_id)) {
            return;
        }

        final LoginObject loginObject = LoginObject.load(getApplicationContext());
        if (TextUtils.isEmpty(loginObject.verify_code)) {
            return;
        }

        UserAccountObject userAccountObject = UserAccountObject.load(getApplicationContext());
        if (TextUtils.isEmpty(userAccountObject.acc)) {
            return;
        }

        ApiFactory.GetActionAlreadyScanDetail(getApplicationContext(), getActionDataObject.act_id
                , userAccountObject.acc, userAccountObject.pass,
                new ApiResultCallback<ArrayList<GetActionAlreadyScanDetailObject>>() {
                    @Override
                    public void getResult(ApiResult<ArrayList<GetActionAlreadyScanDetailObject>> result) {
                        Log.e(Const.TAG
                                ,"result : " + result.error + " , " + result.message + " , " + (result.result == null? 0 : result.result.size()));

                        // Closes any base dialog before either branch, so a dialog from an earlier
                        // step does not stay up once the records arrive.
                        dismissBaseDialog();
                        if (result == null || result.error != null) {
                            String error;
                            if (TextUtils.isEmpty(result.message)) {
                                error = result.error.getMessage();
                            } else {
                                error = result.message;
                            }
                            // As in getActionDetail, a negative statusCode replaces the message
                            // with a fixed text, here one specific to scan records.
                            if (result.statusCode < 0) {
                                error = "取得感應資料發生錯誤";
                            }
                            dismissBaseDialog();
                            baseDialog = DialogFactory.getInstance()
                                    .buildFailedAlertDialog(MainActivity.this,
                                            mainLayout.getRatioX(), error, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismissBaseDialog();
                                        }
                                    });
                            baseDialog.setCancelable(false);
                            baseDialog.setCanceledOnTouchOutside(false);
                            showBaseDialog();
                        } else {
                            // The fetched list replaces the stored scan records; the empty
                            // callback means the outcome of the write is not reported.
                            RefreshAllGetActionAlreadyScanQuest quest = new RefreshAllGetActionAlreadyScanQuest(getApplicationContext());
                            quest.setData(result.result);
                            quest.setCallback(new QuestCallback<Boolean>() {
                                @Override
                                public void onGetResult(QuestResponse<Boolean> questresult) {

                                }
                            });
                            QuestHelper.shareInstance().getDbQueue().add(quest);
                        }
                    }
                });
    }

    /**
     * Pending push notification: set by onNewIntent, read and cleared by the Runnable that onStart
     * posts.
     */
    NotifyQuest notifyQuest;

    /**
     * Carries the Title and SNO read from a push Payload until onStart passes them to
     * notifyDialog.
     */
    public class NotifyQuest {
        public String title;
        public int SNO;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The posted runnable reads notifyQuest when it runs 500 ms later, not at post time, and
        // then clears the field; a second one posted meanwhile finds it cleared.
        synchronized (this) {
            if (notifyQuest != null) {
                mainLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (notifyQuest != null) {
                            notifyDialog(notifyQuest.title, notifyQuest.SNO);
                        }
                        notifyQuest = null;
                    }
                },500);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Opens the login screen and finishes this activity when any of act_id, login_sno or acc is
     * empty; otherwise it does nothing. overridePendingTransition(0,0) makes the switch without
     * animation. callLogout runs it after clearing the stores, so the cleared values decide the
     * redirect.
     */
    private void intentToWelcome() {
        GetActionDataObject getActionDataObject = GetActionDataObject.load(getApplicationContext());
        UserAccountObject userAccountObject = UserAccountObject.load(getApplicationContext());
        LoginObject loginObject = LoginObject.load(getApplicationContext());
        if (TextUtils.isEmpty(getActionDataObject.act_id)
                || TextUtils.isEmpty(loginObject.login_sno)
                || TextUtils.isEmpty(userAccountObject.acc)) {
            startActivity(IntentFactory.buildIntentToLogin(this));
            overridePendingTransition(0,0);
            finish();
        }
    }

    /**
     * Returns the first qp_menu entry whose key equals key, so "m3" finds the entry keyed "m3". It
     * returns null when act_id is empty or no entry matches, which initData treats as "use the
     * default label". key must not be null, since equals is called on it.
     */
    public GetActionDataMenuObject getMenuName(String key) {
        GetActionDataObject getActionDataObject = GetActionDataObject.load(getApplicationContext());
        if (TextUtils.isEmpty(getActionDataObject.act_id)) {
            return null;
        }

        for (GetActionDataMenuObject menuObject : getActionDataObject.qp_menu) {
            if (key.equals(menuObject.key)) {
                return menuObject;
            }
        }
        return null;
    }

    /**
     * Builds the six tabs m1 to m6 in order, with positions 0 to 5 matching their index in the
     * list. Each label comes from the stored menu entry's Name, or from a fixed default when
     * getMenuName returns null. After the adapter gets the list, the posted Runnable always leaves
     * the pager on page 0: it refreshes that page when already there, else changes to it.
     */
    private void initData() {
        ArrayList<ViewPagerAdapter.ViewPagerItem> items = new ArrayList<>();

        GetActionDataMenuObject menuM1 = getMenuName("m1");
        ViewPagerAdapter.ViewPagerItem itemM1 = new ViewPagerAdapter.ViewPagerItem();
        // With no "m1" entry the default label is used; with an entry whose Name is "Info" the tab
        // reads "Info". The same choice repeats for each tab below.
        itemM1.text = menuM1 == null? "活動資訊" : "" + menuM1.Name;
        itemM1.imageRes = R.mipmap.menu_1;
        itemM1.imageHoverRes = R.mipmap.menu_1_hover;
        itemM1.position = 0;
        items.add(itemM1);

        GetActionDataMenuObject menuM2 = getMenuName("m2");
        ViewPagerAdapter.ViewPagerItem itemM2 = new ViewPagerAdapter.ViewPagerItem();
        itemM2.text = menuM2 == null? "掃描QRCode" : "" + menuM2.Name;
        itemM2.imageRes = R.mipmap.menu_2;
        itemM2.imageHoverRes = R.mipmap.menu_2_hover;
        itemM2.position = 1;
        items.add(itemM2);

        GetActionDataMenuObject menuM3 = getMenuName("m3");
        ViewPagerAdapter.ViewPagerItem itemM3 = new ViewPagerAdapter.ViewPagerItem();
        itemM3.text = menuM3 == null? "已感應明細" : "" + menuM3.Name;
        itemM3.imageRes = R.mipmap.menu_3;
        itemM3.imageHoverRes = R.mipmap.menu_3_hover;
        itemM3.position = 2;
        items.add(itemM3);

        GetActionDataMenuObject menuM4 = getMenuName("m4");
        ViewPagerAdapter.ViewPagerItem itemM4 = new ViewPagerAdapter.ViewPagerItem();
        itemM4.text = menuM4 == null? "外部連結" : "" + menuM4.Name;
        itemM4.imageRes = R.mipmap.menu_4;
        itemM4.imageHoverRes = R.mipmap.menu_4_hover;
        itemM4.position = 3;
        items.add(itemM4);

        GetActionDataMenuObject menuM5 = getMenuName("m5");
        ViewPagerAdapter.ViewPagerItem itemM5 = new ViewPagerAdapter.ViewPagerItem();
        itemM5.text = menuM5 == null? "個人資料" : "" + menuM5.Name;
        itemM5.imageRes = R.mipmap.menu_5;
        itemM5.imageHoverRes = R.mipmap.menu_5_hover;
        itemM5.position = 4;
        items.add(itemM5);

        GetActionDataMenuObject menuM6 = getMenuName("m6");
        ViewPagerAdapter.ViewPagerItem itemM6 = new ViewPagerAdapter.ViewPagerItem();
        itemM6.text = menuM6 == null? "公告訊息" : "" + menuM6.Name;
        itemM6.imageRes = R.mipmap.menu_6;
        itemM6.imageHoverRes = R.mipmap.menu_6_hover;
        itemM6.position = 5;
        items.add(itemM6);

        // The whole tab list is handed over at once, replacing what the adapter held before.
        mainLayout.pagerAdapter.setData(items);

        // Posting runs the page choice later on the UI thread, after the current call, including
        // onCreate, has returned.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                if (mainLayout.getNowPosition() == 0) {
                    mainLayout.refreshNowPage();
                } else {
                    mainLayout.changePage(0);
                }
            }
        });
    }

    /**
     * Uploads pending scans before logging out, and returns without any change when act_id,
     * verify_code or acc is empty. Otherwise it reads every local scan row: a read error, no rows
     * or no row with status "P" log out at once. Pending rows go to syncData, which logs out only
     * on success; with no network it shows an error and the user stays logged in with the rows
     * kept.
     */
    public void logout() {

        GetActionDataObject getActionDataObject =
                GetActionDataObject.load(getApplicationContext());
        if (TextUtils.isEmpty(getActionDataObject.act_id)) {
            return;
        }

        final LoginObject loginObject = LoginObject.load(getApplicationContext());
        if (TextUtils.isEmpty(loginObject.verify_code)) {
            return;
        }

        UserAccountObject userAccountObject = UserAccountObject.load(getApplicationContext());
        if (TextUtils.isEmpty(userAccountObject.acc)) {
            return;
        }

        SearchAllGetActionAlreadyScanDetailQuest quest =
                new SearchAllGetActionAlreadyScanDetailQuest(getApplicationContext());
        quest.setCallback(new QuestCallback<ArrayList<GetActionAlreadyScanDetailObject>>() {
            @Override
            public void onGetResult(QuestResponse<ArrayList<GetActionAlreadyScanDetailObject>> result) {
                if (result.error != null) {
                    //error
                    callLogout();
                } else if (result.result != null && result.result.size() > 0){
                    ArrayList<SyncActionScanObject> syncDatas = new ArrayList<SyncActionScanObject>();
                    for (GetActionAlreadyScanDetailObject gaasd : result.result) {
                        // Only rows with status "P" are uploaded; saveData writes every new scan
                        // with that status.
                        if ("P".equals(gaasd.qp_status)) {
                            SyncActionScanObject saso = new SyncActionScanObject();
                            saso.qp_id = gaasd.qp_id;
                            // saveData stores System.currentTimeMillis() in scan_time; here it is
                            // formatted in the device's default time zone as 24-hour "yyyy-MM-dd
                            // HH:mm:ss".
                            saso.scan_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    .format(new Date(gaasd.scan_time));
                            syncDatas.add(saso);
                        }
                    }
                    if (syncDatas.size() > 0) {
                        // The network is checked before syncData shows its hint dialog, so offline
                        // the user gets only this error dialog and logout stops here.
                        if (!NetHelper.isConnected(getApplicationContext())) {
                            dismissBaseDialog();
                            baseDialog = DialogFactory.getInstance()
                                    .buildFailedAlertDialog(MainActivity.this,
                                            mainLayout.getRatioX(), "有待同步資料無法上傳,請稍後再試",new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismissBaseDialog();
                                        }
                                    });
                            baseDialog.setCancelable(false);
                            baseDialog.setCanceledOnTouchOutside(false);
                            showBaseDialog();
                            return;
                        }

                        syncData(syncDatas);
                    } else {
                        callLogout();
                    }
                } else {
                    //no data
                    callLogout();
                }
            }
        });
        QuestHelper.shareInstance().getDbQueue().add(quest);
    }

    /**
     * Returns this activity; the casts to BaseActivity in syncData rely on that.
     */
    private Context getContext() {
        return this;
    }

    /**
     * Uploads the pending scans as one JSON string together with the action, registration, account
     * and login values, after the same three empty checks as logout. A hint dialog is shown before
     * the call. Success hands over to callLogout; failure shows an error dialog that prefers the
     * server message over the exception text, and nothing is cleared.
     */
    public void syncData(ArrayList<SyncActionScanObject> syncDatas) {

        final GetActionDataObject getActionDataObject
                = GetActionDataObject.load(getContext());
        if (TextUtils.isEmpty(getActionDataObject.act_id)) {
            return;
        }

        final LoginObject loginObject = LoginObject.load(getContext());
        if (TextUtils.isEmpty(loginObject.verify_code)) {
            return;
        }

        UserAccountObject userAccountObject = UserAccountObject.load(getContext());
        if (TextUtils.isEmpty(userAccountObject.acc)) {
            return;
        }

        ((BaseActivity)(getContext())).showHintDialog(mainLayout.getRatioX(),"資料上傳中");

        Gson g = new Gson();
        // Gson turns the list into a JSON array with one object per entry, so two pending rows
        // give an array of two objects carrying the qp_id and scan_time set in logout.
        String gStr = g.toJson(syncDatas);

        ApiFactory.SyncData(getContext(), getActionDataObject.act_id, loginObject.regi_sno
                , userAccountObject.acc, userAccountObject.pass, gStr, loginObject.login_sno
                , new ApiResultCallback<Boolean>() {
                    @Override
                    public void getResult(ApiResult<Boolean> result) {
                        final BaseActivity baseActivity = ((BaseActivity)(getContext()));
                        if (result.error != null) {
                            String error;
                            if (TextUtils.isEmpty(result.message)) {
                                error = result.error.getMessage();
                            } else {
                                error = result.message;
                            }

                            // Closes whatever baseDialog holds before it is replaced by the error
                            // dialog.
                            baseActivity.dismissBaseDialog();
                            baseActivity.baseDialog = DialogFactory.getInstance().buildFailedAlertDialog(
                                    baseActivity
                                    , mainLayout.getRatioX(), error,
                                    new View.OnClickListener() {
                                        // The failure dialog's only button closes it. The user
                                        // stays logged in and the pending rows stay, as when
                                        // offline.
                                        @Override
                                        public void onClick(View v) {
                                            baseActivity.dismissBaseDialog();
                                        }
                                    });
                            baseActivity.baseDialog.setCancelable(false);
                            baseActivity.baseDialog.setCanceledOnTouchOutside(false);
                            baseActivity.showBaseDialog();
                        } else {
                            // Logout, which recreates the database, happens only after the server
                            // accepted the upload.
                            callLogout();
                        }
                    }
                });
    }

    /**
     * Closes the base dialog, clears the stored action, login and account objects, calls
     * dropAndRecreate on the shared DBHelper and then runs intentToWelcome. The clearing has to
     * come before intentToWelcome, since that method decides the redirect from these same stores.
     */
    public void callLogout() {
        dismissBaseDialog();
        GetActionDataObject getActionDataObject = GetActionDataObject.load(getContext());
        LoginObject loginObject = LoginObject.load(getContext());
        UserAccountObject userAccountObject = UserAccountObject.load(getContext());
        getActionDataObject.clear(getContext());
        loginObject.clear(getContext());
        userAccountObject.clear(getContext());

        DBHelper.getInstance(this).dropAndRecreate(this);
        intentToWelcome();
    }

    /**
     * Reacts to page selection by posting to the UI thread, so the decision reads adapter and
     * layout state after the current event finishes. Selections for which the adapter reports
     * isJustMove are ignored. Under a lock on mainLayout, a change already in progress queues the
     * position in changePageRuns; otherwise the page changes at once. The check and the queueing
     * share one synchronized block, so another holder of that lock cannot run between them.
     */
    private void initEvent() {
        mainLayout.pagerAdapter.setOnPageSelectedListener(new ViewPagerAdapter.OnPageSelectedListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                Log.e(Const.TAG,"on page selected : " + position);
                mainLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mainLayout.pagerAdapter.isJustMove()) {
                            synchronized (mainLayout) {
                                if (mainLayout.isChangingNow()) {
                                    Log.e(Const.TAG,"is changing now : " + position);

                                    changePageRuns.add(new Runnable() {
                                        @Override
                                        public void run() {
                                            changePage(position);
                                        }
                                    });
                                } else {
                                    Log.e(Const.TAG,"changing page : " + position);
                                    changePage(position);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Logs whether position is already the current page, then asks mainLayout to change to it in
     * either case.
     */
    private void changePage(int position) {
        Log.e(Const.TAG,"change page : " + position + " , isNowPage : " + mainLayout.checkIsNowPage(position));
        mainLayout.changePage(position);
    }

    @Override
    protected void onPause() {

        // The scanner helper is paused only while the QR page is showing, and before
        // super.onPause; other pages leave it alone.
        if (mainLayout.nowPage instanceof QrLayout) {
            mainLayout.qrLayout.helper.onPause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The camera permission is checked on every resume, before the helper resumes on the QR
        // page.
        checkPermission();

        if (mainLayout.nowPage instanceof QrLayout) {
            mainLayout.qrLayout.helper.onResume();
        }
    }

    @Override
    protected void onDestroy() {

        // The helper is torn down whatever page is showing, unlike in onPause and onResume.
        mainLayout.qrLayout.helper.onDestory();

        super.onDestroy();
    }

    /**
     * Replaces the default back action with a non-cancelable confirmation. The first listener only
     * closes the dialog; the second closes it and moves the task to the background, so the
     * activity is not finished and keeps its state.
     */
    @Override
    public void onBackPressed() {
        dismissBaseDialog();
        baseDialog = DialogFactory.getInstance().buildWarningDialog(
                MainActivity.this,
                mainLayout.getRatioX(), "確定要離開APP嗎?", "離開", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissBaseDialog();
                    }
                },new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        dismissBaseDialog();
                        MainActivity.this.moveTaskToBack(true);
                    }
                });
        baseDialog.setCancelable(false);
        baseDialog.setCanceledOnTouchOutside(false);
        showBaseDialog();
    }

    /**
     * These overrides hand the scanner's drawing and lookups to mainLayout.qrLayout.helper, so the
     * scanning state is held there.
     */
    @Override
    public void drawViewfinder() {
        mainLayout.qrLayout.helper.drawViewfinder();
    }

    /**
     * cancel(), unlike dismiss(), runs the dialog's OnCancelListener; the point dialogs from
     * saveData and refreshData use that listener to restart the preview, so replacing them through
     * this method also requests a restart. The field is then nulled, so showQRDialog does nothing
     * until a new dialog is built.
     */
    public void dismissQRDialog() {
        if (QRDialog != null) {
            QRDialog.cancel();
        }
        QRDialog = null;
    }

    /**
     * Shows the dialog last built; after dismissQRDialog the field is null and this is a no-op.
     */
    public void showQRDialog() {
        if (QRDialog != null) {
            QRDialog.show();
        }
    }

    /**
     * Entry point of a scan. The decoded text is flattened so that newlines, tabs and carriage
     * returns become commas: A, a newline, B, a tab and C reach the parser as "A,B,C". A parse
     * success continues in checkDataIsExist with the parsed key and note; a failure plays beem5
     * and shows the parser's error message.
     */
    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        String result = String.valueOf(rawResult)
                .replace("\n",",").replace("\t",",")
                .replace("\r",",").replace("\\s",",");
        Log.e(Const.TAG,"qr result : \n" + result);

        PointQrParser pointQrParser = new PointQrParser();
        pointQrParser.setCallback(new PointQrParser.Callback() {
            @Override
            public void onSuccess(PointQrParser.PointOfParser data) {
                Log.e(Const.TAG,"parse data : " + data.key + " , " + data.note);
                checkDataIsExist(data);
            }

            @Override
            public void onFailed(String error) {
                soundFactory.beem5.play();
                dismissQRDialog();
                QRDialog = DialogFactory.getInstance().buildFailedAlertDialog(MainActivity.this,
                        mainLayout.getRatioX(), error, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissQRDialog();
                                // The dialog cannot be cancelled, so this button is the only place
                                // the preview restart is requested.
                                mainLayout.qrLayout.helper.restartPreviewAfterDelay(2000);
                            }
                        });
                QRDialog.setCancelable(false);
                QRDialog.setCanceledOnTouchOutside(false);
                showQRDialog();
            }
        });
        pointQrParser.parse(result);
    }

    /**
     * Rejects points already recorded by looking up data.note with
     * SearchGetActionAlreadyScanByIdQuest. A lookup error shows an invalid-code message, a found
     * row plays beem3 and shows a repeat-scan message, and only a missing row goes on to
     * searchData. A point stays blocked as long as that lookup finds its row.
     */
    public void checkDataIsExist(final PointQrParser.PointOfParser data) {
        SearchGetActionAlreadyScanByIdQuest quest = new SearchGetActionAlreadyScanByIdQuest(this,data.note);
        quest.setCallback(new QuestCallback<GetActionAlreadyScanDetailObject>() {
            @Override
            public void onGetResult(QuestResponse<GetActionAlreadyScanDetailObject> result) {
                if (result.error != null) {
                    //error
                    soundFactory.beem5.play();
                    Log.e(Const.TAG,"error : " + result.error);
                    dismissQRDialog();
                    QRDialog = DialogFactory.getInstance().buildFailedAlertDialog(MainActivity.this,
                            mainLayout.getRatioX(), "無效的QR Code", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissQRDialog();
                                    mainLayout.qrLayout.helper.restartPreviewAfterDelay(2000);
                                }
                            });
                    QRDialog.setCancelable(false);
                    QRDialog.setCanceledOnTouchOutside(false);
                    showQRDialog();
                } else if (result.result != null) {
                    //already scanned, can't scan again
                    soundFactory.beem3.play();
                    dismissQRDialog();
                    QRDialog = DialogFactory.getInstance().buildFailedAlertDialog(MainActivity.this,
                            mainLayout.getRatioX(), "重複掃瞄", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissQRDialog();
                                    mainLayout.qrLayout.helper.restartPreviewAfterDelay(2000);
                                }
                            });
                    QRDialog.setCancelable(false);
                    QRDialog.setCanceledOnTouchOutside(false);
                    showQRDialog();
                }else {
                    searchData(data);
                }
            }
        });
        QuestHelper.shareInstance().getDbQueue().add(quest);
    }

    /**
     * Checks the code against the stored point details found by data.note. An error or no match
     * shows an invalid-code message, and so does a stored qp_code that is non-empty and differs
     * from data.key: for qp_code "AB", key "AB" is saved and "AC" rejected, while an empty qp_code
     * accepts any key. Each rejection plays beem5 and restarts the preview after 2000 ms on click.
     */
    public void searchData(final PointQrParser.PointOfParser data) {
        SearchByIdQuest quest = new SearchByIdQuest(this, data.note);
        quest.setCallback(new QuestCallback<GetActionDetailObject>() {
            @Override
            public void onGetResult(QuestResponse<GetActionDetailObject> result) {
                if (result.error != null) {
                    //error
                    soundFactory.beem5.play();
                    Log.e(Const.TAG,"error : " + result.error);
                    dismissQRDialog();
                    QRDialog = DialogFactory.getInstance().buildFailedAlertDialog(MainActivity.this,
                            mainLayout.getRatioX(), "無效的QR Code", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissQRDialog();
                                    mainLayout.qrLayout.helper.restartPreviewAfterDelay(2000);
                                }
                            });
                    QRDialog.setCancelable(false);
                    QRDialog.setCanceledOnTouchOutside(false);
                    showQRDialog();
                } else if (result.result == null) {
                    //no data
                    soundFactory.beem5.play();
                    dismissQRDialog();
                    QRDialog = DialogFactory.getInstance().buildFailedAlertDialog(MainActivity.this,
                            mainLayout.getRatioX(), "無效的QR Code", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissQRDialog();
                                    mainLayout.qrLayout.helper.restartPreviewAfterDelay(2000);
                                }
                            });
                    QRDialog.setCancelable(false);
                    QRDialog.setCanceledOnTouchOutside(false);
                    showQRDialog();
                } else {
                    if (!TextUtils.isEmpty(result.result.qp_code)
                            && !result.result.qp_code.equals(data.key)) {
                        soundFactory.beem5.play();
                        dismissQRDialog();
                        QRDialog = DialogFactory.getInstance().buildFailedAlertDialog(MainActivity.this,
                                mainLayout.getRatioX(), "無效的QR Code", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismissQRDialog();
                                        mainLayout.qrLayout.helper.restartPreviewAfterDelay(2000);
                                    }
                                });
                        QRDialog.setCancelable(false);
                        QRDialog.setCanceledOnTouchOutside(false);
                        showQRDialog();
                        // The return keeps a mismatched code from reaching saveData below.
                        return;
                    }
                    saveData(result.result);
                }
            }
        });
        QuestHelper.shareInstance().getDbQueue().add(quest);
    }

    /**
     * Records a scan as one row with status "P", the current time as scan_time, ins_time 0, and
     * act_id, qp_id, qp_name and qp_score copied from the point details. A write error is only
     * logged and the preview restarts after 2000 ms with no dialog. When online with a registered
     * socket the scan is sent and the dialog waits for onSocketSyncCallback; otherwise success is
     * shown at once and the row stays pending for logout's upload.
     */
    public void saveData(final GetActionDetailObject data) {
        final ArrayList<GetActionAlreadyScanDetailObject> getActionAlreadyScanDetailObjects
                = new ArrayList<>();
        final GetActionAlreadyScanDetailObject getActionAlreadyScanDetailObject
                = new GetActionAlreadyScanDetailObject();
        // scan_time is kept in epoch milliseconds and formatted as "yyyy-MM-dd HH:mm:ss" only when
        // sent, here and in logout.
        getActionAlreadyScanDetailObject.scan_time = System.currentTimeMillis();
        getActionAlreadyScanDetailObject.qp_status = "P";
        getActionAlreadyScanDetailObject.act_id = data.act_id;
        getActionAlreadyScanDetailObject.qp_id = data.qp_id;
        getActionAlreadyScanDetailObject.qp_name = data.qp_name;
        getActionAlreadyScanDetailObject.qp_score = data.qp_score;
        getActionAlreadyScanDetailObject.ins_time = 0;
        getActionAlreadyScanDetailObjects.add(getActionAlreadyScanDetailObject);

        ReplaceGetActionAlreadyScanDetailQuest quest = new ReplaceGetActionAlreadyScanDetailQuest(this);
        quest.setData(getActionAlreadyScanDetailObjects);
        quest.setCallback(new QuestCallback<Boolean>() {
            @Override
            public void onGetResult(QuestResponse<Boolean> result) {
                if (result.error != null) {
                    //error
                    Log.e(Const.TAG,"ReplaceGetActionAlreadyScanDetailQuest error : " + result.error);
                    mainLayout.qrLayout.helper.restartPreviewAfterDelay(2000);
                }else if (NetHelper.isConnected(getContext())
                        && SocketSyncCenter.initInstance(getContext()).isRegistered()) {
                    // The callback is registered under this class's simple name before the scan is
                    // sent, so it is in place when the reply comes back.
                    SocketSyncCenter.getInstance()
                            .addSocketSyncCallback(MainActivity.class.getSimpleName(),
                                    onSocketSyncCallback);
                    SocketSyncCenter.getInstance()
                            .sendScanPoint(getActionAlreadyScanDetailObject.qp_id,
                                    getActionAlreadyScanDetailObject.qp_name,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                            .format(new Date(getActionAlreadyScanDetailObject.scan_time)));
                } else {
                    // With no network or no registered socket, success is reported from the local
                    // write alone.
                    soundFactory.scan_point_success.play();
                    dismissQRDialog();
                    final String getPointStr = data.qp_name;
                    QRDialog = DialogFactory.getInstance().buildPointAlertDialog(MainActivity.this,
                            mainLayout.getRatioX(), getPointStr, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissQRDialog();
                                    mainLayout.qrLayout.helper.restartPreviewAfterDelay(2000);
                                }
                            });
                    // The cancel listener also fires when the dialog is closed through
                    // dismissQRDialog, such as when the next scan result replaces it.
                    QRDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mainLayout.qrLayout.helper.restartPreviewAfterDelay(2000);
                        }
                    });
                    QRDialog.setCancelable(false);
                    QRDialog.setCanceledOnTouchOutside(false);
                    showQRDialog();
                }
            }
        });
        QuestHelper.shareInstance().getDbQueue().add(quest);
    }

    /**
     * Receives the answer to sendScanPoint. Success calls refreshData with isScanOk true and the
     * point name; a failure with a qpid calls it with false and the server message; a failure
     * without a qpid is dropped, leaving the row and the current dialog as they are.
     */
    SocketSyncCenter.SocketSyncCallback onSocketSyncCallback = new SocketSyncCenter.SocketSyncCallback() {
        @Override
        public void onSocketSyncFinished(final String QPID, final String qpname) {
            Log.e(Const.TAG,"success to scan qpid : " + QPID);
            refreshData(QPID, qpname,true,"");
        }

        @Override
        public void onSocketSyncFailed(final String qpid, final String qpname, final int statusCode,final String message) {
            if (TextUtils.isEmpty(qpid)) {
                return;
            }
            Log.e(Const.TAG,"failed to scan qpid : " + qpid);
            refreshData(qpid, qpname, false, message);
        }
    };

    /**
     * Updates the scan row for qpid with the isScanOk flag, then shows the outcome. The quest's
     * own error is not checked, so sound and dialog follow isScanOk alone: success plays
     * scan_point_success with a point dialog holding qp_name, failure plays beem5 with a failure
     * dialog holding message. Both dialogs are non-cancelable and restart the preview after 2000
     * ms when clicked or cancelled.
     */
    private void refreshData(String qpid,final String qp_name,final boolean isScanOk,final String message) {
        RefreshGetActionAlreadyScanByIdQuest quest =
                new RefreshGetActionAlreadyScanByIdQuest(this, qpid);
        quest.setIsScan(isScanOk);
        quest.setCallback(new QuestCallback<Boolean>() {
            @Override
            public void onGetResult(QuestResponse<Boolean> result) {
                if (isScanOk) {
                    soundFactory.scan_point_success.play();
                } else {
                    soundFactory.beem5.play();
                }
                dismissQRDialog();
                // For success with qp_name "Gate A" the dialog shows "Gate A"; for failure with
                // message "closed" it shows "closed" and qp_name is not used.
                final String getPointStr = isScanOk? qp_name : message;
                if (isScanOk) {
                    QRDialog = DialogFactory.getInstance().buildPointAlertDialog(
                            MainActivity.this,
                            mainLayout.getRatioX(), getPointStr, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissQRDialog();
                                    mainLayout.qrLayout.helper.restartPreviewAfterDelay(2000);
                                }
                            });
                    QRDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mainLayout.qrLayout.helper.restartPreviewAfterDelay(2000);
                        }
                    });
                    QRDialog.setCancelable(false);
                    QRDialog.setCanceledOnTouchOutside(false);
                } else {
                    QRDialog = DialogFactory.getInstance().buildFailedAlertDialog(
                            MainActivity.this,
                            mainLayout.getRatioX(), getPointStr, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissQRDialog();
                                    mainLayout.qrLayout.helper.restartPreviewAfterDelay(2000);
                                }
                            });
                    QRDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mainLayout.qrLayout.helper.restartPreviewAfterDelay(2000);
                        }
                    });
                    QRDialog.setCancelable(false);
                    QRDialog.setCanceledOnTouchOutside(false);
                }
                // One show call serves both branches, each of which has just assigned QRDialog.
                showQRDialog();
            }
        });

        QuestHelper.shareInstance().getDbQueue().add(quest);
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return mainLayout.qrLayout.helper.getViewfinderView();
    }

    @Override
    public CameraManager getCameraManager() {
        return mainLayout.qrLayout.helper.getCameraManager();
    }

    @Override
    public Handler getHandler() {
        return mainLayout.qrLayout.helper.getHandler();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go to the QR helper after the default handling.
        mainLayout.qrLayout.helper.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Does nothing when the camera permission is already held. When the system says a rationale
     * should be shown, a dialog explains it: confirming requests only the camera, cancelling
     * finishes the activity. Otherwise the camera and both external storage permissions are
     * requested in one call.
     */
    private void checkPermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                new AlertDialog.Builder(this)
                        .setMessage("使用此APP需要權限")
                        .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.CAMERA}, QR_PERMISSIONS_REQUEST_READ_CONTACTS);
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
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        QR_PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only this activity's request code is matched; grantResults[0] is the camera answer,
        // since the camera comes first in both request arrays.
        switch (requestCode) {
            case QR_PERMISSIONS_REQUEST_READ_CONTACTS: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            }
        }
    }
}

/*
 * Robolectric tests of app start and the login screen. They check the redirect to login when no
 * one is logged in, the event shown and the register link built from the event id, and a
 * successful login storing the account and reply. They also cover the validation and server error
 * dialogs, the push-token service started by the login screen, and the back-button exit dialog.
 */
package tw.ralsaren.qrpoint;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import tw.ralsaren.qrpoint.object.GetActionDataObject;
import tw.ralsaren.qrpoint.object.LoginObject;
import tw.ralsaren.qrpoint.object.UserAccountObject;
import tw.ralsaren.qrpoint.util.fcm.FcmRegisterIntentService;
import tw.ralsaren.qrpoint.util.fcm.GCMRegisterObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1-4, 18 and 20: app start, the login screen, logging in, register, push token and exit.
 */
public class LoginActivityTest extends AppTest {

    private static LoginActivity loginScreen() {
        LoginActivity login = start(LoginActivity.class, null);
        idleUntil("the event", () -> "城市尋寶集點活動".contentEquals(login.loginLayout.eventTitle.getText()));
        return login;
    }

    private static void type(LoginActivity login, String acc, String pass) {
        login.loginLayout.accountCell.edit.setText(acc);
        login.loginLayout.passwordCell.edit.setText(pass);
        login.loginLayout.loginBtn.performClick();
    }

    @Test
    public void appStartWithoutLoginOpensLogin() {
        // A launcher intent to the main screen, as the app icon would send, with nothing saved
        // from an earlier login.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), MainActivity.class.getName());
        MainActivity main = start(MainActivity.class, launch);
        assertNotNull(started(main, LoginActivity.class));
        assertTrue(main.isFinishing());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Starting the app also creates the notification channel with id "QrPoint".
        assertNotNull(nm.getNotificationChannel("QrPoint"));
    }

    @Test
    public void loginScreenShowsEventAndRegister() {
        LoginActivity login = loginScreen();
        assertEquals("A1047", GetActionDataObject.load(app()).act_id);
        assertEquals(View.VISIBLE, login.loginLayout.registerBtn.getVisibility());
        login.loginLayout.registerBtn.performClick();
        Intent view = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The register link carries the stored act_id, A1047, as its query value.
        assertEquals("https://event-points.example/regi?ad=A1047", view.getDataString());
    }

    @Test
    public void loginStoresAccountAndOpensMain() {
        LoginActivity login = loginScreen();
        type(login, "alice", "alice123");
        idleUntil("the main screen", () -> login.isFinishing());
        Intent main = started(login, MainActivity.class);
        assertTrue(main.getBooleanExtra("IsFromLogin", false));
        assertEquals("alice", UserAccountObject.load(app()).acc);
        assertEquals("alice123", UserAccountObject.load(app()).pass);
        assertEquals("王小明", LoginObject.load(app()).usr_name);
        // After saving the verify code, the test checks that no captured log line contains it.
        assertFalse(LoginObject.load(app()).verify_code.isEmpty());
        // the server's reply, with the verify code, stays out of the device log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(LoginObject.load(app()).verify_code));
        }
    }

    @Test
    public void loginErrorsShowDialogs() {
        LoginActivity login = loginScreen();
        type(login, "", "alice123");
        // The empty-account and empty-password checks happen before any request, so their dialogs
        // appear without idling.
        assertTrue(dialogText().contains("請輸入帳號"));
        type(login, "alice", "");
        assertTrue(dialogText().contains("請輸入密碼"));
        type(login, "alice", "wrong");
        idleUntilDialog("帳號或密碼錯誤");
        assertFalse(login.isFinishing());
        // A failed login stores no account: acc is left null or empty.
        assertTrue(UserAccountObject.load(app()).acc == null || UserAccountObject.load(app()).acc.isEmpty());
    }

    @Test
    public void loginScreenRegistersPushToken() {
        start(LoginActivity.class, null);
        // Robolectric only records started services, so the test builds the service itself and
        // runs onStartCommand to get the token stored.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(FcmRegisterIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(FcmRegisterIntentService.class, service).create().startCommand(0, 1);
        idleUntil("the stored token", () -> !GCMRegisterObject.load(app()).GCMToken.isEmpty());
    }

    @Test
    public void backAsksBeforeLeaving() {
        LoginActivity login = loginScreen();
        // Cancel must leave the task in front, and only the leave button may move it to the back.
        login.onBackPressed();
        assertTrue(dialogText().contains("確定要離開APP嗎?"));
        clickDialog("取消");
        assertEquals("", dialogText());
        assertFalse(shadowOf(login).isTaskMovedToBack());
        login.onBackPressed();
        clickDialog("離開");
        assertEquals("", dialogText());
        assertTrue(shadowOf(login).isTaskMovedToBack());
    }
}

/*
 * Drives push handling from the delivery entry points through to what the user sees. Covered are
 * the listener service, a launch intent carrying a push, the legacy intent service and the data
 * receiver. The announcement test runs its steps in a fixed order on one logged-in main screen: a
 * push, a known and an unknown announcement, a launch push, and finally a stored password that no
 * longer matches. The last test checks that pressing back on the main screen asks before moving
 * the task to the back.
 */
package tw.ralsaren.qrpoint;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import tw.ralsaren.qrpoint.object.GetActionAnnotationObject;
import tw.ralsaren.qrpoint.object.UserAccountObject;
import tw.ralsaren.qrpoint.util.fcm.FcmIntentService;
import tw.ralsaren.qrpoint.util.fcm.FirebaseDataReceiver;
import tw.ralsaren.qrpoint.util.fcm.MFcmListenerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 17 and 19: push announcements and the legacy push intent; job 20: leaving the main screen.
 */
public class PushTest extends AppTest {

    @Test
    public void pushShowsTheAnnouncement() throws Exception {
        // The same MainActivity instance is used for every later push, so each dialog and started
        // activity is looked up on it.
        MainActivity main = login("grace", "grace333");
        push("{\"SNO\":2,\"Title\":\"兌換時間延長\"}");
        idleUntilDialog("兌換時間延長");
        String log = "";
        // Every file in the app's files directory whose name starts with "log_" is concatenated,
        // so the title only has to appear in one of them.
        for (File f : app().getFilesDir().listFiles((dir, name) -> name.startsWith("log_"))) {
            log += new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(log, log.contains("兌換時間延長"));

        clickDialog("前往");
        Intent[] detail = new Intent[1];
        // The one-element array lets the lambda store the found intent, because a lambda may only
        // capture effectively final locals.
        idleUntil("the announcement", () -> (detail[0] = started(main, AnnotationDetailActivity.class)) != null);
        // The "Data" extra is JSON for the announcement; its sno must be 2, the SNO that was
        // pushed.
        assertEquals(2, new Gson().fromJson(detail[0].getStringExtra("Data"), GetActionAnnotationObject.class).sno);

        // SNO 99 still shows the push dialog, but following it must end in the not-found alert
        // instead of opening a detail screen.
        push("{\"SNO\":99,\"Title\":\"不存在\"}");
        idleUntilDialog("不存在");
        clickDialog("前往");
        idleUntilDialog("查無公告相關資訊");

        // A push that launches the app shows the same dialog once the main screen starts.
        Intent launch = new Intent(app(), MainActivity.class).putExtra("google.message_id", "0:1")
                .putExtra("Payload", "{\"SNO\":1,\"Title\":\"活動開幕\"}");
        start(MainActivity.class, launch);
        idleUntilDialog("活動開幕");

        // the password was changed elsewhere: the request fails, the hint closes and the alert shows
        UserAccountObject account = UserAccountObject.load(app());
        // Only the stored password changes; the session stays on the same main screen.
        account.pass = "changed";
        account.save(app());
        push("{\"SNO\":2,\"Title\":\"兌換時間延長\"}");
        idleUntilDialog("兌換時間延長");
        clickDialog("前往");
        idleUntilDialog("查無公告相關資訊");
    }

    /**
     * Builds a RemoteMessage whose data bundle holds just the "Payload" string and delivers it to
     * a freshly created listener service, as a real delivery would.
     */
    private static void push(String payload) {
        Bundle data = new Bundle();
        data.putString("Payload", payload);
        Robolectric.buildService(MFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void legacyPushPostsANotification() {
        // The intent carries only a "message" extra; startCommand runs the service with flags 0
        // and start id 1.
        Robolectric.buildService(FcmIntentService.class, new Intent().putExtra("message", "hello, {all}")).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil("the notification", () -> shadowOf(nm).getAllNotifications().size() > 0);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification must be posted on the "QrPoint" channel and carry the message text
        // verbatim, braces and comma included.
        assertEquals("QrPoint", n.getChannelId());
        assertEquals("hello, {all}", shadowOf(n).getContentText().toString());

        // The receiver is called directly; the test only checks that the raw Payload string shows
        // up in the log lines under its tag.
        new FirebaseDataReceiver().onReceive(app(), new Intent().putExtra("Payload", "{\"SNO\":2}"));
        String logged = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseDataReceiver")) {
            logged += item.msg + "\n";
        }
        assertTrue(logged, logged.contains("{\"SNO\":2}"));
    }

    @Test
    public void backOnTheMainScreenAsksToLeave() {
        MainActivity main = login("grace", "grace333");
        // Back is pressed on the main screen; it must ask for confirmation and, once the leave
        // button is chosen, move the task to the back.
        main.onBackPressed();
        idleUntilDialog("確定要離開APP嗎?");
        clickDialog("離開");
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }
}

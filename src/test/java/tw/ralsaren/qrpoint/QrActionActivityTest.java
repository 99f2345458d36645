/*
 * Covers the welcome screen button, scanning an event QR code, and the camera permission request
 * made on resume. Codes are put in front of the scanner with showQr before or while
 * QrActionActivity runs. A valid event code stores the event and opens login. Expired, unknown or
 * malformed codes each show their own dialog and store no event. Back from the scanner returns to
 * the welcome screen.
 */
package tw.ralsaren.qrpoint;

import android.Manifest;

import org.junit.Test;

import java.util.Arrays;

import tw.ralsaren.qrpoint.object.GetActionDataObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 21-23: the welcome screen, the event QR scan and the camera permission.
 */
public class QrActionActivityTest extends AppTest {

    /**
     * Joins an ACT_ID and KEY line between BEGIN:VCARD and END:VCARD with CRLF separators, the
     * form the scanner expects.
     */
    private static String card(String id, String key) {
        return "BEGIN:VCARD\r\nACT_ID:" + id + "\r\nKEY:" + key + "\r\nEND:VCARD";
    }

    @Test
    public void welcomeButtonOpensScanner() {
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        welcome.welcomeLayout.welcomeBtn.performClick();
        assertNotNull(started(welcome, QrActionActivity.class));
    }

    @Test
    public void eventQrStoresEventAndOpensLogin() throws Exception {
        // The code is shown before the activity starts, so the first frame the scanner reads is
        // this card.
        showQr(card("A1047", "225512378676128"));
        QrActionActivity scan = start(QrActionActivity.class, null);
        idleUntil("the login screen", () -> scan.isFinishing());
        assertNotNull(started(scan, LoginActivity.class));
        // The scanned ACT_ID must be persisted, since it is read back through
        // GetActionDataObject.load.
        assertEquals("A1047", GetActionDataObject.load(app()).act_id);
    }

    @Test
    public void badEventQrsShowDialogs() throws Exception {
        showQr(card("A0999", "118800223344556"));
        QrActionActivity scan = start(QrActionActivity.class, null);
        idleUntilDialog("此活動已失效");
        // The next code is in place before the dialog is confirmed, and 2.1 seconds of idle time
        // pass before the following dialog is awaited.
        showQr(card("A1047", "000000000000000"));
        clickDialog("確認");
        idle(2100);
        idleUntilDialog("查無此活動");
        showQr("hello");
        clickDialog("確認");
        idle(2100);
        idleUntilDialog("無效的QR Code");
        assertNull(started(scan, LoginActivity.class));
        // Both null and an empty act_id count as no event stored.
        assertTrue(GetActionDataObject.load(app()).act_id == null || GetActionDataObject.load(app()).act_id.isEmpty());
        scan.onBackPressed();
        // Back from the scanner must start WelcomeActivity and finish the scanner itself.
        assertNotNull(started(scan, WelcomeActivity.class));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void resumeAsksForCamera() {
        // With CAMERA denied, resuming the scanner has to issue a permission request that includes
        // CAMERA.
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        QrActionActivity scan = start(QrActionActivity.class, null);
        assertTrue(Arrays.asList(shadowOf(scan).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
    }

    @Test
    public void resumeExplainsCameraWhenAsked() {
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        // When a rationale should be shown, the explanation dialog appears instead and no request
        // is made yet.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        QrActionActivity scan = start(QrActionActivity.class, null);
        assertTrue(dialogText().contains("使用此APP需要權限"));
        assertNull(shadowOf(scan).getLastRequestedPermission());
    }
}

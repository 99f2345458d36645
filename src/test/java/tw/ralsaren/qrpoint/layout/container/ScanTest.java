/*
 * Runs the main screen's scan and points pages end to end, paged by index. Page 1 is the scanner,
 * which registers a socket and closes it when left. Page 2 is the points list and score. Scans go
 * in as vCard text through showQr and are judged by the dialog they bring. Rows are checked
 * afterwards in the scans table. The offline test depends on order: scan offline, leave while
 * still offline, then restore the network before opening page 2.
 */
package tw.ralsaren.qrpoint.layout.container;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import org.junit.Test;

import tw.ralsaren.qrpoint.AppTest;
import tw.ralsaren.qrpoint.MainActivity;
import tw.ralsaren.qrpoint.db.dbutil.GetActionDetailAlreadyScanDetailDbUtil;
import tw.ralsaren.qrpoint.layout.MainLayout;
import tw.ralsaren.qrpoint.object.GetActionAlreadyScanDetailObject;
import tw.ralsaren.qrpoint.util.SocketSyncCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan page with the stand-in camera and socket, and the points page (jobs 8, 9, 10).
 */
public class ScanTest extends AppTest {

    @Test
    public void scanPageRegistersSocketAndLeavingClosesIt() {
        // Each test logs in as a user whose server-side scans differ; bob already has two.
        MainActivity main = login("alice", "alice123");
        page(main, 1);
        // The socket must report registered before any scan, since a scan made earlier would not
        // reach it.
        idleUntil("socket registered", () -> SocketSyncCenter.getInstance().isRegistered());
        page(main, 0);
        idleUntil("socket closed", () -> !SocketSyncCenter.getInstance().isConnected());
    }

    @Test
    public void scanPointsAndRejectBadCodes() throws Exception {
        MainActivity main = login("alice", "alice123");
        page(main, 1);
        idleUntil("socket registered", () -> SocketSyncCenter.getInstance().isRegistered());
        // The success dialog's text must begin with the success words followed by "|", and the row
        // for QP01 is then stored with status "Y".
        assertTrue(scan(vcard("K7Q2", "QP01"), "服務台").startsWith("掃描成功|"));
        assertEquals("Y", row("QP01").qp_status);
        // The count is taken after the first scan so the rejected scans below can be shown to add
        // nothing.
        int rows = new GetActionDetailAlreadyScanDetailDbUtil(app()).getCount();

        scan(vcard("K7Q2", "QP01"), "重複掃瞄");
        scan(vcard("K7Q2", "QP77"), "無效的QR Code");
        scan(vcard("K7Q2", "QP03"), "無效的QR Code");
        // A repeat, an unknown point id, QP03 and a plain URL each give their own rejection
        // dialog.
        scan("https://event-points.example/act/A1047", "無效的QR Code");
        assertEquals(rows, new GetActionDetailAlreadyScanDetailDbUtil(app()).getCount());
    }

    @Test
    public void pointsPageShowsScoreAndScans() {
        MainActivity main = login("bob", "bob456");
        PointLayout points = layout(main).pointLayout;
        page(main, 2);
        idleUntil("bob's scans", () -> points.adapter.getCount() == 2);
        // Index 10 is the blank image, so the counter reads six blanks then 2 and 0, a score of
        // 20.
        int[] digits = {10, 10, 10, 10, 10, 10, 2, 0};
        for (int i = 0; i < digits.length; i++) {
            assertEquals(PointLayout.pointres[digits[i]],
                    shadowOf(points.pointImages[i].getDrawable()).getCreatedFromResId());
        }
        assertEquals("展覽館", points.adapter.getItem(0).qp_name);
        // The first of bob's scans has status Y and the second N.
        assertEquals("YN", points.adapter.getItem(0).qp_status + points.adapter.getItem(1).qp_status);
    }

    @Test
    public void offlineScanIsKeptThenUploadedOnPointsPage() throws Exception {
        MainActivity main = login("alice", "alice123");
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        page(main, 1);
        assertTrue(scan(vcard("M4X9", "QP02"), "展覽館").startsWith("掃描成功|"));
        // Offline, the scan still succeeds locally but is stored with status "P".
        assertEquals("P", row("QP02").qp_status);
        // left while still offline: leaving online without a socket fails (QrLayout.leave)
        page(main, 0);

        shadowOf(cm).setActiveNetworkInfo(online);
        PointLayout points = layout(main).pointLayout;
        page(main, 2);
        // The page is polled until QP02 shows status "Y", which only happens once the pending scan
        // has reached the server and come back.
        idleUntil("the scan back from the server", () -> {
            for (int i = 0; i < points.adapter.getCount(); i++) {
                if ("QP02".equals(points.adapter.getItem(i).qp_id)) {
                    return "Y".equals(points.adapter.getItem(i).qp_status);
                }
            }
            return false;
        });
        assertEquals("Y", row("QP02").qp_status);
    }

    /**
     * Puts a KEY and a NOTE line between the vCard markers with CRLF separators; the NOTE holds
     * the point id.
     */
    private static String vcard(String key, String note) {
        return "BEGIN:VCARD\r\nKEY:" + key + "\r\nNOTE:" + note + "\r\nEND:VCARD";
    }

    private static MainLayout layout(Activity main) {
        // The main layout is the first child of the activity's content frame.
        return (MainLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Reads one scan row straight from the database by qp_id.
     */
    private static GetActionAlreadyScanDetailObject row(String qpid) {
        return new GetActionDetailAlreadyScanDetailDbUtil(app()).searchByID(qpid);
    }

    /** Shows the code to the camera, waits for the dialog it brings, closes it and returns its text. */
    private static String scan(String code, String expected) throws Exception {
        showQr(code);
        idleUntilDialog(expected);
        String text = dialogText();
        clickDialog("確認");
        return text;
    }
}

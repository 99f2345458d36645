/*
 * Robolectric tests of the main screen after logging in with test accounts. They cover the tab
 * names, the tables filled after login, the event page's pull-to-refresh and link, the web page's
 * menu URL, and the profile. The logout test is the longest: a pending scan blocks logout while
 * offline or when the stored password is wrong. Once the password is restored, logout uploads the
 * scan and clears all stored data, and logging in again shows the server now holds the scan as
 * "Y".
 */
package tw.ralsaren.qrpoint;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;

import org.junit.Test;

import java.lang.reflect.Field;

import tw.ralsaren.qrpoint.db.dbutil.GetActionDetailAlreadyScanDetailDbUtil;
import tw.ralsaren.qrpoint.db.dbutil.GetActionDetailDBUtil;
import tw.ralsaren.qrpoint.layout.container.ActionLayout;
import tw.ralsaren.qrpoint.object.GetActionAlreadyScanDetailObject;
import tw.ralsaren.qrpoint.object.GetActionDataObject;
import tw.ralsaren.qrpoint.object.LoginObject;
import tw.ralsaren.qrpoint.object.UserAccountObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen after login: tabs, event page, external page, profile and logout (jobs 6, 7, 11,
 * 12, 14).
 */
public class MainActivityTest extends AppTest {

    @Test
    public void mainScreenHasMenuTabsAndTables() {
        MainActivity main = login("bob", "bob456");
        // The six tab names are read from the pager adapter in order, at positions 0 through 5.
        String[] names = {"活動介紹", "掃描點位", "我的積分", "活動網站", "我的資料", "最新消息"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], main.mainLayout.pagerAdapter.getItem(i).text);
        }
        assertEquals(4, new GetActionDetailDBUtil(app()).getCount());
        // The scan history arrives later than the detail table, so the test waits for its two
        // rows.
        idleUntil("bob's scan history", () -> new GetActionDetailAlreadyScanDetailDbUtil(app()).getCount() == 2);
        page(main, 2);
        assertEquals("我的積分", main.mainLayout.title.getText().toString());
    }

    @Test
    public void eventPageShowsRefreshesAndOpensLink() throws Exception {
        MainActivity main = login("bob", "bob456");
        ActionLayout action = main.mainLayout.actionLayout;
        assertEquals("城市尋寶集點活動", action.title.getText().toString());
        assertEquals("走訪各點位掃描 QR Code，集滿積分即可兌換紀念品。", action.detail.getText().toString());

        // a stale stored event comes back from the server on pull to refresh
        GetActionDataObject stale = GetActionDataObject.load(app());
        stale.qp_name = "舊名稱";
        stale.save(app());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) action.getChildAt(0);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, as a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idleUntil("the event again", () -> "城市尋寶集點活動".equals(GetActionDataObject.load(app()).qp_name));
        assertEquals("城市尋寶集點活動", action.title.getText().toString());

        action.gogoAndroid.performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://event-points.example/act/A1047", view.getDataString());
    }

    @Test
    public void externalPageLoadsMenuLink() {
        MainActivity main = login("bob", "bob456");
        page(main, 3);
        String code = LoginObject.load(app()).verify_code;
        // The loaded URL joins the event id with the verify code stored at login.
        assertEquals("https://event-points.example/menu?ad=A1047&dc=" + code,
                shadowOf(main.mainLayout.outSideLinkLayout.webView).getLastLoadedUrl());
    }

    @Test
    public void profileShowsUserAndOpensChangePassword() {
        MainActivity main = login("bob", "bob456");
        page(main, 4);
        String shown = texts(main.mainLayout.personLayout);
        // texts gives label|value pairs, so each check matches a label directly followed by its
        // value.
        assertTrue(shown, shown.contains("姓名|陳大華|") && shown.contains("信箱|bob|"));
        main.mainLayout.personLayout.changePasswordBtn.performClick();
        assertNotNull(started(main, ChangePasswordActivity.class));
    }

    /** Logout whose upload can't go: the dialog tells why, the user stays, the scan stays "P". */
    private static void logoutKeepsThePendingScan(MainActivity main, String dialog) {
        main.mainLayout.personLayout.logoutBtn.performClick();
        idleUntilDialog("確認登出?");
        clickDialog("登出");
        idleUntilDialog(dialog);
        clickDialog("確認");
        assertFalse(main.isFinishing());
        // The scan's status must still read "P" after a logout that failed.
        assertEquals("P", new GetActionDetailAlreadyScanDetailDbUtil(app()).searchByID("QP04").qp_status);
    }

    @Test
    public void logoutUploadsPendingScansThenClearsData() {
        MainActivity main = login("alice", "alice123");
        // the scan history loads twice after login (onCreate and IsFromLogin) and replaces the
        // table; let both land before adding the row
        long settled = System.currentTimeMillis() + 1000;
        // The condition only becomes true as time passes, so this runs the looper for about a
        // second.
        idleUntil("the scan history", () -> System.currentTimeMillis() > settled);
        // a scan kept while offline
        GetActionAlreadyScanDetailObject pending = new GetActionAlreadyScanDetailObject();
        pending.act_id = "A1047";
        pending.qp_id = "QP04";
        pending.qp_name = "紀念品店";
        pending.qp_score = 40;
        pending.qp_status = "P";
        pending.scan_time = System.currentTimeMillis();
        GetActionDetailAlreadyScanDetailDbUtil scans = new GetActionDetailAlreadyScanDetailDbUtil(app());
        scans.insert(pending);
        page(main, 4);

        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, NetHelper.isConnected returns false, so logout must refuse to
        // upload the pending scan.
        shadowOf(cm).setActiveNetworkInfo(null);
        logoutKeepsThePendingScan(main, "有待同步資料無法上傳,請稍後再試");

        shadowOf(cm).setActiveNetworkInfo(online);
        // the password was changed elsewhere: the server refuses the upload, nothing is dropped
        UserAccountObject account = UserAccountObject.load(app());
        // A wrong stored password makes the server refuse the upload; the scan must stay in the
        // table.
        account.pass = "changed";
        account.save(app());
        logoutKeepsThePendingScan(main, "帳號或密碼錯誤");

        account.pass = "alice123";
        account.save(app());
        main.mainLayout.personLayout.logoutBtn.performClick();
        idleUntilDialog("確認登出?");
        clickDialog("登出");
        idleUntil("the login screen", () -> main.isFinishing());
        assertNotNull(started(main, LoginActivity.class));
        // After a successful logout, the stored event, login reply, account and both tables are
        // all empty.
        assertTrue(GetActionDataObject.load(app()).act_id.isEmpty());
        assertNull(LoginObject.load(app()).verify_code);
        assertNull(UserAccountObject.load(app()).acc);
        assertEquals(0, new GetActionDetailAlreadyScanDetailDbUtil(app()).getCount());
        assertEquals(0, new GetActionDetailDBUtil(app()).getCount());

        // the pending scan reached the server before the data was dropped
        login("alice", "alice123");
        idleUntil("alice's uploaded scan", () -> new GetActionDetailAlreadyScanDetailDbUtil(app()).searchByID("QP04") != null);
        assertEquals("Y", new GetActionDetailAlreadyScanDetailDbUtil(app()).searchByID("QP04").qp_status);
    }
}

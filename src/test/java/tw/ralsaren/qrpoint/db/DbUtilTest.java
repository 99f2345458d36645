/*
 * Exercises the two SQLite helpers for point definitions and recorded scans, their refresh quests,
 * and the full reset. Each table test clears its table and then inserts rows in shuffled order. It
 * checks that reads come back sorted by qp_id, that lookups find all fields, and that delete and
 * deleteAll shrink the count. The refresh test shows that a list containing a null makes the quest
 * fail and leaves the earlier rows in place.
 */
package tw.ralsaren.qrpoint.db;

import org.junit.Test;

import java.util.ArrayList;

import tw.ralsaren.qrpoint.AppTest;
import tw.ralsaren.qrpoint.db.dbquest.RefreshAllGetActionAlreadyScanQuest;
import tw.ralsaren.qrpoint.db.dbquest.RefreshAllGetActionDetailQuest;
import tw.ralsaren.qrpoint.db.dbutil.GetActionDetailAlreadyScanDetailDbUtil;
import tw.ralsaren.qrpoint.db.dbutil.GetActionDetailDBUtil;
import tw.ralsaren.qrpoint.object.GetActionAlreadyScanDetailObject;
import tw.ralsaren.qrpoint.object.GetActionDetailObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class DbUtilTest extends AppTest {

    /**
     * Builds a point row for event A1047 whose name is "點" followed by the id and whose qp_yn is
     * "Y"; only the id, code and score vary.
     */
    private static GetActionDetailObject point(String id, String code, int score) {
        GetActionDetailObject p = new GetActionDetailObject();
        p.act_id = "A1047";
        p.qp_id = id;
        p.qp_code = code;
        p.qp_name = "點" + id;
        p.qp_score = score;
        p.qp_yn = "Y";
        return p;
    }

    /**
     * Builds a scan row with a fixed scan_time and regi_sno so that field round-trips can be
     * checked exactly.
     */
    private static GetActionAlreadyScanDetailObject scan(String id, int score, String status) {
        GetActionAlreadyScanDetailObject s = new GetActionAlreadyScanDetailObject();
        s.act_id = "A1047";
        s.qp_id = id;
        s.qp_name = "點" + id;
        s.qp_score = score;
        s.qp_status = status;
        s.scan_time = 1700000000123L;
        s.regi_sno = "R1";
        return s;
    }

    @Test
    public void pointsTable() {
        GetActionDetailDBUtil util = new GetActionDetailDBUtil(app());
        // Clearing first makes the counts below depend only on this test's inserts.
        util.deleteAll();
        util.insert(point("QP03", "P8D3", 100));
        util.insert(point("QP01", "K7Q2", 5));
        // replace on an id that is not yet present adds a row, which is why the count is 3.
        util.replace(point("QP02", "M4X9", 40));
        assertEquals(3, util.getCount());
        String order = "";
        for (GetActionDetailObject p : util.getAllItem()) {
            order += p.qp_id + " ";
        }
        // The rows were inserted as QP03, QP01, QP02 but are read back ascending by qp_id.
        assertEquals("QP01 QP02 QP03 ", order);
        GetActionDetailObject found = util.searchByID("QP02");
        assertEquals("M4X9", found.qp_code);
        assertEquals(40, found.qp_score);
        assertEquals("點QP02", found.qp_name);
        util.delete("QP01");
        // A lookup for a deleted id yields null rather than an empty object.
        assertNull(util.searchByID("QP01"));
        assertEquals(2, util.getCount());
        util.deleteAll();
        assertEquals(0, util.getCount());
    }

    @Test
    public void scansTable() {
        GetActionDetailAlreadyScanDetailDbUtil util = new GetActionDetailAlreadyScanDetailDbUtil(app());
        util.deleteAll();
        util.insert(scan("QP03", 100, "Y"));
        util.insert(scan("QP01", 5, "N"));
        // replace stores the row with status "P" so the lookup below can tell it apart.
        util.replace(scan("QP02", 40, "P"));
        ArrayList<GetActionAlreadyScanDetailObject> all = util.getAllItem();
        assertEquals(3, all.size());
        assertEquals("QP01", all.get(0).qp_id);
        assertEquals("QP03", all.get(2).qp_id);
        GetActionAlreadyScanDetailObject found = util.searchByID("QP02");
        assertEquals("P", found.qp_status);
        // 1700000000123 exceeds the int range, so this proves scan_time is kept as a full long.
        assertEquals(1700000000123L, found.scan_time);
        assertEquals("R1", found.regi_sno);
        util.delete("QP02");
        assertNull(util.searchByID("QP02"));
        assertEquals(2, util.getCount());
        util.deleteAll();
        assertEquals(0, util.getCount());
    }

    @Test
    public void failedRefreshKeepsTheStoredRows() {
        GetActionDetailDBUtil points = new GetActionDetailDBUtil(app());
        points.deleteAll();
        points.insert(point("QP01", "K7Q2", 10));
        // the server's list holds an element that can't be stored
        ArrayList<GetActionDetailObject> newPoints = new ArrayList<>();
        newPoints.add(point("QP02", "M4X9", 40));
        // The null element is what makes the refresh fail partway through.
        newPoints.add(null);
        RefreshAllGetActionDetailQuest refreshPoints = new RefreshAllGetActionDetailQuest(app());
        refreshPoints.setData(newPoints);
        assertFalse(refreshPoints.excuteMessage().isSuccess);
        // After the failed refresh the table still holds only the original QP01 row with its code,
        // and QP02 was not added.
        assertEquals(1, points.getCount());
        assertEquals("K7Q2", points.searchByID("QP01").qp_code);

        GetActionDetailAlreadyScanDetailDbUtil scans = new GetActionDetailAlreadyScanDetailDbUtil(app());
        scans.deleteAll();
        scans.insert(scan("QP01", 10, "P"));
        ArrayList<GetActionAlreadyScanDetailObject> newScans = new ArrayList<>();
        newScans.add(null);
        RefreshAllGetActionAlreadyScanQuest refreshScans = new RefreshAllGetActionAlreadyScanQuest(app());
        refreshScans.setData(newScans);
        // The scans refresh behaves the same way: it fails, and the earlier "P" row is untouched.
        assertFalse(refreshScans.excuteMessage().isSuccess);
        assertEquals("P", scans.searchByID("QP01").qp_status);
    }

    @Test
    public void dropAndRecreateEmptiesBothTables() {
        new GetActionDetailDBUtil(app()).insert(point("QP01", "K7Q2", 10));
        new GetActionDetailAlreadyScanDetailDbUtil(app()).insert(scan("QP01", 10, "Y"));
        // Called on the shared DBHelper instance; afterwards both tables exist again but hold no
        // rows.
        DBHelper.getInstance(app()).dropAndRecreate(app());
        assertEquals(0, new GetActionDetailDBUtil(app()).getCount());
        assertEquals(0, new GetActionDetailAlreadyScanDetailDbUtil(app()).getCount());
    }
}

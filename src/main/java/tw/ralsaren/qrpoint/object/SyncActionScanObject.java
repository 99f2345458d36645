/*
 * scan_time is a String here, unlike the long in GetActionAlreadyScanDetailObject.
 */
package tw.ralsaren.qrpoint.object;

public class SyncActionScanObject {
    public String qp_id;
    public String scan_time;
}

/*
 * Element type of the list that ApiFactory.GetActionAlreadyScanDetail delivers; name and status
 * start empty and score at zero.
 */
package tw.ralsaren.qrpoint.object;

public class GetActionAlreadyScanDetailObject {
    public String regi_sno;
    public String qp_id;
    public String qp_name = "";
    public int qp_score = 0;
    public String qp_status = "";
    public long ins_time;
    public long scan_time;
    public String act_id;
    public String pay_yn;
}

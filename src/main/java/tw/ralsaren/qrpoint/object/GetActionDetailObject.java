/*
 * Element type of the list that ApiFactory.GetActionDetail delivers; nothing has defaults.
 */
package tw.ralsaren.qrpoint.object;

public class GetActionDetailObject {
    public String qp_id;
    public String act_id;
    public String qp_code;
    public String qp_yn;
    public String qp_name;
    public int qp_score;
}

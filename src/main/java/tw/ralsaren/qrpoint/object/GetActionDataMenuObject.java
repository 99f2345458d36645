/*
 * One entry of GetActionDataObject.qp_menu: a key and a Name, both empty by default.
 */
package tw.ralsaren.qrpoint.object;

public class GetActionDataMenuObject {
    public String key = "";
    public String Name = "";
}

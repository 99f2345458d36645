/*
 * Plain holder pairing an id with a key; both start null.
 */
package tw.ralsaren.qrpoint.object;

public class QrActionObject {
    public String id;
    public String key;
}

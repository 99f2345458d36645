/*
 * Shared log tag and notification id strings for the app.
 */
package tw.ralsaren.qrpoint;

public class Const {

    public static final String TAG = "QrPoint";
    public static final String NotificationId = "QrPoint";

}

/*
 * Holds the FCM token and persists it under the key "TOKEN" in the private "FCM"
 * shared-preferences file.
 */
package tw.ralsaren.qrpoint.util.fcm;

import android.content.Context;
import android.content.SharedPreferences;

public class GCMRegisterObject
{
    public String GCMToken;


    public static final GCMRegisterObject load(Context context)
    {
        GCMRegisterObject object = new GCMRegisterObject();


        SharedPreferences spf = context.getSharedPreferences("FCM", Context.MODE_PRIVATE);
        // Returns an empty string when no token has been saved yet.
        object.GCMToken = spf.getString("TOKEN", "");

        return object;

    }

    public void save(Context context)
    {
        SharedPreferences spf = context.getSharedPreferences("FCM", Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread.
        spf.edit().putString("TOKEN", this.GCMToken).commit();

    }


}

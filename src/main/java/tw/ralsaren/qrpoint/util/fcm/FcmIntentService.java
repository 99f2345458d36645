/*
 * Turns an incoming intent's extras into one status-bar notification that opens MainActivity when
 * tapped. onHandleIntent runs on the IntentService worker thread and builds a JSONObject from the
 * extras. It then hands the "message" value to sendNotification, which posts the notification
 * under a fixed id.
 */
package tw.ralsaren.qrpoint.util.fcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

import tw.ralsaren.qrpoint.Const;
import tw.ralsaren.qrpoint.MainActivity;
import tw.ralsaren.qrpoint.R;

/**
 * Reads the "message" string from the intent extras and passes it to sendNotification.
 */
public class FcmIntentService extends IntentService
{
    /**
     * A fixed id means each new notification replaces the one still showing instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;

    public FcmIntentService()
    {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Bundle extras = intent.getExtras();
        // An intent with empty extras posts nothing.
        if (!extras.isEmpty())
        {
            try
            {

                // Each extra is copied into a JSON object as it is, whatever its text holds.
                JSONObject json = new JSONObject();
                for (String key : extras.keySet()) {
                    json.put(key, extras.get(key));
                }

                // If there is no "message" key, getString throws JSONException, and the catch
                // below only prints it, so no notification is posted.
                sendNotification(json.getString("message"));


            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * Posts msg on the app's channel; tapping it opens MainActivity.
     */
    private void sendNotification(String msg)
    {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
        // and updates it each time.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Const.NotificationId)
                .setSmallIcon(R.drawable.android_notification)
                .setContentTitle("QrPoint")
                .setContentText(msg)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }


}

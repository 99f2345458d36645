/*
 * Handles incoming FCM messages. Each one is logged to logcat and appended to an hourly text file
 * in app storage, and any message carrying data is forwarded to FCMRefreshCenter. When the message
 * also has a notification part, its body travels with the data; otherwise the body sent is an
 * empty string. writeToLog is the shared helper for the file output.
 */
package tw.ralsaren.qrpoint.util.fcm;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import tw.ralsaren.qrpoint.Const;

public class MFcmListenerService extends FirebaseMessagingService
{


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);

        SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyy_MM_dd_hh");
        String nowDate = logDateFormat.format(new Date(System.currentTimeMillis()));
        // The file name takes the date and the 12-hour-clock hour from the pattern above, and each
        // line starts with a minute_second stamp such as 07_42 from the format below.
        String logFileString = "log_" + nowDate + ".txt";
        SimpleDateFormat logTimeFormat = new SimpleDateFormat("mm_ss");


        Log.e(Const.TAG, "receive FCM Message");
        writeToLog(logTimeFormat.format(new Date(System.currentTimeMillis())) + " receive FCM Message \n", logFileString);

        if (remoteMessage != null)
        {
            String log = " receive FCM Message : " + remoteMessage.getFrom() + "\n" +
                    "      data : " + remoteMessage.getData().toString() + " \n";

            Log.e(Const.TAG, "receive FCM Message : " + remoteMessage.getFrom() + "\ndata : " + remoteMessage.getData().toString());
            writeToLog(logTimeFormat.format(new Date(System.currentTimeMillis())) + log, logFileString);


            String from = remoteMessage.getFrom();

            Map<String, String> data = remoteMessage.getData();

            // Messages with no data are only logged and never reach the listener.
            if (data != null && data.size() > 0)
            {
                Log.e(Const.TAG, "data ActionType : " + data.get("ActionType"));

                Log.e(Const.TAG, "data URL : " + data.get("URL"));


                // Both stay empty unless a notification part is present, and only the body is
                // passed on.
                String sDataTitle = "", sDataBody = "";

                if (remoteMessage.getNotification() != null)
                {

                    //是data訊息 有通知
                    log = " receive FCM notify Message : " + remoteMessage.getNotification().getBody() + "\n";
                    Log.e(Const.TAG, "receive FCM notify Message : " + remoteMessage.getNotification().getBody());
                    writeToLog(logTimeFormat.format(new Date(System.currentTimeMillis())) + log, logFileString);

                    sDataBody = remoteMessage.getNotification().getBody();
                    Log.e(Const.TAG, "data body : " + sDataBody);

                    sDataTitle = remoteMessage.getNotification().getTitle();
                    Log.e(Const.TAG, "data title : " + sDataTitle);
                }

                FCMRefreshCenter.getInstance().sendNotify(data, sDataBody);

            }

        }

    }


    /**
     * Appends data to fileName in the app's own files folder.
     */
    public void writeToLog(String data, String fileName)
    {
        try
        {
            // MODE_APPEND adds to the file if it exists and creates it otherwise. A failure is
            // only logged, so message handling carries on.
            FileOutputStream fos = openFileOutput(fileName, Context.MODE_APPEND);
            fos.write(data.getBytes("UTF-8"));
            fos.close();
        } catch (Exception e)
        {
            Log.e(Const.TAG, "write log failed : " + e.getMessage());
        }
    }


}

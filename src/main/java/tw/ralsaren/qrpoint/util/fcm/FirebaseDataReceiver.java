/*
 * Broadcast receiver that reads the "data" bundle and the "Body" and "Payload" string extras from
 * an incoming intent and logs each of them. When Payload is non-empty, it also works out a
 * horizontal scale factor from the screen width and logs it. Nothing else is done with these
 * values here.
 */
package tw.ralsaren.qrpoint.util.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.Gson;

public class FirebaseDataReceiver extends WakefulBroadcastReceiver {


    private final String TAG = "FirebaseDataReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "FirebaseDataReceiver I'm in!!!");


        Bundle bundle = intent.getBundleExtra("data");
        String body = intent.getStringExtra("Body");
        String payload = intent.getStringExtra("Payload");

        Log.e(TAG, "FirebaseDataReceiver " + intent.getExtras());
        Log.e(TAG, "FirebaseDataReceiver " + bundle);
        Log.e(TAG, "FirebaseDataReceiver " + body);
        Log.e(TAG, "FirebaseDataReceiver " + payload);



        if (!TextUtils.isEmpty(payload)) {

            Gson gson = new Gson();

            // Width is in physical pixels, so a 720-pixel-wide screen gives 720 / 1080 ≈ 0.667 and
            // a 1440-pixel one about 1.333.
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

            // scale relative to a 1080px-wide reference display
            float scalex = displayMetrics.widthPixels / 1080F;

            Log.e(TAG, "FirebaseDataReceiver " + displayMetrics.widthPixels + "," + displayMetrics.heightPixels + "," + scalex);


        }

    }


    /**
     * Generic envelope holding a message type, sender type and id, incident and connection ids,
     * and a payload of type T. As a non-static inner class, an instance needs an enclosing
     * FirebaseDataReceiver.
     */
    public class ReceiverMessage<T> {
        public int MessageType;
        public int FromPersonType;
        public int FromPersonId;
        public String IncidentId;
        public String ConnectionId;
        public T Message;
    }


}

/*
 * Fetches the current FCM registration token, stores it in shared preferences through
 * GCMRegisterObject and reports the outcome. A caller may pass a ResultReceiver under the
 * "Receiver" extra. It gets code 0 on success, or code 1 with the error text under "FCM ERROR".
 * After a successful save, the FCMRefreshCenter listener is also told that the token changed.
 */
package tw.ralsaren.qrpoint.util.fcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import tw.ralsaren.qrpoint.Const;

public class FcmRegisterIntentService extends IntentService {

    static String TAG = "FcmRegisterIntentService";

    public FcmRegisterIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {


        Log.e(Const.TAG, "Start FCM Registration Token");


        ResultReceiver receiver = intent.getParcelableExtra("Receiver");


        try {
            // Locks on the static TAG string so overlapping registrations in this process run one
            // at a time.
            synchronized (TAG) {
                FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();

                String GCMtoken = instanceID.getToken();

                Log.e(Const.TAG, "FCM Registration Token received");

                GCMRegisterObject gcmRegisterObject = new GCMRegisterObject();

                gcmRegisterObject.GCMToken = GCMtoken;

                gcmRegisterObject.save(getApplicationContext());

                if (receiver != null) {
                    receiver.send(0, null);
                }

                // Runs only on success, after the receiver has been told.
                FCMRefreshCenter.getInstance().sendRefresh();

            }
        } catch (Exception e) {
            Log.e(Const.TAG, "FCM Registration failed : " + e.toString());

            if (receiver != null) {
                Bundle bundle = new Bundle();
                bundle.putString("FCM ERROR", e.toString());
                receiver.send(1, bundle);
            }

        }


    }

}

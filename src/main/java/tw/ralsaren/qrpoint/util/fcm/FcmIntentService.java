package tw.ralsaren.qrpoint.util.fcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads the "message" string from the first object in the intent extras and passes it to
 * sendNotification.
 */
public class FcmIntentService extends IntentService
{
    public static final int NOTIFICATION_ID = 1;

    public FcmIntentService()
    {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Bundle extras = intent.getExtras();
        if (!extras.isEmpty())
        {
            try
            {

                // Relies on the bundle's text form, Bundle[{...}]. Stripping "Bundle" leaves
                // [{...}], which is tokenized as a JSON array of objects.
                JSONTokener jsonResponse = new JSONTokener(extras.toString().replaceAll
                        ("Bundle", ""));

                JSONArray jsonArray = (JSONArray) jsonResponse.nextValue();
                JSONObject json = ((JSONObject) jsonArray.get(0));

                // A missing "message" key throws JSONException, which is only printed.
                sendNotification(json.getString("message"));


            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }


    private void sendNotification(String msg)
    {

    }


}

/*
 * Holds one activity's data as delivered by ApiFactory.GetActionData and keeps one copy on the
 * device, serialized by Gson as a single JSON string under key Data in the private ActionData
 * preferences file. load reads it back, save overwrites it and clear resets it, each call opening
 * the same file through getPreferences. Fields with initial values keep them after load when the
 * stored JSON lacks them, because Gson builds the instance through the no-argument constructor.
 */
package tw.ralsaren.qrpoint.object;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;

public class GetActionDataObject {
    public String act_code;
    public String act_id = "";
    public String qp_name = "";
    public String qp_content = "";
    public String qp_content_img = "";
    public String qp_content_link = "";
    public String qp_img = "";
    public ArrayList<GetActionDataMenuObject> qp_menu = new ArrayList<>();
    public String qp_url_regi;
    public String qp_url_pwd;
    public String qp_menu_link;
    public String qp_endtime;
    public String act_yn;

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("ActionData", Context.MODE_PRIVATE);
    }

    public static GetActionDataObject load(Context context) {
        SharedPreferences spf = getPreferences(context);
        // This preset instance is what the caller gets if the stored text fails to parse, since
        // the exception is swallowed.
        GetActionDataObject gado = new GetActionDataObject();
        // With nothing stored yet, the "{}" fallback parses into an object holding only the
        // defaults above.
        String gstr = spf.getString("Data", "{}");
        try {
            gado = new Gson().fromJson(gstr, GetActionDataObject.class);
        } catch (Exception ex) {
        }
        return gado;
    }

    public void save(Context context) {
        SharedPreferences spf = getPreferences(context);
        String gstr = new Gson().toJson(this);
        spf.edit().putString("Data", gstr).commit();
    }

    public void clear(Context context) {
        SharedPreferences spf = getPreferences(context);
        // Writes "{}" instead of removing the key, so the next load returns default values; commit
        // finishes the write before returning.
        spf.edit().putString("Data", "{}").commit();
    }
}

/*
 * Holds the result type of ApiFactory.Login and keeps one copy as JSON under key Data in the
 * private LoginData preferences file. load, save and clear work exactly as in GetActionDataObject,
 * each reopening the file through getPreferences.
 */
package tw.ralsaren.qrpoint.object;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class LoginObject {
    public String login_sno;
    public String usr_name;
    public String regi_sno;
    public String verify_code;

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("LoginData", Context.MODE_PRIVATE);
    }

    public static LoginObject load(Context context) {
        SharedPreferences spf = getPreferences(context);
        // Returned unchanged when the stored string fails to parse.
        LoginObject gado = new LoginObject();
        String gstr = spf.getString("Data", "{}");
        try {
            gado = new Gson().fromJson(gstr, LoginObject.class);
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
        // Leaves "{}" behind, so the next load yields an object with every field null, since none
        // has an initial value.
        spf.edit().putString("Data", "{}").commit();
    }
}

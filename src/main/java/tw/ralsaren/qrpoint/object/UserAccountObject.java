/*
 * Keeps an account name and password as JSON under key Data in the private UserData preferences
 * file, using the same load, save and clear scheme as LoginObject.
 */
package tw.ralsaren.qrpoint.object;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class UserAccountObject {
    public String acc;
    public String pass;

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }

    public static UserAccountObject load(Context context) {
        SharedPreferences spf = getPreferences(context);
        // Returned as is when parsing the stored string fails.
        UserAccountObject gado = new UserAccountObject();
        String gstr = spf.getString("Data", "{}");
        try {
            gado = new Gson().fromJson(gstr, UserAccountObject.class);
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
        // Afterwards load yields null acc and pass; passed to ApiFactory methods, these are sent
        // as the text null.
        spf.edit().putString("Data", "{}").commit();
    }
}

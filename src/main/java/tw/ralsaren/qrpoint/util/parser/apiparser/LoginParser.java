/*
 * Maps response JSON onto a LoginObject with Gson; malformed text makes Gson throw, leaving
 * reporting to the caller.
 */
package tw.ralsaren.qrpoint.util.parser.apiparser;

import com.google.gson.Gson;

import tw.ralsaren.qrpoint.object.LoginObject;
import tw.ralsaren.qrpoint.util.parser.BasePaser;

public class LoginParser extends BasePaser<LoginObject>  {

    @Override
    public LoginObject parser(String response) {
        LoginObject gado = new Gson().fromJson(response, LoginObject.class);
        return gado;
    }
}

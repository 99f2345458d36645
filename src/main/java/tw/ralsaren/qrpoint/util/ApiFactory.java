/*
 * Builds the POST calls to the two endpoints under CONNECT_URL and delivers each reply through an
 * ApiBaseParser. Each public method fills a map of form fields, creates an ApiBaseParser with the
 * caller's callback, attaches an extra parser when the reply carries data, and hands everything to
 * getRequest. getRequest sends the request through Volley and either passes the body to the parser
 * or builds a failed ApiResult for the callback. Every method returns at once; results arrive
 * later through the callback.
 */
package tw.ralsaren.qrpoint.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tw.ralsaren.qrpoint.Const;
import tw.ralsaren.qrpoint.object.GetActionAlreadyScanDetailObject;
import tw.ralsaren.qrpoint.object.GetActionAnnotationObject;
import tw.ralsaren.qrpoint.object.GetActionDataObject;
import tw.ralsaren.qrpoint.object.GetActionDetailObject;
import tw.ralsaren.qrpoint.object.LoginObject;
import tw.ralsaren.qrpoint.util.fcm.GCMRegisterObject;
import tw.ralsaren.qrpoint.util.parser.ApiResult;
import tw.ralsaren.qrpoint.util.parser.ApiResultCallback;
import tw.ralsaren.qrpoint.util.parser.apiparser.ApiBaseParser;
import tw.ralsaren.qrpoint.util.parser.apiparser.GetActionAlreadyScanDetailParser;
import tw.ralsaren.qrpoint.util.parser.apiparser.GetActionAnnotationParser;
import tw.ralsaren.qrpoint.util.parser.apiparser.GetActionDataParser;
import tw.ralsaren.qrpoint.util.parser.apiparser.GetActionDetailParser;
import tw.ralsaren.qrpoint.util.parser.apiparser.LoginParser;

public class ApiFactory {

    /**
     * Base for every URL, read from the qrpoint.api.url system property with a fixed fallback. It
     * must end with a slash because paths are appended directly: a base without one would run
     * straight into api/qrpoint.aspx.
     */
    public static final String CONNECT_URL = System.getProperty("qrpoint.api.url", "https://event-points.example/");

    //region QrPoint

    public static void GetActionData(Context context, String act_id, String act_code, ApiResultCallback<GetActionDataObject> callback) {
        // The five methods on api/qrpoint.aspx share one path and differ only in STYPE, 0 to 4,
        // and in the extra parser that shapes the callback's result. Each value is concatenated
        // with an empty string, so a null argument is sent as the text null rather than left out.
        HashMap<String, String> params = new HashMap<>();
        params.put("ACT_ID", act_id + "");
        params.put("ACT_CODE", act_code + "");
        params.put("STYPE", 0 + "");

        ApiBaseParser apiBaseParser = new ApiBaseParser();
        apiBaseParser.setExtraParser(new GetActionDataParser());
        apiBaseParser.setCallback(callback);
        getRequest(context, CONNECT_URL + "api/qrpoint.aspx", params, apiBaseParser);
    }

    /**
     * Besides the credentials, sends the push token stored by GCMRegisterObject, the platform name
     * and the device serial; a token never stored goes out as the text null.
     */
    public static void Login(Context context, String act_id, String acc, String pass, ApiResultCallback<LoginObject> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ACT_ID", act_id + "");
        params.put("UID", acc + "");
        params.put("PWD", pass + "");
        GCMRegisterObject gcmRegisterObject = GCMRegisterObject.load(context);
        params.put("TOKEN", gcmRegisterObject.GCMToken + "");
        params.put("PLATFORM", "Android");
        params.put("DEVICE_ID", Build.SERIAL);
        params.put("STYPE", 1 + "");

        ApiBaseParser apiBaseParser = new ApiBaseParser();
        apiBaseParser.setExtraParser(new LoginParser());
        apiBaseParser.setCallback(callback);
        getRequest(context, CONNECT_URL + "api/qrpoint.aspx", params, apiBaseParser);
    }

    /**
     * STYPE 2 on qrpoint.aspx; sends the push token like Login, but no platform or device id.
     */
    public static void GetActionAlreadyScanDetail(Context context, String act_id, String acc, String pass, ApiResultCallback<ArrayList<GetActionAlreadyScanDetailObject>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ACT_ID", act_id + "");
        params.put("UID", acc + "");
        params.put("PWD", pass + "");
        GCMRegisterObject gcmRegisterObject = GCMRegisterObject.load(context);
        params.put("TOKEN", gcmRegisterObject.GCMToken + "");
        params.put("STYPE", 2 + "");

        ApiBaseParser apiBaseParser = new ApiBaseParser();
        apiBaseParser.setExtraParser(new GetActionAlreadyScanDetailParser());
        apiBaseParser.setCallback(callback);
        getRequest(context, CONNECT_URL + "api/qrpoint.aspx", params, apiBaseParser);
    }

    /**
     * STYPE 3; sends the activity code together with the credentials.
     */
    public static void GetActionDetail(Context context, String act_id, String act_code, String acc, String pass, ApiResultCallback<ArrayList<GetActionDetailObject>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ACT_ID", act_id + "");
        params.put("ACT_CODE", act_code + "");
        params.put("STYPE", 3 + "");
        params.put("UID", acc + "");
        params.put("PWD", pass + "");

        ApiBaseParser apiBaseParser = new ApiBaseParser();
        apiBaseParser.setExtraParser(new GetActionDetailParser());
        apiBaseParser.setCallback(callback);
        getRequest(context, CONNECT_URL + "api/qrpoint.aspx", params, apiBaseParser);
    }

    /**
     * Same fields as GetActionDetail, but STYPE 4 and a parser producing GetActionAnnotationObject
     * entries.
     */
    public static void GetActionAnnotation(Context context, String act_id, String act_code, String acc, String pass, ApiResultCallback<ArrayList<GetActionAnnotationObject>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ACT_ID", act_id + "");
        params.put("ACT_CODE", act_code + "");
        params.put("STYPE", 4 + "");
        params.put("UID", acc + "");
        params.put("PWD", pass + "");

        ApiBaseParser apiBaseParser = new ApiBaseParser();
        apiBaseParser.setExtraParser(new GetActionAnnotationParser());
        apiBaseParser.setCallback(callback);
        getRequest(context, CONNECT_URL + "api/qrpoint.aspx", params, apiBaseParser);
    }

    //endregion
    public static void ForgetPassword(Context context, String act_id, String acc, ApiResultCallback<Boolean> callback) {
        // The three methods on api/qrpoint_sync.aspx set no extra parser and use Boolean
        // callbacks. STYPE numbers here are separate from qrpoint.aspx: 2 on this endpoint is
        // ForgetPassword, not GetActionAlreadyScanDetail.
        HashMap<String, String> params = new HashMap<>();
        params.put("ACT_ID", act_id + "");
        params.put("STYPE", 2 + "");
        params.put("UID", acc + "");

        ApiBaseParser apiBaseParser = new ApiBaseParser();
        apiBaseParser.setCallback(callback);
        getRequest(context, CONNECT_URL + "api/qrpoint_sync.aspx", params, apiBaseParser);
    }

    public static void ChangePassword(Context context, String act_id, String regi_sno, String acc, String pass, String new_pass, ApiResultCallback<Boolean> callback) {
        // STYPE 1; sends the current and the new password together with REGI_SNO.
        HashMap<String, String> params = new HashMap<>();
        params.put("ACT_ID", act_id + "");
        params.put("STYPE", 1 + "");
        params.put("UID", acc + "");
        params.put("REGI_SNO", regi_sno + "");
        params.put("PWD", pass + "");
        params.put("NEW_PWD", new_pass + "");

        ApiBaseParser apiBaseParser = new ApiBaseParser();
        apiBaseParser.setCallback(callback);
        getRequest(context, CONNECT_URL + "api/qrpoint_sync.aspx", params, apiBaseParser);
    }

    public static void SyncData(Context context, String act_id, String regi_sno, String acc, String pass, String jsonData, String login_sno, ApiResultCallback<Boolean> callback) {
        // STYPE 3; jsonData travels as a single form field, JSONDATA, next to REGI_SNO and
        // LOGIN_SNO.
        HashMap<String, String> params = new HashMap<>();
        params.put("ACT_ID", act_id + "");
        params.put("STYPE", 3 + "");
        params.put("UID", acc + "");
        params.put("PWD", pass + "");
        params.put("REGI_SNO", regi_sno + "");
        params.put("LOGIN_SNO", login_sno + "");
        params.put("JSONDATA", jsonData + "");

        ApiBaseParser apiBaseParser = new ApiBaseParser();
        apiBaseParser.setCallback(callback);
        getRequest(context, CONNECT_URL + "api/qrpoint_sync.aspx", params, apiBaseParser);
    }

    /**
     * Sends one POST with params as form fields. On success the raw body goes to parser.parser; on
     * failure the error listener builds its own ApiResult and calls the parser's callback
     * directly, bypassing the parser.
     */
    private static void getRequest(Context context, final String url,
                                   final HashMap<String, String> params, final ApiBaseParser parser) {

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    // The null check lets a request run without a parser; reading the body and
                    // calling the callback are left to ApiBaseParser.
                    @Override
                    public void onResponse(String response) {
                        // Only the url is logged: the body may carry login data.
                        Log.e(Const.TAG, url);
                        if (parser != null) {
                            parser.parser(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Without an HTTP reply, as when the connection fails, networkResponse is null
                    // and 404 is reported instead. Example: a server answer of 500 gives
                    // statusCode 500, a dropped connection gives 404. error always carries the
                    // same fixed message.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(Const.TAG, url + "\n error : " + error.getMessage());
                        ApiResult apiResult = new ApiResult();
                        if (error != null && error.networkResponse != null) {
                            apiResult.statusCode = error.networkResponse.statusCode;
                        } else {
                            apiResult.statusCode = 404;
                        }
                        apiResult.error = new Exception("網路異常, 無法進行操作");
                        // With no callback set, the failure is only logged.
                        if (parser.getCallback() != null) {
                            parser.getCallback().getResult(apiResult);
                        }
                    }
                }
        ) {

            // Volley calls this while building the body and form-encodes the returned map. The map
            // given to getRequest is returned itself, not a copy; a null map gives an empty body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> requestParams;
                // 在這裡設置要post的引數
                if (params == null) {
                    requestParams = new HashMap<String, String>();
                } else {
                    requestParams = params;
                    Log.e(Const.TAG, "set params : ");
                    // only key names are logged; values carry passwords and tokens
                    for (String key : params.keySet()) {
                        Log.e(Const.TAG, "set " + key);
                    }
                }

                return requestParams;
            }
        };

        // Adding to the queue returns at once; Volley sends the request in the background and
        // later calls one of the listeners above.
        VolleyQueue.getInstance(context).getRequestQueue().add(postRequest);

    }

}

/*
 * Unwraps the outer API envelope and reports an ApiResult through the callback. It reads
 * StateCode, Message and Data, and passes Data to an optional nested parser. parser() returns null
 * on every path, so results arrive only through the callback.
 */
package tw.ralsaren.qrpoint.util.parser.apiparser;

import android.util.Log;

import org.json.JSONObject;

import tw.ralsaren.qrpoint.Const;
import tw.ralsaren.qrpoint.util.parser.ApiResult;
import tw.ralsaren.qrpoint.util.parser.ApiResultCallback;
import tw.ralsaren.qrpoint.util.parser.BasePaser;

/**
 * 解析api外層
 */
public class ApiBaseParser extends BasePaser {

    BasePaser basePaser;

    /**
     * Call before setCallback; the nested parser only gets the callback when setCallback runs
     * after this.
     */
    public void setExtraParser(BasePaser paser) {
        basePaser = paser;
    }

    @Override
    public void setCallback(ApiResultCallback callback) {
        super.setCallback(callback);
        if (basePaser != null) {
            basePaser.setCallback(super.callback);
        }
    }

    @Override
    public Object parser(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing StateCode reports -404; text that is not JSON reaches the catch instead.
            if (!jsonObject.has("StateCode")) {
                failed(-404, "解析格式失敗");
                return null;
            }
            int statusCode = jsonObject.getInt("StateCode");
            // Zero means success; any other code becomes the failure status, with Message when
            // present.
            if (statusCode == 0) {
                String msg = "";

                if (jsonObject.has("Message")) {
                    msg = jsonObject.getString("Message");
                }
                // Without Data or without a nested parser, success is reported with a null result.
                if (jsonObject.has("Data") && basePaser != null) {

                    String data = jsonObject.getString("Data");
                    //有data資料的回傳
                    if (basePaser != null){
                        Object result = basePaser.parser(data);
                        Log.e(Const.TAG,"get Data : "+result);
                        succeed(result, msg);
                    }

                } else {
                    succeed(null, msg);
                }
            } else {
                if (jsonObject.has("Message")) {
                    String message = jsonObject.getString("Message");
                    failed(statusCode, message);
                } else {
                    failed(statusCode, "not have reason");
                }
            }
        } catch (Exception e) {


            // Any exception in the try, including one from the nested parser, becomes status -300.
            failed(-300, "解析格式失敗");
        }
        return null;
    }

    /**
     * On failure the message stays empty and the text goes into error; with no callback set, the
     * outcome is dropped.
     */
    private void failed(int statusCode, String error) {
        ApiResult apiResult = new ApiResult<>();
        apiResult.error = new Exception(error);
        apiResult.statusCode = statusCode;
        if (super.callback != null) {
            super.callback.getResult(apiResult);
        }
    }

    private void succeed(Object result, String message) {
        ApiResult apiResult = new ApiResult<>();
        apiResult.result = result;
        apiResult.statusCode = 0;
        apiResult.message = message;
        if (super.callback != null) {
            super.callback.getResult(apiResult);
        }
    }
}

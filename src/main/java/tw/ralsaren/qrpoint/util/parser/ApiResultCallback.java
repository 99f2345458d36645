/*
 * Receives each ApiResult a parser reports, for success and failure alike.
 */
package tw.ralsaren.qrpoint.util.parser;

public abstract class ApiResultCallback<T> {

    public abstract void getResult(ApiResult<T> apiResult);
}

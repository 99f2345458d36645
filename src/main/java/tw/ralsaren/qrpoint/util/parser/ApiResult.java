/*
 * Holds one API outcome: status code, message, and either a result or an error.
 */
package tw.ralsaren.qrpoint.util.parser;

public class ApiResult<T> {

    public Exception error;
    public int statusCode;
    public T result;
    public String message = "";
}

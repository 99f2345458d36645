/*
 * Base for parsers that turn response text into a T, holding a callback that subclasses report
 * results through.
 */
package tw.ralsaren.qrpoint.util.parser;

public abstract class BasePaser<T> {

    protected ApiResultCallback<T> callback;

    public void setCallback(ApiResultCallback<T> callback) {
        this.callback = callback;
    }
    public ApiResultCallback getCallback(){
        return callback;
    }


    abstract public T parser(String response);


}

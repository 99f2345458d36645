/*
 * Holder pairing a success flag, false by default, with a result value.
 */
package tw.ralsaren.qrpoint.util.message_engine;

public class MessageResponse<T> {

    public boolean isSuccess = false;

    public T result;

}

/*
 * Result of excuteMessage, holding an error text and a result value.
 */
package tw.ralsaren.qrpoint.util.message_engine;

public class MessageResult<T> {

    public String error;

    public T result;

}

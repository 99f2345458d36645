package tw.ralsaren.qrpoint.db.dbquest_core;

/**
 * If excuteMessage returns null instead, nothing is delivered and the callback is never called;
 * if it throws, the callback gets isSuccess false and the exception in error.
 */
public class QuestResponse<T> {
	public T result;
	public boolean isSuccess = true;
	public Exception error = null;
}

/*
 * Base for queued work: subclasses do the work in excuteMessage on a worker thread, and the
 * response comes back through excuteMessageFinish to the callback. compareTo orders the queue by
 * priority, then by sequence.
 */
package tw.ralsaren.qrpoint.db.dbquest_core;

public abstract class QuestRequest<T> implements Comparable<QuestRequest<T>> {
	private QuestCallback<T> callback;
	public Integer mSequence;
	public QuestQueue queue;
	private String requestId = "";

	public void setCallback(QuestCallback<T> callback) {
		this.callback = callback;
	}

	public abstract QuestResponse<T> excuteMessage();

	/**
	 * Runs on the delivery thread; with no callback set, the response is dropped.
	 */
	public void excuteMessageFinish(QuestResponse<T> result) {
		if (callback != null) {
			callback.onGetResult(result);
		}
	}

	public final QuestRequest<?> setSequence(int sequence) {
		this.mSequence = sequence;
		return getThis();
	}
	
	/**
	 * Returns the subclass instance, so setSequence can hand back the request itself.
	 */
	public abstract QuestRequest<T> getThis();
	
	public void setRequestQueue(QuestQueue queue) {
		this.queue = queue;
	}
	
	public Priority getPriority() {
		return Priority.NORMAL;
    }
	
	synchronized public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	
	public String getRequestId() {
		return requestId;
	}
	
	public enum Priority {
		LOW,
		NORMAL,
		HIGH,
		IMMEDIATE
	}
		
	@Override
	public int compareTo(QuestRequest<T> another) {
		Priority left = this.getPriority();
		Priority right = another.getPriority();
		return left == right ? 
		this.mSequence - another.mSequence : right.ordinal() - left.ordinal();
	}
}

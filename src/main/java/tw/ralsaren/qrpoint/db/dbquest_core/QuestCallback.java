/*
 * Receives a request's response after it has been delivered back through the queue's executor.
 */
package tw.ralsaren.qrpoint.db.dbquest_core;

public interface QuestCallback<T> {
	public void onGetResult(QuestResponse<T> result);
}
